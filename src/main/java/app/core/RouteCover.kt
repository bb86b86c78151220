package app.core

/**
 * 登录状态检查：由宿主实现后通过 [MapState.routeCover] 注入
 */
interface RouteCover {
    fun isLoggedIn(): Boolean
}
