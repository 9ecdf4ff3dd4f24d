/*
 * Shows a dialog that translates typed text through a remote translation API. The pause callback
 * builds the view, wires the translate button and two language pickers, and may start a
 * translation at once from initialText. startTranslate signs a GET request, runs it on a worker
 * thread and parses the JSON into the shared result field. The worker then sends a code to
 * handler, which updates the views. The status view's text doubles as a busy flag between these
 * steps.
 */
package cn.wellalix.dialog

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.ContentDialog
import app.util.AppUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import app.config.Configs
import cn.nr19.u.UView
import com.google.gson.Gson
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import m.eie.lee.R
import java.io.Serializable
import java.net.URLEncoder

class FanyiDialog : ContentDialog(){

    init {
        // The views are built here rather than in the constructor, and the lateinit fields must be
        // set before the startTranslate call below, which reads them.
        pauseCallback = {
            translateView = View.inflate(hostContext, R.layout.dialog_fanyi, null)
            translateView.findViewById<TextView>(R.id.yi).setOnClickListener {
                AppUtils.toggleKeyboard(hostContext, inputText, true)
                startTranslate(this)
            }
            translateView.findViewById<TextView>(R.id.yi1).setOnClickListener { view ->
                    DiaUtils.redio_mini(langList, { index ->
                        (view as TextView).text = langList[index].name
                        // The button shows the item's name, while fromLang keeps its url field,
                        // which is the language code sent to the API.
                        fromLang = langList[index].url
                    }, null, 120, UView.getX(view), UView.getY(view))

            }
            translateView.findViewById<TextView>(R.id.yi2).setOnClickListener { view ->
                    DiaUtils.redio_mini(langList, { index ->
                        (view as TextView).text = langList[index].name
                        toLang = langList[index].url
                    }, null, 120, UView.getX(view), UView.getY(view))

            }
            statusView = translateView.findViewById(R.id.yi)
            inputText = translateView.findViewById(R.id.td)
            resultView = translateView.findViewById(R.id.result)
            setContentView(translateView)
            setName("翻译")

            if (!Configs.isEmpty(initialText)) {
                inputText.setText(initialText)
                // Puts the caret after the prefilled text, e.g. at 5 for "hello".
                inputText.setSelection(initialText!!.length)
                startTranslate(this)
            }
        }
    }

    /**
     * Must be set before the pause callback runs so the text is prefilled and translated
     * automatically.
     */
    var initialText: String? = null

    override fun onStart() {
        super.onStart()
    }

    lateinit var translateView : View

    /**
     * Both defaults must be codes found in langList; "auto" lets the service detect the source.
     */
    var fromLang = "auto"
    var toLang = "zh"

    lateinit var statusView: TextView
    lateinit var inputText: EditText
    lateinit var resultView: TextView

    /**
     * Handler(Callback) binds to the looper of the thread that creates the dialog, so these view
     * updates run there rather than on the worker.
     */
    val handler = Handler { msg ->
        statusView.text = App.getString2(R.string.i955)
        when (msg.what) {
            -2 -> {
                App.showToast(App.getString2(R.string.nr1622))
            }
            0 -> {
                // Only the first translated segment is shown.
                resultView.text = result.trans_result!![0].dst
            }
            else -> {
                resultView.text = (result.error_code + ":" + result.error_msg).trim()
            }
        }
        // Returning false lets the Handler go on to its own handleMessage.
        false
    }
    override fun onContentReady() {

    }
    companion object {
        @JvmStatic
        fun startTranslate(dialog: FanyiDialog) {
            // an empty status text means a translation is already running
            if (dialog.statusView.text.toString() == "") return
            dialog.statusView.text = ""
            dialog.statusView.hint =  "翻译中..."
            // The salt is whole seconds, e.g. 1234567 ms gives "1234", and the same string goes
            // into the sign and the salt parameter.
            val timeStamp = (System.currentTimeMillis() / 1000).toString()

            val content = dialog.inputText.text.toString()

            // sign = md5(appid + query + salt + key)
            val md5 = AppUtils.md5("YOUR_APP_ID$content${timeStamp}YOUR_SECRET_KEY")
            // The sign uses the raw content, while the query parameter carries its URL-encoded
            // form.
            val apiurl = "http://api.fanyi.baidu.com/api/trans/vip/translate?q=${URLEncoder.encode(content, "UTF-8")}&from=${dialog.fromLang}&to=${dialog.toLang}&appid=YOUR_APP_ID&salt=$timeStamp&sign=$md5"

            // The network call must stay off the looper thread, so every view change goes through
            // handler.
            App.runOnFixedThread {
                var result: String? = null
                try {
                    val headers: MutableMap<String, String> = mutableMapOf()
                    headers["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                    headers["User-Agent"] = AppInfo.selectedUa
                    val request = GetRequest(apiurl, null, null, headers, 0)
                    val hc = RequestCall(request).also {
                        // Sets a 15000 ms connection timeout; a timeout throws, is caught, and
                        // leaves result null.
                        it.connTimeOut(15000)
                    }
                    var con = hc.execute()
                    // A missing body throws here and also leaves result null.
                    result = con.body!!.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (result != null) {
                    try {
                        // result is assigned before any message is sent, so the handler reads the
                        // new value. Gson returns null for an empty body, which goes down the -2
                        // path.
                        dialog.result = Gson().fromJson(result, FanyiClass::class.java) ?: run {
                            dialog.handler.sendEmptyMessage(-2)
                            return@runOnFixedThread
                        }
                        if (dialog.result.error_code != null) {
                            // A present error_code sends -1, which falls into the else branch and
                            // shows error_code and error_msg.
                            dialog.handler.sendEmptyMessage(-1)
                        } else {
                            dialog.handler.sendEmptyMessage(0)
                        }
                    } catch (e: Exception) {
                        // Malformed JSON also ends in -2, so the busy state is still cleared.
                        e.printStackTrace()
                        dialog.handler.sendEmptyMessage(-2)
                    }
                } else {
                    // A failed request also ends the running state, so a later tap can retry.
                    dialog.handler.sendEmptyMessage(-2)
                }
            }
        }
    }

    /**
     * Written by the worker thread and read by handler; it starts as an empty instance.
     */
    var result: FanyiClass = FanyiClass()

    /**
     * Property names match the JSON keys that Gson maps by name.
     */
    inner class FanyiClass : Serializable{
        var from: String? = null
        var to: String? = null
        var trans_result: List<TransResult>? = null
        var error_code: String? = null
        var error_msg : String? = null

        inner class TransResult{
            var dst: String? = null
        }
    }

    /**
     * Shared by both pickers; each item pairs a display name with the API code in its url.
     */
    var langList: MutableList<IListItem> = mutableListOf()

    /**
     * This block runs after the first init block. The pause callback only reads langList later, by
     * which point the list is filled.
     */
    init {
        langList = mutableListOf()
        langList.add(IListItem("自动检测","auto"))
        langList.add(IListItem("中文","zh"))
        langList.add(IListItem("英文","en"))
        langList.add(IListItem("粤语","yue"))
        langList.add(IListItem("文言文","wyw"))
        langList.add(IListItem("日语","jp"))
        langList.add(IListItem("韩语","kor"))
        langList.add(IListItem("法语","fra"))
        langList.add(IListItem("西班牙语","spa"))
        langList.add(IListItem("泰语","th"))
        langList.add(IListItem("阿拉伯语","ara"))
        langList.add(IListItem("俄语","ru"))
        langList.add(IListItem("葡萄牙语","pt"))
        langList.add(IListItem("德语","de"))
        langList.add(IListItem("意大利语","it"))
        langList.add(IListItem("希腊语","el"))
        langList.add(IListItem("荷兰语","nl"))
        langList.add(IListItem("波兰语","pl"))
        langList.add(IListItem("保加利亚语","bul"))
        langList.add(IListItem("爱沙尼亚语","est"))
        langList.add(IListItem("丹麦语","dan"))
        langList.add(IListItem("芬兰语","fin"))
        langList.add(IListItem("捷克语","cs"))
        langList.add(IListItem("罗马尼亚语","rom"))
        langList.add(IListItem("斯洛文尼亚语","slo"))
        langList.add(IListItem("瑞典语","swe"))
        langList.add(IListItem("匈牙利语","hu"))
        langList.add(IListItem("繁体中文","cht"))
        langList.add(IListItem("越南语","vie"))
    }
}
