/*
 * Trims the first character and last two from the suggestion response text returned by
 * parseNetworkResponse, then, inside App.runOnActivity, refills SearchFt's tip list with the
 * strings in the JSON array under "s" as type-2 items.
 */
package cn.wellalix.frame

import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListItem
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class BaiduTipsCallback(val mSearchFt: SearchFt) : Callback<Any>() {
    override fun onError(call: Call, e: Exception, i: Int) {}
    override fun onResponse(o: Any?, i: Int) {
        val s = if (o == null) "" else o.toString()
        if (s.isEmpty()) return
        // Drop the first character and the last two around the JSON body
        val json = s.substring(1, s.length - 2)
        App.runOnActivity {
            try {
                val jsonObject = JSONObject(json)
                mSearchFt.mTips.clear()
                val array = jsonObject.getJSONArray("s")
                val len = array.length()
                for (i in 0 until len) {
                    mSearchFt.mTips.addItem(
                        IListItem(
                            array.get(i) as String,
                            2
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // This check runs after the try block as well, so a JSON failure that leaves the
            // cleared list empty also restores the default tips.
            if (mSearchFt.mTips.list != null && mSearchFt.mTips.list!!.size == 0) {
                mSearchFt.loadDefaultTips()
            }
        }
    }

    override fun parseNetworkResponse(response: Response, i: Int): Any? {
        return response.body!!.string()
    }

}
