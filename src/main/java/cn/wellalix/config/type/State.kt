package cn.wellalix.config.type

/**
 * Loading state of a web page: started, loading, loaded, or killed (the page is gone).
 */
enum class State {
    start, ing, complete, kill
}
