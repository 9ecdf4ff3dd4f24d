/*
 * Shows a dialog with two lists of download tasks, one for unfinished tasks and one for finished
 * ones, built from DownloadSql rows stored with LitePal. When the content is built, reloadAll
 * clears both lists and passes every stored row through updateItem on a background thread.
 * updateItem refreshes a matching row, appends a new one, or moves a finished task into the
 * completed list. While the dialog is open, DownloadUtils.onUpdate pushes each changed row through
 * the same updateItem, and onDismiss clears that hook. Row taps open showItemMenu for rename, play
 * or delete, and the row's child button pauses, resumes or opens the file.
 */
package cn.wellalix.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import app.config.Configs
import app.dialog.ContentDialog
import app.util.UrlUtils
import cn.wellalix.config.App
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.utils.FloatPlayerUtils
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener

import m.eie.lee.R

import org.litepal.LitePal

import java.io.File

class DownloadDialog : ContentDialog() {

    /**
     * Assigned only inside pauseCallback; as a lateinit property, reading it before that callback
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var mRoot : View

    /**
     * Holds rows whose flag b is false; updateItem moves a row to listDownloadComplete once its
     * state reaches 8.
     */
    lateinit var listDownloadIng : IListView
    lateinit var listDownloadComplete : IListView

    init {
        // the content is built once the dialog is created
        pauseCallback = {
            mRoot = View.inflate(ctx, R.layout.dialog_download, null)
            listDownloadIng = mRoot.findViewById(R.id.listDownloading)
            listDownloadComplete = mRoot.findViewById(R.id.listDownloadComplete)

            listDownloadIng.configure(R.layout.item_download)
            listDownloadComplete.configure(R.layout.item_download)

            listDownloadIng.nAdapter?.setEmptyView(LayoutInflater.from(listDownloadIng.context).inflate(R.layout.recycler_notask, listDownloadIng, false))

            listDownloadComplete.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                // The menu appears at the list's last touch x and this row's y; the delete
                // callback removes the row by the position captured at tap time.
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var item = listDownloadComplete.getItem(position)
                    if(item!=null){
                        showItemMenu(item,listDownloadComplete.nDownX,UView.getY(view)){
                            listDownloadComplete.removeItem(position)
                        }
                    }
                }
            })

            listDownloadIng.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var item = listDownloadIng.getItem(position)
                    if(item!=null){
                        showItemMenu(item,listDownloadIng.nDownX,UView.getY(view)){
                            listDownloadIng.removeItem(position)
                        }
                    }
                }
            })

            listDownloadComplete.nAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
                // Reloads the row by id2 instead of using the list item, so a name changed through
                // the rename menu is used for the path; stream URLs go to the floating player,
                // anything else to AppUtils.openFile.
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var item = listDownloadComplete.getItem(position)
                    if(item!=null){
                        App.runOnActivity {
                            var ds = LitePal.find(DownloadSql::class.java, item.id2)
                            if(ds!=null){
                                var path = ds.dir + ds.name
                                if(UrlUtils.isStreamUrl(path)){
                                    FloatPlayerUtils.play(path)
                                }else{
                                    App.runOnActivity(AppUtils.openFile(path))
                                }
                            }
                        }
                    }
                }
            })

            listDownloadIng.nAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var item = listDownloadIng.getItem(position)

                    if(item == null){
                        return
                    }

                    // The action is chosen by comparing the button's localized label. Pause stops
                    // the task and relabels the row at once, while retry and resume only restart
                    // it; their label changes later, when onUpdate reports the new state. Any
                    // other label does nothing.
                    when(item.button){
                        App.getString2(R.string.pause) ->{
                            DownloadUtils.stopTask(item.id2)
                            item.button = App.getString2(R.string.resume)
                        }
                        App.getString2(R.string.retry), App.getString2(R.string.resume) -> {
                            DownloadUtils.restartTask(item.id2)
                        }
                    }

                    // Redraws the row so a changed button label shows.
                    listDownloadIng.refreshItem(position)

                }
            })

            DownloadUtils.onUpdate = {
                App.runOnSingleThread {

                    // The size is read once before the loop, and a null item ends the scan. An
                    // update whose id matches no row adds nothing here.
                    var size = listDownloadIng.list.size
                    for(i in 0 until size){
                        var item = listDownloadIng.getItem(i)
                        if(item==null){
                            break
                        }
                        // Finished rows (b true) are skipped even if the id matches.
                        if(!item.b && item.id2 == it.id){
                            updateItem(i,it)
                        }
                    }
                }
            }

            setContentView(mRoot)
            setName(App.getString2(R.string.download))

            App.runOnSingleThread {
                // The completed list is refreshed on the activity thread after a hop through the
                // single background thread.
                App.runOnActivity {
                    listDownloadComplete.refresh()
                }
            }

            reloadAll()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onContentReady() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        // onUpdate is one shared slot, so it is cleared here to stop later updates from reaching
        // this dialog's lists.
        DownloadUtils.onUpdate = null
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * p is a row index in listDownloadIng, or -1 for a row not yet shown. When no item exists at
     * p, a fresh item is made and position becomes -1, which means append. Work is skipped unless
     * the task is m3u8 or its state or progress changed; z keeps the last state and t the last cur
     * as text. For example, a second report of state 2 with cur 5000 finds z == 2 and t == "5000"
     * and returns without change.
     */
    fun updateItem(p : Int,sql : DownloadSql){
        var position = p
        var item = listDownloadIng.getItem(position)
        if(item == null){
            item = IListItem()
            position = -1
        }

        if(sql.isM3u8
            || item.z!=sql.state
            || item.t!=sql.cur.toString()){
            item.id2 = sql.id
            item.name = sql.name
            if(sql.isM3u8){
                // m3u8 progress shows the raw cur and total numbers, for example " 3 / 10".
                item.msg2 = " ${sql.cur} / ${sql.total}"
            }else{
                // For example, cur 1536 and total 2097152 give "1.50KB/2.00MB".
                item.msg2 = "${formatSize(sql.cur)}/${formatSize(sql.total)}"
            }
            item.t = sql.cur.toString()
            item.z = sql.state
            // 1, 2: downloading; 0, 4: paused; 8: finished; 16: failed
            when(sql.state){
                1, 2 ->{
                    item.msg = "下载中"
                    item.button = App.getString2(R.string.pause)
                }
                4, 0 ->{
                    item.msg = App.getString2(R.string.pause)
                    item.button = App.getString2(R.string.resume)
                }
                8 ->{

                    // b marks a finished row. onUpdate then skips it, and the menu allows rename
                    // and play only when b is set.
                    item.b = true

                    // An apk with a readable label shows its icon through the "apk:" path. The
                    // label replaces the name, and the file name moves to msg.
                    if(UrlUtils.extractExtension(item.name).equals("apk") && Configs.getApkLabel(ctx,sql.dir + sql.name)!=null){
                        item.imgId = 0
                        item.img = "apk:" + sql.dir + sql.name
                        item.name = Configs.getApkLabel(ctx,sql.dir + sql.name)
                        item.msg = sql.name
                        item.msg2 = null
                    }else{
                        // The m3u8 flag is read again from the stored row by id2 rather than from
                        // sql.
                        item.msg2 = if(LitePal.find(DownloadSql::class.java,item.id2).isM3u8) "m3u8" else formatSize(sql.total)
                        item.msg = App.getString2(R.string.completed)
                    }

                    item.button = App.getString2(R.string.play)

                    // During reloadAll, position is -1, so a finished task goes straight to the
                    // completed list.
                    if(position!=-1) listDownloadIng.removeItem(position)

                    listDownloadComplete.add(item)
                    return
                }
                16 -> {
                    item.button = App.getString2(R.string.retry)
                    item.msg = App.getString2(R.string.exception)
                }
                else -> {
                    // Any other state code leaves both lists untouched; a new item is not added.
                    return
                }
            }
            if(position!=-1) {
                listDownloadIng.refreshItem(position)
            }else{

                listDownloadIng.add(item)
            }
            return
        }
    }

    /**
     * Divides by 1024 per unit and keeps two decimals. For example, 1023 gives "1023B", while
     * 1048576 gives 1024 KB, which is not below 1024, so it shows "1.00MB". String.format uses the
     * default locale, so the decimal separator can differ.
     */
    fun formatSize(size : Long) : String{
        return if(size<1024){
            StringBuilder().append(size.toString()).append("B").toString()
        }else if(size / 1024.0 <1024){
            StringBuilder().append(String.format("%.2f",(size / 1024.0))).append("KB").toString()
        }else if((size/1024.0)/1024.0 < 1024){
            StringBuilder().append(String.format("%.2f",((size/1024.0)/1024.0))).append("MB").toString()
        }else{
            StringBuilder().append(String.format("%.2f",((size/1024.0)/1024.0/1024.0))).append("GB").toString()
        }
    }

    /**
     * The menu entries are in the same order as the p values handled below: 0 rename, 1 play, 2
     * delete. Each choice reloads the row by id2; if it no longer exists, deleteItemListener drops
     * the stale list row.
     */
    fun showItemMenu(iListItem: IListItem, x : Float,y : Float,deleteItemListener: () -> Unit){
        var list = ArrayList<IListItem>()
        for(s in arrayOf(
            App.getString2(R.string.rename),
            App.getString2(R.string.play),
            App.getString2(R.string.delete)
        )){
            list.add(IListItem(s))
        }
        DiaUtils.redio_mini(list,{ p ->
            try {
                var dt = LitePal.find(DownloadSql::class.java,iListItem.id2)

                if(dt==null){
                    deleteItemListener.invoke()
                    return@redio_mini
                }

                when(p){
                    0 -> {
                        // Only finished rows can be renamed; others just log a message.
                        if(!iListItem.b){
                            App.logObjects("请在下载完成后操作")
                        }else{
                            var name = dt.name
                            DiaUtils.input(App.getString2(R.string.rename),"name",name,1,null,"",null,null,{ td0, td1 ->
                                App.logObjects("td0",td0,dt.name)
                                // The rename goes ahead only for a non-empty name that differs
                                // from the stored one. When the file rename succeeds, the row is
                                // saved and reloadAll rebuilds both lists; every other path ends
                                // at the error toast.
                                if(!Configs.isEmpty(td0) && td0!=dt.name){
                                    var oldFile = File(dt.dir + "/"+dt.name)
                                    var newFile = File(dt.dir + "/"+td0)
                                    if(oldFile.renameTo(newFile)){//重命名文件
                                        dt.name = td0
                                        dt.save()
                                        reloadAll()
                                        return@input
                                    }
                                }
                                App.showToast("error")
                            })
                        }
                    }
                    1 -> {
                        if(iListItem.b){//已完成作品直接播放
                            App.runOnActivity {
                                var path = dt.dir + dt.name
                                if(UrlUtils.isStreamUrl(path)){
                                    FloatPlayerUtils.play(path)
                                }else{
                                    App.runOnActivity(AppUtils.openFile(path))
                                }
                            }
                        }else{
                            App.logObjects("未完成")
                        }
                    }
                    2 -> {
                        // In the confirmation, button 0 deletes with true and button 1 with false.
                        // Any other result returns without touching the list; after either delete,
                        // the row is removed.
                        DiaUtils.text(App.getString2(R.string.delete),App.getString2(R.string.tips_download_delete)
                            ,App.getString2(R.string.yes),{
                                when(it){
                                    0 ->{
                                        DownloadUtils.deleteTask(iListItem.id2,true)
                                    }
                                    1 ->{
                                        DownloadUtils.deleteTask(iListItem.id2,false)
                                    }
                                    else -> return@text
                                }

                                deleteItemListener.invoke()
                            },App.getString2(R.string.tips_download_2record),App.getString2(R.string.cancel))
                    }
                }
            }catch (e : java.lang.Exception){e.printStackTrace()}
        },null,120,x,y)
    }

    /**
     * Both lists are cleared on the calling thread before the rebuild, so rows are not duplicated.
     * Each stored row is then passed with -1, so it is appended, moved to the completed list, or
     * skipped for an unknown state.
     */
    fun reloadAll(){

        listDownloadIng.clear()
        listDownloadComplete.clear()

        App.runOnSingleThread {
            for(i in LitePal.findAll(DownloadSql::class.java)){
                updateItem(-1,i)
            }
        }
    }
}
