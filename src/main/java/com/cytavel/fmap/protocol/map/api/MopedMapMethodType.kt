package com.cytavel.fmap.protocol.map.api

/**
 * 功能：地图method type
 */
enum class MopedMapMethodType(var value: String) {
    // 清空地图
    FK_MAP_CLEAR_ALL("fk_map_clear_all"),
    // 移动到当前点
    FK_MAP_MOVE_TO_CURR_POINT("fk_map_move_to_curr_point"),
    // 移动到指定点
    FK_MAP_MOVE_TO_POINT("fk_map_move_to_point"),
    // 更新地图状态
    FK_MAP_UPDATE("fk_map_update"),
    // 获取当前定位点
    FK_MAP_GET_MY_LOCATION("fk_map_get_my_location"),
    // 获取当前中心点
    FK_MAP_GET_CENTER_COORDINATE("fk_map_get_center_coordinate"),
    // 获取当前地图缩放级别
    FK_MAP_GET_CURR_LEVEL("fk_map_get_curr_level"),
    // 获取两个经纬度的距离
    FK_MAP_GET_POINT_DISTANCE("fk_map_get_point_distance"),
    // 缩放可视范围
    FK_MAP_ZOOM_BY_POINTS("fk_map_zoom_by_points"),
    // 带动画缩放可视范围
    FK_MAP_ZOOM_BY_POINTS_ANIM("fk_map_zoom_by_points_anim"),
    // 获取当前地图像素比例
    FK_MAP_SCALE_PRE_PIXEL("fk_map_scale_pre_pixel"),
    // 获取当前地图可视范围
    FK_MAP_VISIBLE_REGION("fk_map_visible_region"),
    // 设置屏幕点至地图中央
    FK_MAP_SET_POINT_TO_CENTER("fk_map_set_point_to_center"),
    // 放大地图
    FK_MAP_ZOOM_IN("fk_map_zoom_in"),
    // 缩小地图
    FK_MAP_ZOOM_OUT("fk_map_zoom_out"),
    // 设置用户位置图标
    FK_MAP_SET_USER_LOCATION_ICON("fk_map_set_user_location_icon"),
    // 开启定位
    FK_MAP_START_LOCATION("fk_map_start_location"),
    // 停止定位
    FK_MAP_STOP_LOCATION("fk_map_stop_location"),
    // 地图状态更新
    FK_MAP_SET_STATUS("fk_map_set_status"),
    // 屏幕坐标转经纬度
    FK_MAP_SCREEN_POINT_TO_LATLNG("fk_map_screen_point_to_latlng"),
    // 经纬度转屏幕坐标
    FK_MAP_LATLNG_TO_SCREEN_POINT("fk_map_latlng_to_screen_point"),
    // MapView 的 onResume 方法
    FK_MAP_ON_RESUME("fk_map_on_resume"),
    // MapView 的 onPause 方法
    FK_MAP_ON_PAUSE("fk_map_on_pause"),
    // 绘制所有 mark 点
    FK_MARKER_DRAW("fk_marker_draw"),
    // 按ID更新 mark 点数据
    FK_MARKER_UPDATE_BY_ID("fk_update_marker_by_tag"),
    // 选中一个 mark 点
    FK_MARKER_SELECT_BY_ID("fk_marker_select_by_id"),
    // 取消选中所有 mark 点
    FK_MARKER_UN_SELECT("fk_marker_un_select"),
    // 按照 ID 取消选中一个 mark 点
    FK_MARKER_UN_SELECT_BY_ID("fk_marker_un_select_by_id"),
    // 清除所有 mark 点
    FK_MARKER_CLEAR_ALL("fk_marker_clear_all"),
    // 按标签清除 mark 点
    FK_MARKER_CLEAR_BY_TAG("fk_marker_clear_by_tag"),
    // 按 ID 清除 mark 点
    FK_MARKER_CLEAR_BY_ID("fk_marker_clear_by_id"),
    // 按标签保留 mark 点
    FK_MARKER_KEEP_BY_TAG("fk_marker_keep_by_tag"),
    // 查询是否存在某一个 mark 点
    FK_MARKER_HAS_SHOW("fk_marker_has_show"),
    // 按 id 获取 mark 点
    FK_MARKER_GET_BY_ID("fk_marker_get_by_id"),
    // 绘制多边形 polygon 点
    FK_POLYGON_DRAW("fk_polygon_draw"),
    // 清除所有多边形 polygon
    FK_POLYGON_CLEAR_ALL("fk_polygon_clear_all"),
    // 按 id 清除多边形 polygon
    FK_POLYGON_CLEAR_BY_ID("fk_polygon_clear_by_id"),
    // 按标签清除 polygon
    FK_POLYGON_CLEAR_BY_TAG("fk_polygon_clear_by_tag"),
    // 按标签保留 polygon
    FK_POLYGON_KEEP_BY_TAG("fk_polygon_keep_by_tag"),
    // 按 id 获取 polygon
    FK_POLYGON_GET_BY_ID("fk_polygon_get_by_id"),
    // 查询点是否在 polygon 内
    FK_POLYGON_IS_INCLUDE("fk_polygon_is_include"),
    // 绘制 polyline
    FK_POLYLINE_DRAW("fk_polyline_draw"),
    // 按标签清除 polyline
    FK_POLYLINE_CLEAR_BY_TAG("fk_polyline_clear_by_tag"),
    // 按 id 清除 polyline
    FK_POLYLINE_CLEAR_BY_ID("fk_polyline_clear_by_id"),
    // 按 id 获取 polyline
    FK_POLYLINE_GET_BY_ID("fk_polyline_get_by_id"),
    // 绘制 circle 圆
    FK_CIRCLE_DRAW("fk_circle_draw"),
    // 按标签清除 circle 圆
    FK_CIRCLE_CLEAR_BY_TAG("fk_circle_clear_by_tag"),
    // 按 id 获 circle 圆
    FK_CIRCLE_GET_BY_ID("fk_circle_get_by_id"),
    // 导航相关
    FK_NAVIGATOR("fk_navigator"),
    /**
     * The string, not the constant name, is the protocol key, and here the two differ:
     * FK_ROUTER_LINE is sent as "fk_router_path". Trace calls by the string. The value is a var on
     * a shared enum constant, so changing it affects every caller in the process.
     */
    FK_ROUTER_LINE("fk_router_path"),
    /**
     * The result of this method type comes from INavigatorOptApi.calculateRouteSearchResult.
     */
    FK_ROUTER_CALCULATE("fk_router_path_calculate"),
    /**
     * The string ends in "_by_id" because clearRoute removes a single route by its courseId.
     */
    FK_ROUTER_CLEAR("fk_router_path_clear_by_id"),
    // 热力图
    FK_CLEAR_HEAT_MAP("fk_clear_heatmap"),
    /**
     * Heatmap drawing and clearing are declared in IMapOptApi, not in a separate heatmap
     * interface.
     */
    FK_DRAW_HEAT_MAP("fk_draw_heatmap"),
    // 逆地理编码
    FK_REGEO_LOCATION_INFO("fk_regeo_location_info"),
    // 获取坐标系
    FK_LOCATION_TYPE_INFO("fk_location_type_info");

}
