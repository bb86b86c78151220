/*
 * Callbacks for map camera movement, zoom and state changes. Every method has an empty default
 * body, so an implementer overrides only the events it needs.
 */
package map.listener2

interface MapCameraListener {
    /**
     * 地图移动
     */
    fun onMapMoving(s: Boolean) {}

    /**
     * 地图移动结束
     */
    fun onMapMoved(s: Boolean) {}

    /**
     * 地图缩放
     */
    fun onMapZooming(s: Boolean, vZoom: Float) {}

    /**
     * 地图缩放结束
     */
    fun onMapZoomed(s: Boolean, vZoom: Float) {}

    /**
     * 地图状态开始改变
     */
    fun onCameraChangeStarted(reason: kotlin.Int) {
    }

    /**
     * 地图状态发送改变
     */
    fun onCameraChanged() {}
}
