package lib.wordbit.category

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

// A panel of the category dialog that opens (shown) and closes (gone)
class ExpandableWeightLayoutEx(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun expand() {
        visibility = View.VISIBLE
    }

    fun collapse() {
        visibility = View.GONE
    }
}
