/*
 * Shows a list of URLs, each with download, play and more buttons, and acts on the URL of the row
 * that was tapped. The list is built inside the lambda assigned to pauseCallback and is put into
 * frameContent in place of whatever it held. Every action dismisses the dialog before it runs.
 * Each handler reads its URL again from list by row position, so the rows must stay in the same
 * order as list.
 */
package cn.wellalix.dialog

import android.view.View
import app.dialog.NullFrameDialog
import app.util.AppUtils
import app.util.UrlUtils
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.FloatPlayerUtils
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.UView
import support.kit.core.util.StrUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import m.eie.lee.R

class VideoScreenDialog(
        val list: List<String>
) : NullFrameDialog(){

    init {
        pauseCallback = {
            val listView = IListView(hostContext)
            rootView.setBackgroundColor(App.getColor2(R.color.back2))
            listView.configure(R.layout.item_videoscreen)
            listView.nAdapter?.apply {
                styles = intArrayOf(R.id.btnMore,R.id.btnDownload,R.id.btnPlay)
            }
            listView.nAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when(view.id){
                        R.id.btnDownload->{
                            dismiss()
                            WebUtils.download(list[position])
                        }
                        R.id.btnMore->{
                            // The menu opens at the on-screen position of the pressed more button.
                            val x = UView.getX(view)
                            val y = UView.getY(view)
                            val items = arrayOf("复制连接","电视投屏","第三方下载","第三方播放")
                            val menuList = ArrayList<String>()
                            var index = 0
                            while (index < items.size) {
                                // The loop steps by the index StrUtil.addNext returns; the
                                // callback maps selected position 0 to copying, 1 to a toast only,
                                // and 2 or 3 to the same external-player call.
                                index = StrUtil.addNext(items[index], menuList, index, 1)
                            }
                            DiaUtils.redio_mini(
                                    menuList
                                    ,{
                                        dismiss()
                                        val l = list[position]
                                        when(it){
                                            0->{
                                                AppUtils.copyToClipboard(hostContext,l)
                                                App.showToast("copy end")
                                            }
                                            1->{
                                                App.showToast("error")
                                            }
                                            2,3->{
                                                // Any exception from opening an external app is
                                                // turned into the no-app toast instead of
                                                // propagating.
                                                try{
                                                    UrlUtils.openInPlayer(hostContext,l)
                                                }catch (e:Exception){
                                                    App.showToast(getString(R.string.tips_noapp))
                                                }
                                            }
                                    }
                                    }, width = 120,offsetX=x,offsetY=y)
                        }
                        R.id.btnPlay->{
                            dismiss()
                            FloatPlayerUtils.play(list[position])
                        }
                    }
                }
            })
            list.forEach {
                // Each row shows the name UrlUtils.extractFileName derives and keeps the full URL
                // as its message; both are also logged.
                val item = IListItem(it)
                item.name = UrlUtils.extractFileName(it)
                item.msg = it
                App.logObjects("item.name", item.name,it)
                listView.add(item)
            }
            frameContent?.apply {
                // Existing children are removed first, so a repeat run replaces the list rather
                // than stacking it; a null frameContent skips this and nothing is shown.
                removeAllViews()
                addView(listView)
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
