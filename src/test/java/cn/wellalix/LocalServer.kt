package cn.wellalix

import com.liulishuo.okdownload.OkDownloadProvider
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric

/**
 * What a run needs before the app starts under Robolectric: okdownload's provider (Android starts the manifest's
 * providers with the app; Robolectric leaves that to the caller), and every request of the app's okhttp client sent
 * to a server on 127.0.0.1 (PROJECT.md decision 8), which answers from [pages] by path, 404 otherwise.
 */
object LocalServer {
    init {
        // The JDK reads this once, at its first HttpURLConnection (okdownload's): a kept-alive connection to
        // MockWebServer answers -1 on reuse, so it is off before any test class connects.
        System.setProperty("http.keepAlive", "false")
    }
    val pages = HashMap<String, String>()
    val requests = ArrayList<String>()
    /** Answers built per request (bytes, headers, status, Range), looked up by path before [pages]. */
    val answers = HashMap<String, (RecordedRequest) -> MockResponse>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests.add(request.path ?: "") }
                answers[request.requestUrl?.encodedPath]?.let { return it(request) }
                val body = pages[request.requestUrl?.encodedPath] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
        start()
    }

    /** The address of [path] on this server, for clients that bypass okhttp (okdownload, the WebView). */
    fun url(path: String) = server.url(path).toString()

    fun prepare() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "m.eie.lee.com.liulishuo.okdownload")
        OkHttpUtils.initClient(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val local = request.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(request.newBuilder().url(local).build())
        }.build())
    }
}
