/*
 * Flutter Boost fragment that reads its page arguments from the "url_param" bundle entry written
 * by FlutterNavigation. It also keeps a lazy cache of view lookups, which is cleared when the view
 * is destroyed so that views from an old hierarchy are not returned.
 */
package com.cytavel.anole.flutter.platform

import android.view.View
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.idlefish.flutterboost.containers.FlutterBoostFragment

/**
 * @description 路由页面(fragment)
 */
open class HBRideFlutterFragment : FlutterBoostFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun getUrlParams(): MutableMap<String, Any> {
        val map = (arguments?.getSerializable("url_param") as BoostFlutterActivity.SerializableMap).map
        return map ?: hashMapOf() // 传参兼容空处理，无则传递空Map
    }

    /**
     * 根据ID查找控件
     *
     * @param viewId 资源ID
     * @return 根据ID查找的控件，根视图不存在时返回null
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry means either "never looked up" or "not found", so an id that does not exist
        // is searched for again on every call.
        var view = viewCache!![viewId]
        if (view == null) {
            // Before the view is created, or after it is destroyed, there is no root view, so this
            // returns null and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here makes lookups against a recreated view start fresh.
        clearViewCache()
    }

}
