/*
 * Runs the ad-block settings dialog: two on/off settings, links to two other rule dialogs, and an
 * editable list of custom rules. The view is built inside pauseCallback, which wires the "more"
 * menu and the row menus and fills the settings list. A background task then sums the rule counts
 * and loads custom.txt into mCustomList. Every edit to mCustomList sets dirty, and dismissCallback
 * uses that flag to decide whether to write the list back to custom.txt. Export, new-file, merge
 * and save all read the same list through customText.
 */
package cn.wellalix.dialog

import android.view.View
import android.widget.ImageView
import app.dialog.ContentDialog
import app.file.selector.TextEditorFragment
import app.adfilter.AdRuleManager
import app.util.AssetFiles
import app.util.EdListAdapter
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ad.AdFilePutAction
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import app.config.Configs
import cn.nr19.u.UView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Date

class AdblockSetupDialog : ContentDialog() {

    lateinit var mSetList: EdListView
    lateinit var mCustomList: IListView

    /**
     * Set by any change to the custom list. Only when it is true does dismiss rewrite custom.txt
     * and reload the rule file with id 0.
     */
    var dirty = false

    init {
        // Builds the whole content view. Both lists are created and configured here before
        // anything is added to them.
        pauseCallback = {
            val root = View.inflate(ctx, R.layout.dialog_setup_adsetup, null)

            mSetList = root.findViewById<EdListView>(R.id.headList)
            mCustomList = root.findViewById(R.id.customList)

            root.findViewById<ImageView>(R.id.buttonMoreCustom).setOnClickListener { v ->
                val x = UView.getX(v)
                val y = UView.getY(v)
                // The callback index follows this list's order: 0 add, 1 export, 2 new rule file,
                // 3 merge into a file, 4 clear.
                DiaUtils.redio_mini(listOf(
                    getString(R.string.addRule),
                    App.getString2(R.string.export2File),
                    App.getString2(R.string.new2ruleFle),
                    App.getString2(R.string.merge2file),
                    App.getString2(R.string.clear)
                ),{
                    when(it){
                        0->{
                            // Blank input is ignored. Anything else becomes one item, so text with
                            // several lines is saved with its line breaks and comes back as
                            // several rules when custom.txt is read again.
                            TextEditorFragment.showSimple(getString(R.string.addRule),"",{
                                if(Configs.isEmpty(it)) return@showSimple
                                mCustomList.add(IListItem(it))
                                dirty = true
                            })
                        }
                        1->{
                            // Suggests "rule-" plus today's yyyyMMdd plus ".txt". A name
                            // containing "/" or "\" is rejected so the file stays directly inside
                            // AppInfo.extraPath.
                            DiaUtils.input(
                                getString(R.string.writeFileName),
                                "name",
                                "rule-"+SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))+".txt",
                                1,
                                hint = "",
                                callback = { td0 , td1 ->
                                    if(Configs.isEmpty(td0)){
                                        App.showToast("null")
                                        return@input
                                    }
                                    if(td0.contains("/") || td0.contains("\\")){
                                        App.showToast(getString(R.string.tips_fileNameError))
                                        return@input
                                    }
                                    Pw({ granted ->
                                        if(!granted){
                                            DiaUtils.showMessage(getString(R.string.tips_noFileReadPw))
                                        } else {
                                            // Plain concatenation, so extraPath must already end
                                            // with a separator. The content is a snapshot of the
                                            // list taken when permission is granted.
                                            val path = "${AppInfo.extraPath}$td0"
                                            if(AssetFiles.writeText(path, customText)){
                                                App.showToast(getString(R.string.tips_write_file_complete) + "\n\n" + path)
                                            } else {
                                                App.showToast("error")
                                            }
                                        }
                                    }, "android.permission.WRITE_EXTERNAL_STORAGE")
                                }
                            )
                        }
                        2->{
                            // Creates a new rule file with an empty URL and the current custom
                            // rules as its content. This runs on a fixed worker thread.
                            DiaUtils.input(
                                "name",
                                "",
                                "rule-"+SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))+".txt",
                                1,
                                hint = "",
                                callback = { td0 , td1 ->
                                    if(Configs.isEmpty(td0)) return@input
                                    if(td0.contains("/") || td0.contains("\\")){
                                        App.showToast(getString(R.string.tips_fileNameError))
                                        return@input
                                    }
                                    App.runOnFixedThread {
                                        val added = AdRuleManager.addSubscription(td0,"",customText)
                                        // After a successful add, the user may empty the custom
                                        // list. Choosing yes (0) also sets dirty, so custom.txt is
                                        // emptied on dismiss.
                                        if(added){
                                            DiaUtils.text(
                                                contentText = getString(R.string.adblock_tips_new2rulefileComplete),
                                                yesText = App.getString2(R.string.yes),
                                                cancelText = App.getString2(R.string.cancel),
                                                callback = {
                                                    if(it == 0){
                                                        dirty = true
                                                        mCustomList.clear()
                                                    }
                                                }
                                            )
                                        } else {
                                            App.showToast(getString(R.string.tips_error))
                                        }
                                    }
                                }
                            )
                        }
                        // Lists every stored subscription. A record with a non-empty subscribeUrl
                        // is marked isSelect, and that mark only decides whether a confirmation is
                        // shown before merging.
                        3 ->{
                            val ll = mutableListOf<IListItem>()
                            LitePal.findAll(AdSubscribeSql::class.java).forEach {
                                val item = IListItem(it.name)
                                item.id = it.id
                                if(it.subscribeUrl != ""){
                                    item.isSelect = true
                                }
                                ll.add(item)
                            }
                            // With no stored rule files there is nothing to merge into, so the
                            // menu closes after a toast.
                            if(ll.size == 0){
                                App.showToast("null")
                                return@redio_mini
                            }
                            DiaUtils.redio_mini(ll,{ i ->
                                ll[i]?.let { ruleFileItem ->
                                    if(ruleFileItem.isSelect){
                                        DiaUtils.text(
                                            contentText = getString(R.string.adblock_tips_merge2subscribeRule),
                                            yesText = App.getString2(R.string.yes),
                                            cancelText = App.getString2(R.string.cancel),
                                            callback = {
                                                if(it == 0){
                                                    merge2subscribe(ruleFileItem.id)
                                                }
                                            }
                                        )
                                    } else {
                                        merge2subscribe(ruleFileItem.id)
                                    }
                                }


                            },null,120,UView.getX(v),UView.getY(v))
                        }
                        // Clearing needs confirmation and, like any edit, is written to custom.txt
                        // only when the dialog is dismissed.
                        4 ->{
                            DiaUtils.text(
                                contentText = getString(R.string.tips_clear),
                                yesText = App.getString2(R.string.yes),
                                cancelText = App.getString2(R.string.cancel),
                                callback = {
                                    if(it == 0){
                                        mCustomList.clear()
                                        dirty = true
                                    }
                                }
                            )
                        }
                    }
                },null,120,x,y)
            }

            mSetList.ensureAdapter()
            mCustomList.configure(
                R.layout.item_tt
            )
            mCustomList.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                // The edit/delete menu opens at the horizontal touch point recorded by the list
                // and at the row's vertical position.
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val x = mCustomList.nDownX
                    val y = UView.getY(view)
                    DiaUtils.redio_mini(listOf(
                        getString(R.string.edit),
                        getString(R.string.delete)
                    ),{
                        // The item is looked up again when an option is chosen. If nothing is at
                        // that position any more, the menu does nothing.
                        val item = mCustomList.getItem(position) ?: return@redio_mini
                        when(it){
                            0->{
                                TextEditorFragment.show(0,
                                    getString(R.string.edit),item.name
                                ) {
                                    // Empty or unchanged text leaves the item and dirty untouched.
                                    if(Configs.isEmpty(it)) return@show
                                    if(it == item.name) return@show
                                    dirty = true
                                    item.name = it
                                    mCustomList.refreshItem(position)
                                }
                            }
                            1->{
                                DiaUtils.text(
                                    contentText = getString(R.string.tips_delete),
                                    yesText = App.getString2(R.string.yes),
                                    cancelText = App.getString2(R.string.cancel),
                                    callback = {
                                        if(it == 0){
                                            // Removes by the position captured when the row was
                                            // tapped, after the user confirms.
                                            mCustomList.removeItem(position)
                                            dirty = true
                                        }
                                    }
                                )
                            }
                        }

                    },null,120,x,y)
                }

            })

            mSetList.addItem(
                EdListItem(
                    2,
                    ctx.getString(R.string.adblock_open),
                    AppInfo.adblock.toString()
                )
            )

            mSetList.addItem(
                EdListItem(
                    2,
                    App.getString2(R.string.adblock_display_tips),
                    AppInfo.displayAdblockNum.toString()
                )
            )

            mSetList.addItem(
                EdListItem(
                    5,
                    ctx.getString(R.string.adblock_rulefile_manager)
                )
            )
            mSetList.addItem(
                EdListItem(
                    5,
                    ctx.getString(R.string.adblock_disableRuleManager)
                )
            )


            mSetList.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                // Rows are dispatched by their displayed name. The first row's name later gains a
                // count suffix, so it and the second row never match and fall to else.
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when(mSetList.list[position].name){
                        App.getString2(R.string.adblock_rulefile_manager)->{
                            App.runOnActivity {
                                AdblockRuleListDialog().show(it.supportFragmentManager,"adblockruleList")
                            }
                        }
                        App.getString2(R.string.adblock_disableRuleManager)->{
                            App.runOnActivity {
                                AdblockDisableRuleManagerDialog()
                                    .show(it.supportFragmentManager,"adBlockruleManager")
                            }
                        }
                        else->{
                            return
                        }
                    }
                }

            })

            mSetList.nAdapter?.onCheckedChangeListener = object : EdListAdapter.OnCheckedChangeListener{
                // Positions 0 and 1 follow the order of the addItem calls above. Each change
                // updates the in-memory AppInfo flag and also stores it under its Configs key.
                override fun onCheckedChange(isChecked: Boolean, position: Int) {
                    when(position){
                        0-> {
                            AppInfo.adblock = isChecked
                            Configs.putBoolean("enableAdblock", isChecked)
                        }
                        1-> {
                            AppInfo.displayAdblockNum = isChecked
                            Configs.putBoolean("displayAdblockNum",isChecked)
                        }
                    }
                }
            }

            // Show the total rule count and reload the custom rules from custom.txt
            App.runOnFixedThread {
                // The rule counting and file reading run off the UI thread. Changes to list items
                // are posted back with runOnUiThread.
                App.runOnFixedThread {
                    val item = mSetList.getItem(0)
                    var totalAdLayNum = 0
                    // The read lock is held while iterating adFiles, so the list is not changed
                    // during the sum. finally releases it even if totalSize throws.
                    AdRuleManager.readLock.lock()
                    try {
                        App.logObjects("reuleFileList", AdRuleManager.adFiles.size)
                        AdRuleManager.adFiles.forEach {
                            totalAdLayNum += it.totalSize()
                            App.logObjects("adFile", it.adId)
                        }
                        App.logObjects("size")
                    } finally {
                        AdRuleManager.readLock.unlock()
                    }
                    // For example, with 1200 rules in total the first row reads the adblock_open
                    // text followed by "（1200）".
                    App.runOnUiThread { item.name = ctx.getString(R.string.adblock_open)+"（"+totalAdLayNum+"）" }
                    mSetList.notifyItemAdded(0)


                    // The list is cleared before reloading, so lines are not added twice.
                    App.runOnUiThread { mCustomList.clear() }
                    val f = "${AppInfo.homeUrlCache}custom.txt"

                    // If custom.txt does not exist, the custom list simply stays empty.
                    if(!AssetFiles.exists(f)) return@runOnFixedThread

                    val code = AssetFiles.readText(f)
                    code.split("\n").forEach {
                        // Blank lines are skipped, but kept lines are stored untrimmed. A file
                        // with "\r\n" endings therefore keeps the "\r" on each rule.
                        if(it.trim() == "") return@forEach
                        // Lines starting with "!" are comments
                        if(it.trim().startsWith("!")) return@forEach
                        App.runOnUiThread { mCustomList.add(IListItem(it)) }
                    }
                }

            }

            setName(ctx.getString(R.string.adblock))
            setContentView(root)
        }
        // Saving happens only here, so changes made while the dialog is open reach the rule engine
        // only after dismiss.
        dismissCallback = {
            if(dirty){
                AssetFiles.writeText("${AppInfo.homeUrlCache}custom.txt",customText)
                AdRuleManager.findFileById(0)?.reload()
            }
        }

    }

    /**
     * Joins all rule names, each followed by "\n": ["a","b"] gives "a\nb\n", and an empty list
     * gives "".
     */
    val customText : String
        get() {
            val str = StringBuilder()
            mCustomList.list.forEach {
                str.append(it.name+"\n")
            }
            return str.toString()
        }

    /**
     * Copies every custom rule into the rule file with the given id, then offers to clear the
     * custom list, as after creating a new file.
     */
    fun merge2subscribe(
        id:Int
    ){
        // An unknown id returns quietly, with nothing added and no prompt.
        val adFile = AdRuleManager.findFileById(id) ?: return

        mCustomList.list.forEach { i ->
            adFile.addRule(i.name,{})
        }
        // Runs once, after all rules have been added.
        AdFilePutAction(adFile).invoke()
        DiaUtils.text(
            contentText = getString(R.string.adblock_tips_new2rulefileComplete),
            yesText = App.getString2(R.string.yes),
            cancelText = App.getString2(R.string.cancel),
            callback = {
                if(it == 0){
                    dirty = true
                    mCustomList.clear()
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()


    }

    override fun onContentReady() {

    }
}
