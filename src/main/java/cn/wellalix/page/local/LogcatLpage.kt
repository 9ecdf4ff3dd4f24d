/*
 * Shows the resource requests recorded for a page as a list that can be narrowed by type and by
 * typed text, with a menu of actions for each entry. loadLogs parses a JSON list of WebResItem,
 * sorts each URL into type2 by its extension, drops entries that do not match selectType and adds
 * the rest with HTML-marked names. The type button sets selectType from dataList and reloads. The
 * search box filters the loaded rows in place against a backup copy kept on the list view. Tapping
 * a row offers copying, opening or playing its URL, or adding an ad rule for it.
 */
package cn.wellalix.page.local

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.AppUtils
import app.util.UrlUtils
import app.browser.helper.PageFieldReader
import app.adfilter.AdRuleManager
import app.nav.view.NavBaseView
import cn.wellalix.config.App
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.InputDialog
import cn.wellalix.utils.ad.AdFilePutAction
import cn.wellalix.utils.RadioMiniDialog
import cn.wellalix.utils.Manager
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.Configs
import cn.nr19.u.UView
import m.eie.lee.R

class LogcatLpage : NavBaseView {

    /**
     * Index into dataList chosen in the type dialog; loadLogs reads it as the filter, where 0
     * means all and 4 and 5 are handled specially.
     */
    var selectType = 0
    /**
     * Passed as the first argument to PageFieldReader.getPageField in loadLogs; stays empty unless
     * set from outside.
     */
    var logPath = ""
    /**
     * Labels for the type dialog in the order selectType uses: all, media, pic, script, block,
     * other. It is assigned at the end of the constructor, before any click can read it.
     */
    lateinit var dataList: Array<String>

    // lpage_logcat 中的视图，使用时按 id 查找
    private val editRetrieval: EditText get() = findViewById(R.id.editRetrieval)
    private val buttonType: View get() = findViewById(R.id.buttonType)
    private val textType: TextView get() = findViewById(R.id.textType)
    private val listView: IListView get() = findViewById(R.id.listView)


    public constructor(context: Context) : super(context) {
        inflate(context, R.layout.lpage_logcat, this)
        editRetrieval.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val listView = findViewById<IListView>(R.id.listView)
                val s = text.toString()
                // keep the full list aside while a filter is active
                if( listView.backupList == null ){
                    listView.backupList = ArrayList()
                    listView.backupList!!.addAll(listView.list)
                }
                // Rows are always rebuilt from the backup. Typing "mp4" keeps only rows whose name
                // contains it; clearing the text restores every row and drops the backup, so the
                // next search takes a fresh copy.
                listView.list.clear()
                if( !Configs.isBlank(s) ){
                    for (it in listView.backupList!!) {
                        if( !Configs.isBlank(it.name) ){
                            if( it.name.contains( s ) ){
                                listView.list.add(it)
                            }
                        }
                    }
                }else{
                    listView.list.addAll(listView.backupList!!)
                    listView.backupList = null
                }
                listView.refresh()
            }

        })
        buttonType.setOnClickListener {
            // The chosen index goes to setCurSelectType and then to loadLogs, so the list is
            // rebuilt from the log data with the new filter. The dialog opens at the button's
            // screen position.
            App.runOnActivity( RadioMiniDialog(dataList.mapTo(ArrayList()){
                IListItem(it)
            } ,{
                setCurSelectType(it)
                App.logObjects("ititi", it, selectType )
                loadLogs()
                textType.text = dataList[it]
            },null,120,UView.getX(it),UView.getY(it) ))

        }

        listView.nRowSize = 1
        listView.configure(R.layout.item_logcat,2)
        // nAdapter is read with !! right after configure, so configure has to run first or
        // construction throws.
        listView.nAdapter!!.setOnItemClickListener { adapter, view, i ->
            val item = listView.getItem(i)
            if( item != null ) {
                val x = listView.nDownX; val y = UView.getY(view)
                App.runOnActivity( RadioMiniDialog(ArrayList<IListItem>().apply{
                    // The order of this menu fixes the indices handled below: 0 copy, 1 open, 2
                    // play, 3 add an ad rule.
                    val ss = arrayOf( App.getString2(R.string.name_copy_url), App.getString2(R.string.open_url),App.getString2(R.string.open_url)+"2", App.getString2(R.string.adblock_add))
                    for ( it in ss  ) {
                        add(IListItem(it))
                    }
                },{
                    when(it){
                        0->{
                            AppUtils.copyToClipboard(context, item.url)
                            App.showToast( App.getString2(R.string.tips_copycomplete) )
                        }
                        1->{
                            Manager.open( item.url )
                        }
                        2->{
                            if (item.type2==1){
                                try {
                                    val u = Uri.parse(  item.url )
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.setDataAndType(u, "video/*");
                                    context.startActivity(intent)
                                }catch (e: Exception){
                                    UrlUtils.openInPlayerSafe(context, item.url)
                                }
                            }else{
                                UrlUtils.openInPlayerSafe(context, item.url)
                            }
                        }
                        3->{
                            // Entries already marked as blocked get no rule dialog; the dialog
                            // opens prefilled with the entry URL.
                            if( !item.b ){
                                InputDialog(App.getString2(R.string.addRule),"rule",item.url,1,null,"",null,null,{ text,_->
                                    if( !Configs.isEmpty(text) ){
                                        // Only a non-empty rule marks the entry; the list is not
                                        // redrawn here. The rule goes into the custom rule file.
                                        AdRuleManager.findFileById(0)?.let { file ->
                                            file.addRule(text) {}
                                            AdFilePutAction(file).invoke()
                                        }
                                        item.b = true
                                        App.showToast( App.getString2( R.string.complete ) )
                                    }
                                }).apply {
                                    App.runOnActivity( this )
                                }
                            }

                        }
                    }
                },null,120,x,y ))
            }

        }

        listView.overScrollMode = View.OVER_SCROLL_NEVER
        logPath = ""
        dataList =  arrayOf(
            App.getString2(R.string.all),
            App.getString2(R.string.media),
            App.getString2(R.string.pic),
            App.getString2(R.string.script),
            App.getString2(R.string.block),
            App.getString2(R.string.other),
        )
    }

    fun loadLogs(){
        listView.clear()
        // A missing or non-string field becomes "", for which Gson returns null, so logs is null
        // and the list stays empty.
        val data = PageFieldReader.getPageField(logPath,"locat") as? String ?: ""
        val logs : List<WebResItem>? = Gson().fromJson(data,LogTypeToken().type)
        logs?.let {
            for ( log in logs ){
                val item =IListItem()
                // Example: an extension of mp4 sets type2 to 1 with the video icon, while image
                // extensions set img to the URL itself rather than an imgId.
                val tld = UrlUtils.extractExtension(log.url)
                // type2: 1 media, 2 image, 3 script, 4 other
                when(tld){
                    "js", "min.js","jsp" ->{
                        item.imgId = R.mipmap.ic_file_js
                        item.type2 = 3
                    }
                    "mp3","m4a","avi","mp4","m3u8","ts" ->{
                        item.imgId = R.mipmap.ic_video
                        item.type2 = 1
                    }
                    "jpg","png","gif" ->{
                        item.img = log.url
                        item.type2 = 2
                    }
                    else ->{
                        item.imgId = R.mipmap.ic_browser
                        item.type2 = 4
                    }
                }
                // Index 0 keeps every entry, 4 (block) the blocked ones, 5 (other) type2 4; any other
                // index keeps only entries whose type2 equals it.
                val keep = when (selectType) {
                    0 -> true
                    4 -> log.blockAdRule != null
                    5 -> item.type2 == 4
                    else -> item.type2 == selectType
                }
                // With selectType 1, an mp4 entry (type2 1) is kept and a png entry (type2 2) is
                // skipped. With 4, any entry that has a blockAdRule is kept, whatever its
                // extension.
                if ( !keep ) {
                    App.logObjects("curcur", selectType, item.type2)
                    continue
                }
                // Names carry HTML: a green extension prefix, then the URL, wrapped in del when a
                // block rule applies. The search box matches against this text.
                if( !Configs.isEmpty(tld) ){
                    item.name = "<font color=\"#008500\">${tld}  </font> "
                }else item.name=""
                item.name += log.url
                item.url = log.url
                // b marks the entry as blocked; the row menu reads it to skip the rule dialog.
                item.b = log.blockAdRule != null
                if( item.b )
                    item.name = "<del>${item.name}</del>"
                listView.add( item )
            }
        }
    }

    /**
     * There is no range check, so b must be a valid dataList index; the type dialog's positions
     * are.
     */
    private fun setCurSelectType(b:Int){
        selectType = b
        textType.text = dataList[selectType]
    }
    /**
     * The subclass captures List<WebResItem> as a generic type, so Gson builds typed items instead
     * of maps.
     */
    class LogTypeToken : TypeToken<List<WebResItem>>(){

    }
}
