package cn.wellalix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.wellalix.widget.CusScanView

/**
 * 扫码页：识别到内容后以 "result" 返回给 BrowserActivity（请求码 11）
 */
class ScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scanView = CusScanView(this, null)
        scanView.callback = { result ->
            // An empty result (a picture without a code) keeps the scanner open.
            if (result.isNotEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra("result", result))
                finish()
            }
        }
        setContentView(scanView)
    }
}
