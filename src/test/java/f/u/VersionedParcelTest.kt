/*
 * Writes an int, a string, a boolean and a byte array through one a over a Parcel, each under its
 * own id. After rewinding, it expects a second a on the same parcel to return each value by that
 * id.
 */
package f.u

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VersionedParcelTest {
    @Test
    fun fieldsWrittenToAParcelAreReadBackById() {
        val parcel = Parcel.obtain()
        val writer = a(parcel)
        writer.writeInt(42, 1)
        writer.writeString("页面", 2)
        writer.writeBoolean(true, 3)
        writer.writeByteArray(byteArrayOf(1, 2, 3), 5)
        // Called after the last write and before the parcel is rewound and read.
        writer.closeField()

        parcel.setDataPosition(0)
        val reader = a(parcel)
        assertEquals(42, reader.readInt(0, 1))
        assertEquals("页面", reader.readString(null, 2))
        assertEquals(true, reader.readBoolean(false, 3))
        // Id 4 was never written; the test expects the given default 7 back.
        assertEquals(7, reader.readInt(7, 4))
        assertArrayEquals(byteArrayOf(1, 2, 3), reader.readByteArray(null, 5))
        parcel.recycle()
    }
}
