package unnamed

import android.widget.Button
import lib.wordbit.R

// The app's one colour theme for dialog headers, checks and buttons
object ThemeUtil {
    fun backgroundColor(): Int = AppContextHolder.getAppContext().getColor(R.color.theme_background)

    fun checkDrawable(): Int = R.drawable.check_selector

    fun applyTo(button: Button) {
        button.setTextColor(backgroundColor())
    }
}
