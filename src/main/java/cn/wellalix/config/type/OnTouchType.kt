package cn.wellalix.config.type

/**
 * Which way a touch on the navigation bar is going: not decided yet, up or sideways.
 */
enum class OnTouchType {
    N, toUp, toLeft
}
