package cn.wellalix.page.extensions_fq

class ExtensionsPageResumeAction(page: ExtensionsPage) : ()->Unit{
    var page:ExtensionsPage? = null
    override fun invoke() {
        throw NullPointerException()
    }
}
