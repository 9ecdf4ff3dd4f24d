package cn.wellalix.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import cn.wellalix.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): App and the launcher BrowserActivity as Android starts them, a VIEW intent when
 * -Durl= is given; the main looper runs, the open tabs are printed and the window is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        LocalServer.prepare()
        val url = System.getProperty("url")
        val intent = if (url.isNullOrEmpty()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        activity.frame!!.windows.forEach { window ->
            window.getCurrentPage()?.let { println("TAB\t${it.name}\t${it.url}") }
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(320), view.height.coerceAtLeast(480), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
