package cn.nr19.mbrowser.view.main.pageview.web.mvue

import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import com.tencent.smtt.sdk.DownloadListener

object DownloadStarter : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        WebUtils.download(url ?: "",userAgent,contentDisposition,mimetype,contentLength)
    }
}
