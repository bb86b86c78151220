/*
 * Manages marker covers on the Google map through the shared HBGMapCache, looked up by marker id
 * or by tag. drawMarkTask creates or refreshes HBGMapMarkerItem entries from beans and draws them.
 * The other functions look items up to clear, remove from the map, query, select or redraw them.
 * Selection state lives in the shared selectGMarker, which unSelectMarker and the info-window
 * adapter both read.
 */
package com.cytavel.fmap.gmap.api.marker

import android.content.Context
import com.cytavel.fmap.gmap.api.cache.HBGMapCache
import com.cytavel.fmap.gmap.api.cache.base.HBGMapCoverType
import com.cytavel.fmap.gmap.api.cache.base.IGMapCoverItem
import com.cytavel.fmap.gmap.api.marker.item.HBGMapMarkerItem
import com.cytavel.fmap.gmap.api.marker.item.selectGMarker
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkSelectBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.cytavel.globalmap.map.HLGMap
import app.logging.AppLog
import java.util.UUID

/**
 * 描述：图标相关操作
 */
object HBGMarkerOpt {

    /**
     * 绘制图标Marker
     * @param mMap 地图对象
     * @param beanArray 图标数据
     */
    fun drawMarkTask(context: Context?, mMap: HLGMap?, cache: HBGMapCache?, beanArray: List<MopedMapMarkBean>?, callback: IHBMapApiCallback?){
        // If any argument is null, the whole batch is skipped and the callback is never called.
        if(beanArray == null || context == null || mMap == null || cache == null){
            return
        }
        beanArray.forEach {
            val time = System.currentTimeMillis().toDouble()
            // Ids are normalised before the cache lookup. A null or empty id becomes a fresh
            // random UUID that is written back to the bean, so that bean object keeps the id on
            // later draws. A non-empty id such as "abc" is kept as it is.
            val id = it.id ?: UUID.randomUUID().toString()
            if(id.isEmpty()){
                it.id = UUID.randomUUID().toString()
            }else{
                it.id = id
            }
            // An id already in the cache has its bean replaced on the existing item. Only an
            // unseen id creates and registers a new item, so a duplicate id within one batch
            // updates the item made earlier in the same loop.
            var item = cache.getCover(it.id) as HBGMapMarkerItem?
            // 判断是否缓存中存在,没有则进行初始化, 否则直接刷新数据 外观 回调
            if(item != null){
                item.setObject(it)
            }else{
                item = HBGMapMarkerItem(context, mMap, it)
                cache.putCover(it.id, item)
            }
            // The logged time covers the id handling and the cache lookup or creation, but not the
            // drawing, which happens afterwards.
            AppLog.debug("drawMarkTask一个marker:: ${System.currentTimeMillis() - time}")
            item.drawWithCallback(callback)

            // 判断是否需要显示气泡
            if(it.isInfoWindowEnable){
                // The info window is requested only for beans that enable it;
                // showInfoWindowIfNeeded decides whether it actually opens.
                item.showInfoWindowIfNeeded()
            }

        }
    }

    /**
     * 根据tag清除对应的marker
     * @param tag
     */
    fun clearMarkerByTag(cache: HBGMapCache, tag: String){
        // COVER_MARKER is passed so that the cache's clearing by tag is limited to the marker
        // cover type.
        cache.clearCoverItem(tag, HBGMapCoverType.COVER_MARKER)
    }

    /**
     * 根据tag保留对应的Marker，其他全部从地图移除
     * @param tag
     */
    fun keepMarkerByTag(cache: HBGMapCache, tag: String){
        val coverItems = cache.getCoverForMarker()
        coverItems.forEach {
            if(it.getTag() != tag){
                // Markers with a different tag are only removed from the map here. This function
                // makes no cache call, so it does not clear their entries.
                it.removeFromMap()
            }
        }
    }

    /**
     * 根据id取消对应的marker
     * @param markers 所有的id
     */
    fun clearMarkerById(cache: HBGMapCache, markers: List<String>){
        markers.forEach {
            // Each id is cleared on its own; an id that is not present is left to clearItem to
            // handle.
            cache.clearItem(it)
        }
    }

    /**
     * 通过ID获取Marker数据
     */
    fun getMarkBeanById(cache: HBGMapCache, id: String, callback: IHBMapApiCallback){
        val item = cache.getCover(id)
        // An id that maps to a cover of another type reports null, the same as an unknown id.
        if(item != null && item is HBGMapMarkerItem){
            callback.onResult(item.getObject() as MopedMapMarkBean?)
        }else{
            callback.onResult(null)
        }
    }

    /**
     * 判断对应id的marker是否显示
     */
    fun hasShowMarker(cache: HBGMapCache, id: String, callback: IHBMapApiCallback){
        val item = cache.getCover(id)
        if(item != null && item is HBGMapMarkerItem){
            // An unknown id or a cover of another type answers false rather than raising an error.
            callback.onResult(item.isVisible())
        }else{
            callback.onResult(false)
        }
    }

    /**
     * 根据id选中或取消选中marker
     */
    fun selectMarkById(cache: HBGMapCache, bean: MopedMapMarkSelectBean?){
        bean ?: return
        val item = cache.getCover(bean.id)
        if(item != null && item is HBGMapMarkerItem){
            // isSelect chooses between onClick and unClick; a missing item or a cover of another
            // type is ignored without any error.
            if(bean.isSelect){
                item.onClick()
            }else{
                item.unClick()
            }
        }
    }

    /**
     * 根据id取消选中marker
     */
    fun unSelectMarkById(cache: HBGMapCache, bean: MopedMapMarkSelectBean?){
        bean ?: return
        val item = cache.getCover(bean.id)
        if(item != null && item is HBGMapMarkerItem){
            item.unClick()
        }
    }

    /**
     * 取消当前选中的marker
     */
    fun unSelectMarker(){
        // Acts on whichever item selectGMarker currently holds; when nothing is selected, nothing
        // happens.
        selectGMarker?.unClick()
    }

    /**
     * 更新marker内容
     * @param bean 每个bean包含tag 需存在对应的tag下
     */
    fun updateMarkByTag(cache: HBGMapCache, bean: MopedMapMarkBean?){
        cache.getCoverForTag(bean?.tag ?: "")?.let {list ->
            if(list.isNullOrEmpty()){
                return
            }
            list.forEach {
                if (it is HBGMapMarkerItem) {
                    // Each marker item under the tag gets the result of its current bean's
                    // cloneBean applied to the incoming bean. Covers of other types in the list
                    // are skipped.
                    val oldBean = it.getObject()?.cloneBean(bean)
                    it.setObject(oldBean)
                    // draw is used here rather than drawWithCallback, so the redraw reports
                    // through no callback.
                    it.draw()
                }
            }
        }
    }

    /**
     * Marker缓存清理
     */
    fun clearAllMarkerItem(cache: HBGMapCache?){
        // A null cache is ignored.
        cache?.clearAllMarkerItem()
    }
}
