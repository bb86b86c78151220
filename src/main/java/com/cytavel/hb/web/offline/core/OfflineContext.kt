package com.cytavel.hb.web.offline.core

import android.content.Context
import com.cytavel.hb.web.offline.OfflineConfig

/**
 * 上下文容器
 */
class OfflineContext(val context: Context, val config: OfflineConfig)
