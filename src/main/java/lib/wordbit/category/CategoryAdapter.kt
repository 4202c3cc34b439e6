package lib.wordbit.category

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import lib.wordbit.R
import unnamed.CategoryDialog
import unnamed.CategoryRepository

/**
 * The categories of the cards, each with a check. refreshData may run off the main thread: the
 * rows it reads are shown from the next notiDataChanged on.
 */
class CategoryAdapter(private val listener: CategoryDialog.CategorySelectionListener) :
    RecyclerView.Adapter<CategoryAdapter.Holder>() {
    private class Row(val id: Int, val name: String, var checked: Boolean)

    private var rows: List<Row> = emptyList()
    @Volatile private var pending: List<Row>? = null

    /** Reads the categories again, all checked, or none when checked is false. */
    fun refreshData(checked: Boolean = true) {
        pending = CategoryRepository.getAll().distinctBy { it.categoryId }
            .map { Row(it.categoryId, it.category, checked) }
    }

    fun notiDataChanged() {
        pending?.let { rows = it; pending = null }
        notifyDataSetChanged()
    }

    fun getSelectedIds(): List<Int> = rows.filter { it.checked }.map { it.id }

    class Holder(val check: CheckBox) : RecyclerView.ViewHolder(check)

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.check.text = row.name
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = row.checked
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            row.checked = isChecked
            listener.onSelectionChanged(getSelectedIds())
        }
    }
}
