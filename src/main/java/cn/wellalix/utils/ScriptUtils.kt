/*
 * Keeps an in-memory list of user scripts in step with the .js files under AppInfo.extraUrl. Each
 * file holds "//@key value" header lines followed by code. parseScript turns that text into a
 * ScriptItem, and saveScript writes one back in the same form, so the two must agree on keys and
 * on the "==/configs/==" marker. Every successful write calls loadScripts, which clears the list
 * and rebuilds it with new items, so references taken before a reload are not the items in the
 * list afterwards.
 */
package cn.wellalix.utils

import android.Manifest
import app.util.AssetFiles
import app.util.AppUtils
import app.util.TextHelper
import app.util.UrlUtils
import app.settings.ScriptItem
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import app.config.Configs
import m.eie.lee.R
import java.io.File
import java.io.FileInputStream
import java.util.regex.Pattern

object ScriptUtils {

    /**
     * Appended to by createScript and rebuilt by loadScripts; entries are matched by sign, not by
     * identity.
     */
    var   scripts: MutableList<ScriptItem> = ArrayList()

    /**
     * If the file exists, a dialog asks first: choice 0 saves, reloads on App's single thread,
     * then reports true; any other choice reports false.
     */
    fun createScript(item: ScriptItem, listener: (Boolean) -> Unit) {
        if(AssetFiles.exists(AppInfo.extraUrl + item.name + ".js")){
            DiaUtils.text(null, App.getString2(R.string.tips_fileExists2Replace),
                    App.getString2(R.string.yes), {
                        when (it) {
                            0 -> saveScript(item) {
                                if (it) {
                                    App.runOnSingleThread {
                                        loadScripts()
                                        listener(true)
                                    }
                                } else {
                                    listener(false)
                                }
                            }
                            else -> listener(false)
                        }
                    }, App.getString2(R.string.cancel)
                )
        }else{
            // The item is added before saving; a successful save then rebuilds the list from disk.
            scripts.add(item)
            saveScript(item, listener)
        }
    }

    fun findScript(sign:String): ScriptItem? {
        // First script whose sign equals sign, or null.
        for (script in scripts){
            if(script.sign == sign) return script
        }
        return null
    }

    /**
     * Does nothing when scripting is off; a false Pw callback turns scripting off, otherwise the
     * directory is made and the list loaded on App's single thread.
     */
    fun inin() {
        if(AppInfo.isScriptEnabled){
            Pw(listener = {state->
                if(!state){
                    AppInfo.isScriptEnabled = false
                    return@Pw
                }
                AssetFiles.mkdirs(AppInfo.extraUrl)
                App.runOnSingleThread {
                    loadScripts()
                }
            },Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    /**
     * 解析脚本文件配置信息
     */
    fun parseScript(text:String):ScriptItem {
        val item = ScriptItem()
        val configs = ArrayList<List<String>>()
        val regex = "(^|\\s)//[ ]*@([a-z-A-Z]+)[ |:]+(.+)"
        if(!Configs.isEmpty(text) && !Configs.isEmpty(regex)){
            val matcher = Pattern.compile(regex).matcher(text)
            find@ while (matcher.find()){
                val groups = ArrayList<String>()
                groups.add(matcher.group())
                val groupCount = matcher.groupCount()
                var i = 0
                while (i < groupCount){
                    i++
                    // 遇到空分组即停止匹配
                    val group = matcher.group(i) ?: break@find
                    groups.add(group)
                }
                // Each entry is the whole match followed by groups 1 to 3, so index 2 is the key
                // and index 3 the value.
                configs.add(groups)
            }
        }
        for (str in configs) {
            if(str.size != 4)continue
            val value = str[3]
            // Keys are case-sensitive: include and match both add to matches, version is ignored,
            // unknown keys are skipped, and a repeated name keeps the last.
            when(str[2]){
                "include"->item.matches.add(value)
                "match"->item.matches.add(value)
                "stop"->item.stop = value.trim() == "true"
                "version"->{}
                "resource"->{
                    // The key comes from before the space and the resource from after the last
                    // space; the pair is kept only if both are non-empty.
                    val key = TextHelper.substringBeforeOrEmpty(value," ")
                    if(key != null){
                        val resource = TextHelper.substringAfterLast(value," ")
                        if(resource != null && !Configs.isEmpty(key) && !Configs.isEmpty(resource))
                            item.resources[key] = resource
                    }
                }
                "name"->{
                    item.name = value
                }
                "require"-> {
                    item.requires.add(value)
                }
            }
        }
        // The sign is the MD5 of the name, so equal names give equal signs; lookup and delete
        // compare signs.
        val sign = AppUtils.md5(item.name)
        item.sign = sign

        // Code follows the last "==/configs/==" marker, falling back to "==/UserScript=="; null
        // from both leaves it empty.
        var url = TextHelper.substringAfterLast(text,"==/configs/==")
        if(url == null){
            url = TextHelper.substringAfterLast(text,"==/UserScript==")
        }
        if(url == null){
            url = ""
        }
        item.code = url
        if(Configs.isEmpty(url)){
            var code = text
            // With no marker and two or more header matches, code is what follows the last match;
            // otherwise the whole text, headers included, is kept.
            if(configs.size > 1){
                val rest = TextHelper.substringAfterLast(text, configs[configs.size - 1][0])
                if(rest != null){
                    code = rest
                }
            }
            item.code = code
        }

        //去除换行符及空格
        item.code = item.code.trim()
        return item
    }


    fun saveScript(item:ScriptItem,listener:(Boolean) -> Unit){
        // A name such as "a/b" becomes the file "a%b.js" directly under extraUrl.
        val name = item.name.replace("/","%")
        val path = AppInfo.extraUrl + name + ".js"

        //如果名称变更则删除旧文件
        if(item.filePath != path && !Configs.isBlank(item.filePath) && AssetFiles.exists(item.filePath)){
            AssetFiles.delete(item.filePath)
        }

        item.filePath = path

        val builder = StringBuilder()
        val s = "\n"
        // Only name, stop, match, require and resource are written, so an include header comes
        // back as a match and version is dropped.
        builder.append("//@name ")
            .append(item.name).append(s)
        // Written as "@stop true", which parseScript reads back into stop.
        if(item.stop){
            builder.append("//@stop true")
                .append(s)
        }
        for (match in item.matches){
            builder.append("//@match $match")
                .append(s)
        }
        for (require in item.requires){
            builder.append("//@require $require")
                .append(s)
        }
        for (entry in item.resources){
            builder.append("// @resource   ")
                .append(entry.key).append(" ").append(entry.value)
                .append(s)
        }
        // The blank lines around the marker do not persist, since parseScript trims the code it
        // reads back.
        builder.append("\n")
            .append("// ==/configs/==")
            .append("\n\n")
            .append(item.code)
        // On success the list is reloaded before the listener runs, so the listener sees the
        // refreshed scripts.
        val success = AssetFiles.writeText(item.filePath,builder.toString())
        if(success){
            loadScripts()
        }
        listener(success)
    }

    /**
     * 在当前网页中立即执行脚本
     */
    fun runScript(item: ScriptItem) {
        // Pages that are not a WebPage, or have a null web, are skipped.
        App.runOnActivity {
            (it.getCurrentPage() as? WebPage)?.web?.evaluateJavascript(item.code)
        }
    }

    /**
     * 以新的全文替换脚本文件，成功后重新加载脚本列表
     */
    fun editScript(item: ScriptItem, text: String, listener: (Boolean) -> Unit) {
        // The headers in text define the script after the reload; the item passed in is not
        // updated.
        val success = AssetFiles.writeText(item.filePath, text)
        if (success) {
            loadScripts()
        }
        listener(success)
    }

    /**
     * 删除脚本文件并移出列表
     */
    fun delScript(item: ScriptItem, listener: (Boolean) -> Unit) {
        // ScriptDeleteAction removes the entry by sign, deletes the file and always reports true.
        ScriptDeleteAction(item, listener).invoke()
    }

    fun loadScripts(){
        // Cleared first, so the list stays empty if the directory cannot be listed.
        scripts.clear()
        if(!AssetFiles.exists(AppInfo.extraUrl)){
            File(AppInfo.extraUrl).run {
                if(!exists()){
                    mkdirs()
                }
            }
        }
        val list = File(AppInfo.extraUrl).listFiles()?:return
        for (file in list){
            val suffix = UrlUtils.extractExtension(file.name)?:""
            if(suffix != "js")continue
            try {
                val stream = FileInputStream(file)
                val buf = ByteArray(stream.available())
                stream.read(buf)
                val text = String(buf, Charsets.UTF_8)
                parseScript(text).let {
                    // filePath comes from the file itself, not the name header, which lets
                    // saveScript delete the old file when the name changes.
                    it.filePath = file.path
                    scripts.add(it)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
}
