/*
 * Lists the four fixed learn levels with how many cards carry each, and tracks the selected row.
 * refreshData counts the cards per level into pending. notiDataChanged moves those counts into
 * counts and redraws. The list has zero rows until the first move, since counts starts empty.
 */
package lib.wordbit.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.wordbit.R
import unnamed.CategoryRepository

/**
 * The learn levels with the number of cards of each; a tap selects one (the first until then).
 * Like CategoryAdapter, refreshData's counts are shown from the next notiDataChanged on.
 */
class LearnlevelAdapter(private val context: Context) : RecyclerView.Adapter<LearnlevelAdapter.Holder>() {
    private var counts = IntArray(0)
    /**
     * Volatile so counts written on another thread are seen when notiDataChanged reads them.
     */
    @Volatile private var pending: IntArray? = null
    private var selectedIndex = 0

    fun refreshData() {
        val cards = CategoryRepository.getAll()
        // Example: cards of levels 1, 1 and 3 give [2, 0, 1, 0].
        pending = IntArray(LEVELS.size) { i -> cards.count { it.level == LEVELS[i] } }
    }

    fun notiDataChanged() {
        // Pending is taken and cleared together, so a second call with no new refresh only
        // redraws.
        pending?.let { counts = it; pending = null }
        notifyDataSetChanged()
    }

    fun getSelectedIndex() = selectedIndex

    /**
     * An index outside counts, such as before the first refresh, gives 0 instead of throwing.
     */
    fun getCountOfIndex(i: Int) = counts.getOrElse(i) { 0 }

    fun getSelectedLevel() = LEVELS[selectedIndex]

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val level = view.findViewById<TextView>(R.id.text_learnlevel)!!
        val count = view.findViewById<TextView>(R.id.text_learnlevel_count)!!
    }

    override fun getItemCount() = counts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_learnlevel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.level.text = context.getString(R.string.dialog_category_learnlevel_item, LEVELS[position])
        holder.count.text = context.getString(R.string.dialog_category_learnlevel_count, counts[position])
        holder.itemView.isSelected = position == selectedIndex
        holder.itemView.setOnClickListener {
            val old = selectedIndex
            // Reads the holder's current position, not the bound one, so the tapped row is
            // selected even after the list shifted.
            selectedIndex = holder.bindingAdapterPosition
            // Only the old and new rows are redrawn, which moves the highlight.
            notifyItemChanged(old)
            notifyItemChanged(selectedIndex)
        }
    }

    companion object {
        // The app's learn levels; a level may have no cards yet
        private val LEVELS = intArrayOf(1, 2, 3, 4)
    }
}
