/*
 * Editor page for one extension: a drawer lists the project's files, and the content frame shows
 * the editor for the file that is open. onCreateView takes the sign from the arguments or makes a
 * new one, makes sure an ExtensionsSql row with that sign exists, points the file list at a
 * directory for that sign and loads the list on a single background thread. Opening a file closes
 * the drawer, retitles the page and saves the current editor before that editor is replaced.
 * saveConfig copies the form values into the start.json config, writes the file and updates the
 * database row.
 */
package cn.wellalix.page.extensions_fq

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.util.AppUtils
import app.util.AssetFiles
import app.util.UrlUtils
import app.extensions.filelist.model.FileItemClickListener
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.ExtensionsSql
import cn.wellalix.extensions.editor.ExtensionStartJsonView
import cn.wellalix.extensions.filelist.ExtensionsFileListView.ItemLongClick
import cn.wellalix.extensions.filelist.ExtensionsFileListView
import cn.wellalix.extensions.filelist.ExtensionsFileListView.InitProject
import cn.wellalix.extensions.filelist.ExtensionsFileType
import cn.wellalix.page.Page
import com.google.gson.Gson
import m.eie.lee.R
import org.litepal.LitePal

class ExtensionsEditPage : Page() {

    @BindView(R.id.list_fileList)
    lateinit var listFileList   : ExtensionsFileListView
    @BindView(R.id.frameContent)
    lateinit var frameContent   : FrameLayout
    @BindView(R.id.mDrawerLayout)
    lateinit var mDrawerLayout  : DrawerLayout
    @BindView(R.id.tt_title)
    lateinit var ttTitle        : TextView

    /**
     * Set in onCreateView and used both for the database row and for the project directory name.
     */
    var sign                    : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view                = inflater.inflate(R.layout.page_addon_editing,null)
        ButterKnife.bind(this,view)
        // This throws if the page was opened without arguments, so callers must pass a Bundle even
        // when it holds no sign.
        val arg                 = arguments!!
        // A missing or empty sign starts a new extension, with a sign made from the md5 of "ex-"
        // plus the current time.
        sign                    = if(!arg.getString("sign").isNullOrEmpty()){
            arg.getString("sign")!!
        }else{
            AppUtils.md5("ex-"+System.currentTimeMillis())
        }
        //不存在时创建基础数据
        var sql                 = LitePal.where("sign=?",sign).findFirst(ExtensionsSql::class.java)
        // Creating the row here means the extension is in the database as soon as the editor
        // opens, before any save.
        if(sql == null){
            sql                 = ExtensionsSql()
            sql.sign            = sign
            sql.save()
        }
        //文件打开事件
        val onFileClick: (String, ExtensionsFileType) -> Unit = { file, type ->
            mDrawerLayout.closeDrawer(Gravity.START)
            ttTitle.text    = UrlUtils.extractFileName(file) ?: file
            this@ExtensionsEditPage.saveConfig()
            when(type){
                // Only the start type builds an editor view. For any other type the frame keeps
                // whatever view it already shows.
                ExtensionsFileType.start ->{
                    frameContent.removeAllViews()
                    val item = ExtensionStartJsonView(this@ExtensionsEditPage.getCtx(), this@ExtensionsEditPage.sign)
                    frameContent.addView(item)
                }
                else ->{}
            }
        }
        listFileList.apply {
            //item点击事件
            fileAdapter.setOnItemClickListener(FileItemClickListener(this, onFileClick))
            //条目长按事件
            fileAdapter.setOnItemLongClickListener(ItemLongClick(this))
            // The project lives under AppInfo.lastSearch followed by the sign, and mkdirs ensures
            // the directory exists before it is listed.
            rootPath                = AppInfo.lastSearch+this@ExtensionsEditPage.sign+"/"
            AssetFiles.mkdirs(rootPath)
        }
        //子线程加载目录列表
        App.runOnSingleThread(InitProject(listFileList,sign,onFileClick))
        return view
    }
    //单击事件
    @OnClick(R.id.ttHome,R.id.ttClean)
    fun onClick(view:View){
        when(view.id){
            R.id.ttHome -> {
                // The home button toggles the file drawer.
                if(mDrawerLayout.isDrawerOpen(Gravity.START)){
                    mDrawerLayout.closeDrawer(Gravity.START)
                }else{
                    mDrawerLayout.openDrawer(Gravity.START)
                }
            }
            R.id.ttClean-> {
                // Clean empties the list, resets the selection and reloads the root directory,
                // then saves the open editor.
                listFileList.apply {
                    files.clear()
                    // The open row's index belonged to the old list.
                    selectedPosition    = ExtensionsFileListView.ROOT_POSITION
                    loadDir("",0)
                }
                this.saveConfig()
            }
        }
    }

    fun saveConfig(){
        // Only an ExtensionStartJsonView as the first child is saved. With any other view, or with
        // an empty frame, nothing is written.
        if(frameContent.childCount > 0 && frameContent.getChildAt(0) is ExtensionStartJsonView){
            var jsonView        = frameContent.getChildAt(0) as ExtensionStartJsonView
            var config          = jsonView.config
            var listAttr        = jsonView.listAttr
            //保存json
            config.name         = listAttr.getInputText(jsonView.getString(R.string.name))
            // Version text that is not a whole number keeps the version read from start.json.
            config.version      = listAttr.getInputText(jsonView.getString(R.string.version)).toIntOrNull() ?: config.version
            config.author       = listAttr.getInputText(jsonView.getString(R.string.author))
            config.describe     = listAttr.getInputText(jsonView.getString(R.string.describe))
            // The value of the attribute labelled as the language, or "" if there is no such
            // attribute, becomes config.sign.
            var lang            = listAttr.list.find { it.name == jsonView.getString(R.string.lang) }.let { it?.value } ?:""
            config.sign         = lang

            //写入文件
            AssetFiles.writeText(jsonView.basePath+"start.json",Gson().toJson(jsonView.config))
            //更新/写入数据库
            var sql             = LitePal.where("sign=?",jsonView.config.sign).findFirst(ExtensionsSql::class.java)
            // If no row has the config's sign, a new row is created, so this save adds a row for
            // that sign.
            if(sql == null){
                sql = ExtensionsSql()
            }
            App.logObjects("sql",sql.name,jsonView.config.sign,jsonView.SIGN)
            sql.sign            = jsonView.config.sign
            sql.name            = jsonView.config.name
            // A position of 0 is treated as unset, and sql.position() is called only in that case,
            // before the save.
            if(sql.position == 0){
                sql.position()
            }
            sql.save()
        }
    }
    override fun onStart() {
        super.onStart()
    }
    override fun onStartPage() {
    }
}
