package com.cytavel.globalmap.overlay.infowindow

/**
 * 信息窗口控件的标记接口
 */
interface InfoWindowHost
