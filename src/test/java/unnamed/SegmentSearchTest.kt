/*
 * Tests a segment lookup over a table of segment lengths, the binary search it rests on, and the
 * inflation of the native ad dialog layout.
 */
package unnamed

import android.view.LayoutInflater
import android.widget.FrameLayout
import lib.wordbit.databinding.DialogNativeAdBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SegmentSearchTest {
    @Test
    fun findsTheSegmentOfEachSample() {
        val table = SegmentTable(intArrayOf(3, 2, 4)) // samples 0-2, 3-4, 5-8
        // A sample past the last segment, here 9, gives the segment count, 3.
        assertEquals(listOf(0, 0, 1, 1, 2, 2, 3), listOf(0, 2, 3, 4, 5, 8, 9).map { findSegmentIndex(table, it) })
        val ends = table.offsets()
        assertEquals(1, binarySearchIndex(ends, 5, 0, 3)) // hit
        // A miss returns -(insertion point)-1 as in Arrays.binarySearch: 4 would go at index 1, so
        // -2; 10 at index 3, so -4.
        assertEquals(-2, binarySearchIndex(ends, 4, 0, 3)) // between 3 and 5
        assertEquals(-4, binarySearchIndex(ends, 10, 0, 3)) // past the end
        // The upper bound is exclusive: only index 0 is searched, so 9 inserts at 1.
        assertEquals(-2, binarySearchIndex(ends, 9, 0, 1)) // only the range searched
    }

    @Test
    fun inflatesTheNativeAdDialogLayout() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val binding = DialogNativeAdBinding.inflate(inflater)
        assertNotNull(binding.adLayout)
        assertNotNull(binding.buttonAdClose.drawable)
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val attached = DialogNativeAdBinding.inflate(inflater, parent, true)
        assertSame(parent.getChildAt(0), attached.root)
    }
}
