/*
 * Robolectric tests for filters that treat an image as one byte per pixel in row-major order. Each
 * test compares output bytes, read as unsigned, against values worked out from the input. This
 * covers which pixels a rect lets change, that two inverts give back the input, and how brightness
 * scales.
 */
package image.filter

import android.app.Application
import android.graphics.Rect
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageFilterTest {
    private val width = 4
    private val height = 3
    /**
     * Pixel i holds i*10, so 0..110 across the 12 pixels, all within one unsigned byte.
     */
    private val image = ByteArray(width * height) { (it * 10).toByte() }

    @Test
    fun invertChangesOnlyThePixelsInsideTheRect() {
        // contains excludes the right and bottom edges, so only (1,1) and (2,1) are inside. Those
        // are pixels 5 and 6, expected as 205 and 195.
        val rect = Rect(1, 1, 3, 2)
        val out = InvertFilter().filterRect(image, width, height, rect)
        for (y in 0 until height) for (x in 0 until width) {
            val i = y * width + x
            val expected = if (rect.contains(x, y)) 255 - i * 10 else i * 10
            assertEquals("pixel $x,$y", expected, out[i].toInt() and 0xff)
        }
        assertArrayEquals(image, InvertFilter().filter(InvertFilter().filter(image, width, height), width, height))
    }

    @Test
    fun shiftAndBlockMinOnAnOddRectAtTheBottomEdgeStayInsideTheRect() {
        val w = 6
        val h = 5
        val picture = ByteArray(w * h) { (it * 5).toByte() }
        // Covers x 1..5 and y 2..4, an odd 5-pixel width touching the right and bottom edges.
        val rect = Rect(1, 2, w, h)
        val inside = (0 until w * h).filter { rect.contains(it % w, it / w) }
        // 100 runs, with even runs on ShiftFilter and odd runs on BlockMinFilter, so any
        // run-to-run variation gets exercised.
        repeat(100) {
            val out = (if (it % 2 == 0) ShiftFilter(10, 10) else BlockMinFilter()).filterRect(picture, w, h, rect)
            for (i in 0 until w * h) {
                // Inside the rect a pixel must be white or equal some input pixel from inside the
                // rect. Outside, it must be unchanged.
                if (i in inside) assertTrue("pixel $i", out[i] == 255.toByte() || inside.any { picture[it] == out[i] })
                else assertEquals("pixel $i", picture[i], out[i])
            }
        }
        val row = List(12) { (it * 20).toByte() }
        repeat(100) {
            val rows = ShiftFilter(10, 10).filterRect(ByteArray(36) { row[it % 12] }, 12, 3, Rect(0, 0, 12, 3)).toList().chunked(12)
            val kept = rows.filter { r -> r.any { it != 255.toByte() } }.distinct()
            // Passes if every row is white, or all three rows are the same non-white row. It also
            // passes if the only non-white row is the original, with the rest white.
            assertTrue(rows.toString(), kept.size <= 1 && (kept.size == 1 && rows.all { it == kept[0] } || kept.all { it == row }))
        }
    }

    @Test
    fun brightnessScalesPixelsAndStopsAtWhite() {
        for (out in listOf(BrightnessFilter().filterRect(image, width, height, Rect(0, 0, width, height)),
                BrightnessFilter().filter(image, width, height))) {
            // The factor comes from pixel 1 (input 10). For example, an output of 20 gives factor
            // 2, so every pixel must be min(255, i*10*2). That is 110*2=220 for the last one.
            val factor = (out[1].toInt() and 0xff) / 10
            for (i in image.indices) assertEquals("pixel $i", minOf(255, i * 10 * factor), out[i].toInt() and 0xff)
        }
    }
}
