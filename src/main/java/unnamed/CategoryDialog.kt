/*
 * Shows a two-panel picker that offers either a learning level or a set of categories, with only
 * one panel open at a time as decided by the `expanded` flag (true opens the level list, false the
 * category list). onCreate inflates the layout and preloads two ads. onAttachedToWindow then reads
 * the stored position, builds both adapters, wires the clicks and theme, and reloads data.
 * refreshData compares that position with the current play mode on an IO coroutine to pick the
 * open panel, then redraws on the main thread. OK hands the chosen level or category ids to the
 * registered listener before calling send_result; Cancel calls send_result straight away.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.page.core.BaseActivity2
import lib.wordbit.R
import lib.wordbit.category.CategoryAdapter
import lib.wordbit.category.ExpandableWeightLayoutEx
import lib.wordbit.category.LearnlevelAdapter

class CategoryDialog(context: Context) : BaseDialog(context) {
    /**
     * Called with the selected level as text when OK is pressed while the level panel is open.
     */
    interface LevelSelectedListener {
        fun onLevelSelected(levelText: String)
    }

    /**
     * Returning false makes OK show a toast and skip send_result.
     */
    interface ConfirmListener {
        fun onConfirm(selectedIds: List<Int>): Boolean
    }

    /**
     * CategoryAdapter reports each selection change here; the dialog uses it to keep
     * checkCategory.isSelected true while any id is selected.
     */
    interface CategorySelectionListener {
        fun onSelectionChanged(selectedIds: List<Int>)
    }

    private var selectionListener: ConfirmListener? = null
    private var levelListener: LevelSelectedListener? = null

    val bgDialogCategory by lazy { findViewById<LinearLayout>(R.id.bg_dialog_category) }
    val headerLearnlevel by lazy { findViewById<LinearLayout>(R.id.header_learnlevel) }
    val iconExpandedLearnlevel by lazy { findViewById<ImageView>(R.id.icon_expaned_learnlevel) }
    val textTitleSubLearnlevel by lazy { findViewById<TextView>(R.id.text_title_sub_learnlevel) }
    val expandableListLearnlevel by lazy { findViewById<ExpandableWeightLayoutEx>(R.id.expandable_list_learnlevel) }
    val listLearnlevel by lazy { findViewById<RecyclerView>(R.id.list_learnlevel) }
    val headerCategory by lazy { findViewById<LinearLayout>(R.id.header_category) }
    val iconExpandedCategory by lazy { findViewById<ImageView>(R.id.icon_expaned_category) }
    val checkCategory by lazy { findViewById<CheckBox>(R.id.check_category) }
    val textTitleSubCategory by lazy { findViewById<TextView>(R.id.text_title_sub_category) }
    val expandableListCategory by lazy { findViewById<ExpandableWeightLayoutEx>(R.id.expandable_list_category) }
    val listCategory by lazy { findViewById<RecyclerView>(R.id.list_category) }
    val buttonCancel by lazy { findViewById<Button>(R.id.button_cancel) }
    val buttonOk by lazy { findViewById<Button>(R.id.button_ok) }

    /**
     * True while the learning-level panel is open, false while the category panel is; the header
     * clicks, the OK branch, the icons and the panel heights all read it.
     */
    private var expanded = false
    /**
     * Holds the position read in restoreState, and stays -1 until the dialog is attached.
     */
    private var mode = -1
    private var messageId = 0
    private lateinit var learnlevelAdapter: LearnlevelAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Handler() binds to the looper of the thread that builds the dialog, so refreshState runs on
     * a later turn of that queue; only messages whose what equals messageId (0) are acted on.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageId)
                refreshState()
        }
    }



    /* 최대 높이 : 417 */
    private val expandedHeight = 417

    /**
     * Any exception, such as the current activity not being a BaseActivity2, is printed and
     * ignored, so the dialog still opens.
     */
    private fun preloadAds() {
        try {
            (AppHolder.instance.currentActivity() as BaseActivity2).let { c ->
                c.preloadAd("category_selected", -1, "")
                c.preloadAd("category_cancel", -1, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshData() {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // The level panel opens when the stored position differs from the current play mode;
            // for example, a stored 1 against a current 2 gives true.
            expanded = (mode != PlayMode.instance.mode.current())
                // Both adapters reload on the IO thread, and view notification is left for the
                // nested Main launch.
                learnlevelAdapter.refreshData()
                categoryAdapter.refreshData()
            // The adapters are notified, and the panels laid out from the flag set above, on the
            // main dispatcher because view updates must run on the UI thread.
            scope.launch(Dispatchers.Main) {
                refreshState()
                learnlevelAdapter.notiDataChanged()
                categoryAdapter.notiDataChanged()
            }
        }
    }

    /**
     * Tapping the category header switches panels only while the level panel is open; while the
     * category panel is already open it does nothing.
     */
    private fun bindHeaderClicks() {
        headerCategory.setOnClickListener {
            if (expanded) {
                expanded = false
                refreshState()
            }
        }
        // The box is never left checked: isSelected carries the real on/off state, and each change
        // flips it and reloads the category adapter, passing false when it turns off.
        checkCategory.setOnCheckedChangeListener { _, _ ->
            checkCategory.isChecked = false
            if (checkCategory.isSelected) {
                checkCategory.isSelected = false
                categoryAdapter.refreshData(false)
            } else {
                checkCategory.isSelected = true
                categoryAdapter.refreshData()
            }
            categoryAdapter.notiDataChanged()
        }
    }

    fun setSelectionListener(listener: ConfirmListener) {
        selectionListener = listener
    }

    private fun updateCategoryIcon() {
        if (AppHolder.instance.settings().isRtl)
            iconExpandedCategory.rotation = 90f
        else
            iconExpandedCategory.rotation = 270f
    }

    /**
     * The level arrow is at 0° when open and sideways otherwise (90° in right-to-left layout, 270°
     * in left-to-right); the category arrow always takes the sideways angle.
     */
    private fun updateLearnlevelIcon(expand: Boolean) {
        if (AppHolder.instance.settings().isRtl)
            if (expand)
                iconExpandedLearnlevel.rotation = 0f
            else
                iconExpandedLearnlevel.rotation = 90f
        else
            if (expand)
                iconExpandedLearnlevel.rotation = 0f
            else
                iconExpandedLearnlevel.rotation = 270f
    }

    fun setLevelListener(listener: LevelSelectedListener) {
        levelListener = listener
    }

    private fun bindLearnlevelHeader() {
        headerLearnlevel.setOnClickListener {
            if (!expanded) {
                expanded = true
                refreshState()
            }
        }
    }

    private fun bindButtons() {
        buttonOk.setOnClickListener {
            var result = false
            if (expanded) {
                // A level whose count is 0 is refused with a toast and the handler returns before
                // send_result.
                val index = learnlevelAdapter.getSelectedIndex()
                if (learnlevelAdapter.getCountOfIndex(index) > 0) {
                    val level = learnlevelAdapter.getSelectedLevel()
                    levelListener?.onLevelSelected(level.toString())
                } else {
                    Toaster.show(R.string.dialog_category_learnlevel_count_0_cannot_be_selected, Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
            } else {
                val categories = categoryAdapter.getSelectedIds()
                if (categories.size > 0) {
                    // With no selectionListener set, the elvis yields false, so the toast is shown
                    // and no result is sent.
                    result = selectionListener?.onConfirm(categories) ?: false
                    if (!result) {
                        Toaster.show(R.string.dialog_category_learnlevel_count_0_cannot_be_selected, Toast.LENGTH_SHORT)
                        return@setOnClickListener
                    }
                } else {
                    Toaster.show(R.string.select_one_more_category, Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
            }
            try {
                send_result("category_selected")
            } catch (e: Exception) {
                e.printStackTrace()
            }
         }
        buttonCancel.setOnClickListener {
            try {
                send_result("category_cancel")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bindLearnlevelHeader()
        bindHeaderClicks()
    }

    private fun updateVisibility() {
        // With the level panel open, the category header shows its arrow and a tap hint; with the
        // category panel open, the checkbox takes the arrow's place.
        if (expanded) {
            updateLearnlevelIcon(true)
            updateCategoryIcon()
            iconExpandedCategory.visibility = View.VISIBLE
            checkCategory.visibility = View.GONE
            textTitleSubCategory.setText(R.string.title_sub_touch_here_view)
        } else {
            updateLearnlevelIcon(false)
            updateCategoryIcon()
            iconExpandedCategory.visibility = View.GONE
            checkCategory.visibility = View.VISIBLE
            textTitleSubCategory.setText(R.string.dialog_category_toplevel_category_sub)
        }
    }

    private fun refreshState() {
        updateVisibility()
        updateExpandedHeight()
    }

    private fun applyTheme() {
        headerLearnlevel.setBackgroundColor(ThemeUtil.backgroundColor())
        headerCategory.setBackgroundColor(ThemeUtil.backgroundColor())
        checkCategory.setButtonDrawable(ThemeUtil.checkDrawable())
        ThemeUtil.applyTo(buttonOk)
        ThemeUtil.applyTo(buttonCancel)
    }

    /**
     * Order matters: restoreState sets mode before refreshData compares it, and the adapters must
     * exist before bindButtons and refreshData use them; the lazy views resolve here, after
     * onCreate has set the content view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restoreState()
        setupAdapters()
        bindButtons()
        applyTheme()
        refreshData()
        // Lays the panels out from the current flag (false at first) while the data load is still
        // running.
        handler.sendEmptyMessage(messageId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_category)
        preloadAds()
    }

    private fun setupAdapters() {
        learnlevelAdapter = LearnlevelAdapter(context)
        listLearnlevel.adapter = learnlevelAdapter
        // The listener keeps the checkbox's selected state in step with the adapter's selection.
        categoryAdapter = CategoryAdapter(object : CategorySelectionListener {
            override fun onSelectionChanged(selectedIds: List<Int>) {
                checkCategory.isSelected = selectedIds.isNotEmpty()
            }
        })
        listCategory.adapter = categoryAdapter
    }

    private fun restoreState() {
        mode = PositionStore.instance.position()
        checkCategory.isSelected = true
    }

    /**
     * The level panel fixes the dialog background at 417 dp converted to pixels, while the
     * category panel lets it wrap its content; assigning layoutParams back makes the view lay
     * itself out again.
     */
    private fun updateExpandedHeight() {
        if (expanded) {
            bgDialogCategory.layoutParams.apply {
                height = Dp.toPx(expandedHeight)
                bgDialogCategory.layoutParams = this
            }
            expandableListLearnlevel.expand()
            expandableListCategory.collapse()
        } else {
            bgDialogCategory.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                bgDialogCategory.layoutParams = this
            }
            expandableListLearnlevel.collapse()
            expandableListCategory.expand()
        }
    }
}
