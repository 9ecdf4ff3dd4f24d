/*
 * Builds a dialog that lists the user's page scripts and lets them add, run, stop, edit and delete
 * them, all wired up inside the pauseCallback set in the constructor. An add button opens a small
 * menu of import paths, and each list row opens a per-script menu keyed by the row's url, which
 * holds the script sign. A header switch with the stored enabled flag gates the list behind a
 * storage permission request. re() rebuilds the rows from ScriptUtils.scripts, and the other
 * handlers call it after changes. Script work runs on App's single thread, while re() starts its
 * clearing on the activity.
 */
package cn.wellalix.dialog

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.widget.FileSelector
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import app.util.AssetFiles
import app.util.UrlUtils
import app.dialog.ContentDialog
import m.eie.lee.R
import app.config.Configs
import cn.nr19.u.UView

/**
 * All views and listeners are created in pauseCallback rather than in onContentReady, which is
 * empty, so mList and mEnablePlugin exist only after that callback has run.
 */
class ScriptDialog : ContentDialog(){
    init {
        pauseCallback={
            rootView.findViewById<View>(R.id.buttonAdd).visibility=View.VISIBLE
            rootView.findViewById<View>(R.id.buttonAdd).setOnClickListener { view ->
                val x=UView.getX(view)
                val y=UView.getY(view)
                val items=ArrayList<IListItem>()
                for (name in arrayOf(
                    "在线获取",App.getString2(R.string.script_menu_create),
                    App.getString2(R.string.script_menu_put2copy),
                    App.getString2(R.string.script_menu_put2file),
                    App.getString2(R.string.script_menu_put2net),
                    App.getString2(R.string.name_getExt),
                    App.getString2(R.string.name_help)
                )) {
                    items.add(IListItem(name))
                }
                // The index p follows the order of the names array above, so reordering that array
                // changes which branch each entry runs.
                DiaUtils.redio_mini(items, x, y) { p ->
                    when(p){
                        // Entries 0 and 5 open the same page, and both close this dialog
                        // afterwards.
                        0,5 -> Manager.open("http://a.site.example/hou.html").let { dismiss() }
                        1 -> Manager.open("m:script").let { dismiss() }
                        // Pasted text is parsed and turned into a script off the UI thread. A
                        // blank paste does nothing, a successful create reloads the list, and a
                        // failed one shows the cancel tip.
                        2 -> DiaUtils.input("JavaScript Put","") { t, t2 ->
                            if(!Configs.isEmpty(t)){
                                App.runOnSingleThread {
                                    ScriptUtils.createScript(ScriptUtils.parseScript(t)){
                                        if(it){
                                            re()
                                        }
                                        else{
                                            App.showToast(App.getString2(R.string.tips_cancelHandle))
                                        }
                                    }
                                }
                            }
                        }
                        3->{
                            // Only files with the js extension are offered. A chosen path that
                            // AssetFiles reports missing leaves the dialog open and does nothing.
                            FileSelector.show(hostContext,{
                                if(AssetFiles.exists(it)){
                                    Manager.open("m:script?file=$it")
                                    dismiss()
                                }
                            },"js")
                        }
                        4 ->{
                            DiaUtils.input(
                                App.getString2(R.string.script_menu_put2net),""
                            ) {td,ex->
                                if(UrlUtils.isUrl(td)){
                                    Manager.open("m:script?url=$td")
                                    dismiss()
                                }
                                else{
                                    App.showToast("输入地址有误")
                                }
                            }

                        }
                        6->{
                            // The help entry opens the help URL but does not dismiss this dialog,
                            // unlike the other entries.
                            getString(R.string.helpUrl).run {
                                Manager.open(this)
                            }
                        }
                    }
                }
            }
            mList=IListView(context)
            mList.configure(R.layout.item_i_auto_height)
            val adapter=mList.nAdapter
            adapter?.setOnItemClickListener { adapter, view, position ->
                App.runOnSingleThread {
                    val listView=mList
                    var url:String?=null
                    // The bounds check keeps a stale position, for example after the list was
                    // cleared by the switch, from indexing past the rows. In that case url stays
                    // null and nothing happens.
                    if (listView.list.size>=1 && listView.list.size>position){
                        url=listView.list[position].url
                    }
                    if (url!=null){
                        // Each row's url holds the script sign set in re(), so the script is
                        // looked up by sign. If no script matches any more, the click is ignored.
                        val script=ScriptUtils.findScript(url) ?: return@runOnSingleThread
                        val menus=ArrayList<IListItem>()
                        menus.add(IListItem(App.getString2(R.string.run)))
                        menus.add(IListItem(App.getString2(R.string.stop)))
                        // The "stop" entry is highlighted while the script is stopped.
                        if(script.stop){
                            menus[1].color=App.getColor2(R.color.select)
                        }
                        menus.add(IListItem(App.getString2(R.string.edit)))
                        menus.add(IListItem(App.getString2(R.string.edit)+"2"))
                        menus.add(IListItem(App.getString2(R.string.delete)))
                        // The menu opens at the touch-down X recorded by the list and at the row's
                        // Y, so it appears near the finger.
                        val x=mList.nDownX
                        val y=UView.getY(view)
                        DiaUtils.redio_mini(menus,x,y) { ip ->
                            when(ip){
                                0->{
                                    // Running a stopped script first clears its stop flag, saves
                                    // that and rewrites the row summary before running it.
                                    if(script.stop){
                                        script.stop = false
                                        ScriptUtils.saveScript(script) {  }
                                        // The summary is the matches joined with two spaces, e.g.
                                        // ["a.com","b.org"] -> "a.com  b.org  ", or the all-URLs
                                        // text when empty. Anything over 20 chars is cut to the
                                        // first 20 plus "...". This is the same rule as in re().
                                        mList.list.get(position).msg=""
                                        script.matches.forEach {
                                            mList.list.get(position).msg+=it + "  "
                                        }
                                        if(Configs.isEmpty(mList.list.get(position).msg)){
                                            mList.list.get(position).msg=App.getString2(R.string.allurl)
                                        }
                                        if(mList.list.get(position).msg.length>20)
                                            mList.list.get(position).msg = mList.list.get(position).msg.substring(0,20)+"..."
                                        // refreshItem gets position+1, one past the index used for
                                        // mList.list, because a header view sits in front of the
                                        // rows in this adapter.
                                        mList.refreshItem(position+1)
                                    }
                                    // The script runs whether or not it was stopped. Only a
                                    // stopped script has its saved state and row text changed
                                    // first.
                                    ScriptUtils.runScript(script)
                                }
                                1->{
                                    // Entry 1 toggles the flag instead of only stopping, so the
                                    // same entry also resumes a stopped script, and the toggled
                                    // state is saved at once.
                                    script.stop = !script.stop
                                    ScriptUtils.saveScript(script) {  }
                                    if(script.stop){
                                        // A stopped row shows a stop label instead of the matches
                                        // summary.
                                        mList.list.get(position).msg="停用"
                                    }else{
                                        mList.list.get(position).msg=""
                                        script.matches.forEach {
                                            mList.list.get(position).msg+=it + "  "
                                        }
                                        if(Configs.isEmpty(mList.list.get(position).msg)){
                                            mList.list.get(position).msg=App.getString2(R.string.allurl)
                                        }
                                        if(mList.list.get(position).msg.length>20)
                                            mList.list.get(position).msg = mList.list.get(position).msg.substring(0,20)+"..."
                                    }
                                    mList.refreshItem(position+1)
                                }
                                2->{
                                    // This entry edits the script in the script page using its
                                    // file path and closes the dialog. Entry 3 edits the text in
                                    // place instead.
                                    Manager.open("m:script?file=${script.filePath}")
                                    dismiss()
                                }
                                3->{

                                    // The input starts with the script file's current text. Blank
                                    // input is ignored, and anything else replaces the script
                                    // through editScript without reloading the list.
                                    DiaUtils.input(
                                        App.getString2(R.string.edit),AssetFiles.readText(script.filePath)
                                    ) { t, t2 ->
                                        if(!Configs.isBlank(t)){
                                            ScriptUtils.editScript(script, t) {  }
                                        }
                                    }
                                }
                                4->{
                                    DiaUtils.text(contentText = App.getString2(R.string.tips_delete),
                                        yesText = App.getString2(R.string.yes),
                                        cancelText = App.getString2(R.string.cancel),
                                        callback = {
                                        if(it==0){
                                            ScriptUtils.delScript(script){
                                                if(it){
                                                    re()
                                                }
                                                else{
                                                    App.showToast(App.getString2(R.string.tips_error))
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    }

                }
            }
            val headview=View.inflate(context,R.layout.dia_script_enable_button,null)
            mEnablePlugin=headview.findViewById(R.id.canplugin)
            mEnablePlugin.setOnCheckedChangeListener { buttonView, isChecked ->
                AppInfo.isScriptEnabled = isChecked
                // Any change of the switch empties the list first, so turning scripting off leaves
                // it empty until it is turned back on.
                mList.clear()
                if(isChecked){
                    //启用
                    Pw(
                        {
                            // The permission result overrides the stored flag. A refusal shows an
                            // alert and unchecks the switch, which fires this listener again with
                            // false.
                            AppInfo.isScriptEnabled = it
                            if(!it){
                                DiaUtils.alert(App.getString2(R.string.tips_noFileReadPw))
                                mEnablePlugin.isChecked = false
                            }else{
                                mEnablePlugin.isChecked=true
                                App.runOnSingleThread {
                                    // ScriptUtils.inin runs before re() on the same single thread,
                                    // so the scripts are loaded before the rows are rebuilt.
                                    ScriptUtils.inin()
                                    re()
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

            }
            mEnablePlugin.isChecked = AppInfo.isScriptEnabled
            //启用插件开关
            val adapter2=mList.nAdapter
            adapter2?.let {
                // The switch layout is added as the adapter's header, which is why row refreshes
                // elsewhere add one to the data position.
                it.addHeaderView(headview)
            }
            setName("网页脚本")
            setContentView(mList)
            App.runOnSingleThread {
                // The first fill of the list is requested from the single thread. re() itself
                // moves onto the activity thread.
                re()
            }
        }
    }
    override fun onStart() {
        super.onStart()

    }
    override fun onContentReady() {
    }
    /**
     * Both lateinit fields are set only inside pauseCallback, so calling re() before that callback
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var mList: IListView
    lateinit var mEnablePlugin:Switch
    /**
     * Rebuilds every row from ScriptUtils.scripts when scripting is enabled. It first clears the
     * list on the activity thread, then asks again for storage permission and syncs the stored
     * flag and the switch with the result.
     */
    fun re(){
        App.runOnActivity {
            mList.clear()
            // When scripting is disabled, the list is only cleared and no permission is asked for.
            if(AppInfo.isScriptEnabled){
                Pw({
                    AppInfo.isScriptEnabled = it
                    mEnablePlugin.isChecked=it
                    if(it){
                        App.runOnSingleThread {
                            // Cleared on this thread too, so each re() lists every script once.
                            mList.clear()
                            ScriptUtils.scripts.forEach { i->
                                IListItem(i.name).apply {
                                    // The sign is stored as the row url, and the click handler
                                    // above uses it to find the script again.
                                    url=i.sign
                                    if(i.stop){
                                        // Stopped scripts show the stop label. The others show
                                        // their matches summary.
                                        this.msg=App.getString2(R.string.stop)
                                    }
                                    else{
                                        // This builds the same two-space summary, all-URLs
                                        // fallback and 20-character cut as the run and stop
                                        // handlers, so a row looks the same whichever path last
                                        // wrote it.
                                        this.msg=""
                                        i.matches.forEach {
                                            this.msg+=it + "  "
                                        }

                                        if(Configs.isEmpty(this.msg)){
                                            this.msg=App.getString2(R.string.allurl)
                                        }
                                        if(this.msg.length>20)
                                            this.msg = this.msg.substring(0,20)+"..."
                                    }
                                    // Rows are appended in the order of ScriptUtils.scripts, so a
                                    // row's data position matches the position the click handler
                                    // receives.
                                    mList.add(this)
                                }
                            }
                        }
                    }
                },*arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }
}
