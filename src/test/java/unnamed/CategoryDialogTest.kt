/*
 * Robolectric tests of CategoryDialog over MainActivity2: show() opens it with its listeners
 * writing into the test's fields, rows() turns list children into "text:state" strings, and
 * click() performs a click and then idles so posted work runs before the checks. The tests cover
 * which panel opens, panel switching, the check-all box, and how the OK button treats an empty
 * choice, a refused confirmation and a level with no cards.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.wordbit.MainActivity2
import lib.wordbit.R
import lib.wordbit.awaitLists
import lib.wordbit.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoryDialogTest {
    /**
     * Last level text, selected ids and confirm result; show() wires the listeners to these, and
     * accept is what onConfirm returns.
     */
    private var level: String? = null
    private var chosen: List<Int>? = null
    private var accept = true

    @Before
    fun reset() {
        AppSettings.reload()
        ItemRepository.reset()
    }

    /**
     * Shows the dialog over the card screen. The IO work that fills its lists and decides the open
     * panel is held, every IO thread busy, until the main thread has run what attaching queued.
     */
    private fun show(): CategoryDialog {
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        idle()
        val dialog = CategoryDialog(activity)
        dialog.setLevelListener(object : CategoryDialog.LevelSelectedListener {
            override fun onLevelSelected(levelText: String) { level = levelText }
        })
        dialog.setSelectionListener(object : CategoryDialog.ConfirmListener {
            override fun onConfirm(selectedIds: List<Int>): Boolean { chosen = selectedIds; return accept }
        })
        // Dispatchers.IO allows at least 64 threads, or one per core if there are more, so this
        // many tasks blocked on hold occupy all of them; busy.await() waits until each has
        // started.
        val ioThreads = maxOf(64, Runtime.getRuntime().availableProcessors())
        val busy = CountDownLatch(ioThreads)
        val hold = CountDownLatch(1)
        repeat(ioThreads) { CoroutineScope(Dispatchers.IO).launch { busy.countDown(); hold.await() } }
        busy.await()
        // show() and idle() run while IO is blocked, so the main-thread work queued on attaching
        // finishes before the dialog's IO work starts; releasing hold then lets that work and
        // awaitLists proceed.
        dialog.show()
        idle()
        hold.countDown()
        awaitLists(dialog)
        return dialog
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        // A check box row gives its text and checked state; any other row gives its level name and
        // card count, or null for a missing view.
        if (row is CheckBox) "${row.text}:${row.isChecked}"
        else "${row.findViewById<TextView>(R.id.text_learnlevel)?.text}:${row.findViewById<TextView>(R.id.text_learnlevel_count)?.text}"
    }

    private fun click(v: View) {
        v.performClick()
        idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun listsLevelsAndCategoriesAndSwitchesPanels() {
        val d = show()
        assertEquals(listOf("Animals:true", "Food:true", "Travel:true"), rows(d.listCategory))
        assertEquals(View.GONE, d.expandableListLearnlevel.visibility)
        assertEquals(View.VISIBLE, d.checkCategory.visibility)
        assertEquals(d.context.getString(R.string.dialog_category_toplevel_category_sub), d.textTitleSubCategory.text)
        // By default the category panel is open with every category checked and the learn-level
        // arrow turned to 270 degrees.
        assertEquals(270f, d.iconExpandedLearnlevel.rotation)

        click(d.headerLearnlevel)
        assertEquals(listOf("Level 1:4 cards", "Level 2:3 cards", "Level 3:3 cards", "Level 4:0 cards"), rows(d.listLearnlevel))
        // The header click swaps panels: the category list hides, the background becomes 417 dp
        // tall and the arrow turns to 0.
        assertEquals(View.GONE, d.expandableListCategory.visibility)
        assertEquals(Dp.toPx(417), d.bgDialogCategory.layoutParams.height)
        assertEquals(0f, d.iconExpandedLearnlevel.rotation)
        assertEquals(View.VISIBLE, d.iconExpandedCategory.visibility)
        assertEquals(View.GONE, d.checkCategory.visibility)
        assertEquals(d.context.getString(R.string.title_sub_touch_here_view), d.textTitleSubCategory.text)

        click(d.headerCategory)
        assertEquals(View.VISIBLE, d.expandableListCategory.visibility)
        d.dismiss()

        // A stored position other than the current play mode opens the learn levels.
        PrefsStore.putInt("position_play_mode", PlayConstants.PlayMode.PLAY.value + 1)
        val d2 = show()
        assertEquals(View.VISIBLE, d2.expandableListLearnlevel.visibility)
    }

    @Test
    fun okPassesTheChoiceOrToastsAndBothButtonsDismiss() {
        val d = show()
        click(d.checkCategory) // none
        assertEquals(listOf("Animals:false", "Food:false", "Travel:false"), rows(d.listCategory))
        assertFalse(d.checkCategory.isSelected)
        // With nothing checked, OK shows the select-one-more toast.
        click(d.buttonOk)
        assertEquals(d.context.getString(R.string.select_one_more_category), toast())
        click(d.checkCategory) // all
        click(d.listCategory.getChildAt(1)) // Food off
        // The check-all box stays selected with one category unchecked.
        assertTrue(d.checkCategory.isSelected)
        accept = false
        // A false return from onConfirm keeps the dialog open and shows the zero-count toast; the
        // ids passed are 1 and 3, Food being left out.
        click(d.buttonOk)
        assertEquals(listOf(1, 3), chosen)
        assertEquals(d.context.getString(R.string.dialog_category_learnlevel_count_0_cannot_be_selected), toast())
        assertTrue(d.isShowing)
        accept = true
        click(d.buttonOk)
        assertFalse(d.isShowing)

        val l = show()
        click(l.headerLearnlevel)
        click(l.listLearnlevel.getChildAt(3)) // Level 4, no cards
        click(l.buttonOk)
        // A level with no cards never reaches the level listener; picking Level 2 reports "2" and
        // closes the dialog.
        assertNull(level)
        assertEquals(l.context.getString(R.string.dialog_category_learnlevel_count_0_cannot_be_selected), toast())
        click(l.listLearnlevel.getChildAt(1))
        click(l.buttonOk)
        assertEquals("2", level)
        assertFalse(l.isShowing)

        val c = show()
        click(c.buttonCancel)
        assertFalse(c.isShowing)
    }
}
