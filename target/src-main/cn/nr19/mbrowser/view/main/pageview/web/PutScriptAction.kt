package cn.nr19.mbrowser.view.main.pageview.web

/**
 * An empty action, so invoking it does nothing.
 */
object PutScriptAction:()->Unit {
    override fun invoke() {

    }
}
