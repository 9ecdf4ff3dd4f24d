package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.webkit.DownloadListener
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils

 object WebDownloadListener  : DownloadListener  {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        WebUtils.download(url ?: "", userAgent, contentDisposition, mimetype, contentLength)
    }

}
