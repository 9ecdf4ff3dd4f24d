/*
 * Adapts the okhttp callback to one lambda: a successful body reaches it as code 0 with the text,
 * and a failure as -1 with the exception's string.
 */
package app.browser.helper

import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response

class ResponseCallback(
    private val callback: (Int, String) -> Unit
) : Callback<Any>() {

    override fun parseNetworkResponse(response: Response?, id: Int): Any {
        return response?.body!!.string()
    }

    override fun onError(call: Call?, e: Exception?, id: Int) {
        callback(-1, e.toString())
    }

    override fun onResponse(result: Any?, id: Int) {
        callback(0, result as String)
    }

}
