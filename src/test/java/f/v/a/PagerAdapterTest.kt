/*
 * Subclasses a with the least code that compiles, sets viewPagerObserver and registers a second
 * observer on observable. It expects notifyDataSetChanged to reach both, the held one first.
 */
package f.v.a

import android.app.Application
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagerAdapterTest {
    @Test
    fun changeTellsTheHeldObserverAndTheRegisteredOnes() {
        val told = ArrayList<String>()
        // The four overrides are empty placeholders; only the observer calls are under test.
        val adapter = object : a() {
            override fun destroyItem(viewGroup: ViewGroup, i: Int, obj: Any) {}
            override fun getCount() = 0
            override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any = Any()
            override fun isViewFromObject(view: View, obj: Any) = false
        }
        adapter.viewPagerObserver = object : DataSetObserver() {
            override fun onChanged() { told.add("held") }
        }
        adapter.observable.registerObserver(object : DataSetObserver() {
            override fun onChanged() { told.add("registered") }
        })
        adapter.notifyDataSetChanged()
        // Checks the order as well as the calls.
        assertEquals(listOf("held", "registered"), told)
    }
}
