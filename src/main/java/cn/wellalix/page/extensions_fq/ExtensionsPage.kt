package cn.wellalix.page.extensions_fq

import butterknife.BindView
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.page.Page
import m.eie.lee.R

/**
 * All behaviour comes from Page.
 */
class ExtensionsPage : Page() {

    @BindView(R.id.listData)
    lateinit var listData: IListView
}
