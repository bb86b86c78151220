/*
 * Test activity that embeds a Google map container view and runs map operations from handler
 * methods: reading the metres-per-pixel scale, zooming in, and drawing markers, a dotted polyline
 * and a polygon. onCreate must run first, because it creates gmap, and every handler passes
 * gmap?.mapManager and gmap?.coverCache, which would be null without it. The scale result comes
 * back through mCallback, which toasts it with this activity as context.
 */
package com.cytavel.fmap.gmap.test

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.cytavel.fmap.gmap.HBGMapContainView
import com.cytavel.fmap.gmap.R
import com.cytavel.fmap.gmap.api.map.HBGMapOpt
import com.cytavel.fmap.gmap.api.marker.HBGMarkerOpt
import com.cytavel.fmap.gmap.api.polygon.HBGPolygonOpt
import com.cytavel.fmap.gmap.api.polyline.HBGPolylineOpt
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapCoverBean
import com.cytavel.fmap.protocol.map.beans.polygon.MopedMapPointBean
import com.cytavel.fmap.protocol.map.beans.polyline.MopedMapPolylineParams
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.logging.AppLog as LogManager

class TestMapActivity : Activity() {

    /**
     * Created in onCreate and null before that.
     */
    var gmap: HBGMapContainView? = null
    private val permissionList = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.INTERNET
    )

    val mCallback: MHBMapApiCallback = MHBMapApiCallback()

    /**
     * The activity makes itself the callback's context during construction, before onCreate; this
     * is enough because the context is only used when a result toast is shown.
     */
    init {
        mCallback.ctx = this
    }

    /**
     * Asks for the metres-per-pixel scale of the current map; the result goes to mCallback, which
     * shows it as a toast.
     */
    fun move(v: View) {
        HBGMapOpt.getScalePrePixel(this,
            gmap?.mapManager,
            mCallback
        )
    }

    /**
     * Zooms the map in and logs the camera zoom read straight afterwards; the logged value is null
     * when the manager or its Google map is absent.
     */
    fun onClear(v: View) {
        HBGMapOpt.zoomIn(gmap?.mapManager)
        LogManager.verboseWithTag("zoomlevel : ",gmap?.mapManager?.googleMap?.cameraPosition?.zoom?.toString())

    }

    /**
     * requestPermissions only exists from API 23, hence the annotation; the request uses code 1000
     * on every creation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        requestPermissions(permissionList, 1000)
        gmap = HBGMapContainView(this)
        // -1 for width and height is MATCH_PARENT, so the map fills the gmap_view frame.
        findViewById<FrameLayout>(R.id.gmap_view).addView(gmap, -1, -1)
        // Starts the container with an empty data map, then resumes the underlying map view so it
        // can render.
        gmap?.setData(HashMap(), null)
        gmap?.getGMapView()?.onResume()
    }

    /**
     * Builds two clickable markers, each with a normal and a selected icon given as URL paths, and
     * draws them with the container's map manager and cover cache.
     */
    fun onDraw(v: View) {
        //marker
        val list = ArrayList<MopedMapMarkBean>()
        val bean = MopedMapMarkBean()
        bean.id = "123123"
        bean.tag = "tag_marker_test"
        bean.text = "test marker"
        bean.lat = 31.1555
        bean.lng = 121.3904
        val icon = MopedMapIConBean()
        icon.type = 2
        icon.path =
                "http://oss.example/faultImg/80530cadeff94afa97f814430b752f94?Expires%5Cu003d1657771200%5Cu0026OSSAccessKeyId%5Cu003dYOUR_ACCESS_KEY_ID%5Cu0026Signature%5Cu003dYOUR_SIGNATURE"
        bean.iconPath = icon
        val sicon = MopedMapIConBean()
        sicon.type = 2
        sicon.path =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.duoziwang.com%2F2019%2F04%2F07200942215652.jpg&refer=http%3A%2F%2Fimg.duoziwang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1651977060&t=93dc14fad36a385b452d9678ed4c141b"
        bean.selectedIconPath = sicon
        bean.isClickable = true
        list.add(bean)
        val bean1 = MopedMapMarkBean()
        bean1.id = "998"
        bean1.tag = "marker"
        bean1.text = "asd"
        bean1.lat = 31.1155
        bean1.lng = 121.3104
        val icon1 = MopedMapIConBean()
        icon1.type = 2
        icon1.path =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic19.huitu.com%2Fimg%2F20140613%2F144896_20140613150509059303_2.jpg&refer=http%3A%2F%2Fpic19.huitu.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1651977060&t=119f68f9f5f149012dede3024ad64bb7"
        bean1.iconPath = icon1
        val sicon1 = MopedMapIConBean()
        sicon1.type = 2
        sicon1.path =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.duoziwang.com%2F2019%2F04%2F07200942215652.jpg&refer=http%3A%2F%2Fimg.duoziwang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1651977060&t=93dc14fad36a385b452d9678ed4c141b"
        bean1.selectedIconPath = sicon1
        bean1.isClickable = true
        list.add(bean1)
        // The callback toasts a fixed text whenever drawing reports a result and ignores obj.
        HBGMarkerOpt.drawMarkTask(
            this,
            gmap?.mapManager,
            gmap?.coverCache,
            list, object :IHBMapApiCallback{
                override fun onResult(obj: Any?) {
                    Toast.makeText(this@TestMapActivity, "onClear", Toast.LENGTH_SHORT)
                        .show()
                }

            })

    }

    /**
     * Draws a dotted polyline of width 5 through three points; the second and third points share
     * coordinates, so only the segment between the first two has length.
     */
    fun onDrawLine(v: View) {
        val list = ArrayList<MopedMapPointBean>()
        val bean = MopedMapPointBean()
        bean.latitude = 31.1555
        bean.longitude = 121.3904
        list.add(bean)
        val bean1 = MopedMapPointBean()
        bean1.latitude = 31.1155
        bean1.longitude = 121.3104
        list.add(bean1)
        val bean2 = MopedMapPointBean()
        bean2.latitude = 31.1155
        bean2.longitude = 121.3104
        list.add(bean2)
        val params = MopedMapPolylineParams()
        params.id = "999"
        params.tag = "poly"
        params.width = 5.0
        params.pointList = list
        params.dottedLine = true
        HBGPolylineOpt.drawPolyline(
            this,
            gmap?.mapManager,
            gmap?.coverCache,
            params
        )
    }

    /**
     * Draws one triangle-shaped polygon; its first two vertices match the marker and line
     * coordinates used above.
     */
    fun onDrawPoly(v: View) {
        val list1 = ArrayList<MopedMapPointBean>()
        val polyLine1 = MopedMapPointBean().apply {
            latitude = 31.1555
            longitude = 121.3904
        }
        list1.add(polyLine1)
        val polyLine2 = MopedMapPointBean().apply {
            latitude = 31.1155
            longitude = 121.3104
        }
        list1.add(polyLine2)
        val polyLine3 = MopedMapPointBean().apply {
            latitude = 31.6155
            longitude = 121.8104
        }
        list1.add(polyLine3)

        val list = ArrayList<MopedMapCoverBean>()
        val bean = MopedMapCoverBean().apply {
            id = "999"
            tag = "polygon"
            strokeWidth = 5
            zIndex = 1
            points = list1
        }
        list.add(bean)

        HBGPolygonOpt.drawPolygon(
            this,
            gmap?.mapManager,
            gmap?.coverCache,
            list
        )
    }

    /**
     * Calls the superclass first, then hands the new intent to the push auto-track helper.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }


}
