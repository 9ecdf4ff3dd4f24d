/*
 * Lists the user's extensions and lets the user create, edit and delete them. btnMore opens a
 * one-entry menu handled by ExtensionsPageClickAction, and a long press opens an edit/delete menu
 * handled by ExtensionsPageLongItemAction. Every onResume reloads the list from the database
 * through ExtensionsPageResumeAction, so changes made in the editor show when the user returns.
 */
package cn.wellalix.page.extensions_fq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.page.Page
import cn.wellalix.utils.DiaUtils
import m.eie.lee.R

/**
 * The user's own extensions: the list, new (btnMore), edit and delete (long press).
 */
class ExtensionsPage : Page() {

    @BindView(R.id.listData)
    lateinit var listData: IListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.page_extensions, null)
        ButterKnife.bind(this, view)
        listData.configure(R.layout.item_tt)
        // 新建扩展
        view.findViewById<View>(R.id.btnMore).setOnClickListener {
            DiaUtils.redio_mini(UView.getX(it), UView.getY(it), ExtensionsPageClickAction, getString(R.string.extensions_create))
        }
        // 长按：编辑、删除
        listData.nAdapter?.setOnItemLongClickListener { _, v, position ->
            val item = listData.getItem(position) ?: return@setOnItemLongClickListener false
            DiaUtils.redio_mini2(listOf(IListItem(getString(R.string.edit)), IListItem(getString(R.string.delete))),
                ExtensionsPageLongItemAction(this, item, position), null, 120, listData.nDownX, UView.getY(v))
            true
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        ExtensionsPageResumeAction(this)()
    }
}
