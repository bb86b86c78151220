package com.cytavel.fmap.gmap.api.cache.base;

/**
 * 覆盖物的位置点，IGMapCoverItem.setPosition 的参数
 */
public class GPositionData {
}
