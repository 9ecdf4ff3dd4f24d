package cn.wellalix.page.extensions_fq

import cn.wellalix.page.Page

/**
 * All behaviour comes from Page.
 */
class ExtensionsPage : Page()
