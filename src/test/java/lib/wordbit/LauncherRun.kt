/*
 * Finds the only launcher activity in the manifest and builds it with Robolectric. After each
 * build it runs the main looper, prints the visible texts, the latest showing dialog and the
 * latest toast, then follows the activity that screen started, until one starts nothing. The last
 * screen is treated as the card screen: its next button is clicked, then a CategoryDialog with
 * printing listeners is shown over it and confirmed. AdSteps prints each app-open ad event posted
 * on the default EventBus during the run.
 */
package lib.wordbit

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppOpenEvent
import unnamed.CategoryDialog

/**
 * The README's start: launches the manifest's launcher in Robolectric, follows each screen it
 * opens and prints what each shows; then opens the category dialog over the card screen.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherRun {
    /**
     * getStatus() is used as an index into five labels, from 0 for failed to 4 for not ready.
     */
    class AdSteps {
        @Subscribe
        fun on(event: AppOpenEvent) = println("   app-open ad: ${listOf("failed", "loaded", "shown", "dismissed", "not ready")[event.getStatus()]} ${event.getMessage()}")
    }

    /**
     * A depth-first walk that collects non-blank TextView text, buttons included. isShown is false
     * for any view with a hidden ancestor, so hidden subtrees are skipped whole.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(name: String, activity: Activity) {
        println("== $name: ${texts(activity.window.decorView)}")
        // The latest dialog may be one dismissed on an earlier screen, hence the isShowing check.
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) printDialog(dialog)
        // This is the latest toast of the whole run, so the same toast can print again on later
        // screens.
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }

    private fun printDialog(dialog: Dialog) {
        // Only an AlertDialog has a shadow message; other dialogs print their view texts only.
        val message = (dialog as? AlertDialog)?.let { shadowOf(it).message }
        println("   dialog: ${listOfNotNull(message) + texts(dialog.window!!.decorView)}")
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Registered before the first screen is built, so ad events from the splash are printed
        // too.
        EventBus.getDefault().register(AdSteps())
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the run unless exactly one launcher activity is declared.
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        // setClassName fixes the component, so the loop can read component!!.className on the
        // first pass as on later ones.
        var intent: Intent? = main.setClassName(app, launcher.name)
        var card: Activity? = null
        // Ends when a screen starts no activity; card then holds that last screen.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            idle()
            show(screen.simpleName, activity)
            card = activity
            // nextStartedActivity removes the start it returns, so each started intent is followed
            // once.
            intent = shadowOf(activity).nextStartedActivity
        }
        // With ?. the click is skipped when the last screen has no button_next.
        card!!.findViewById<View>(R.id.button_next)?.performClick()
        idle()
        show("card screen after next", card)

        // The dialog takes the card screen as its context; both listeners only print what is
        // chosen.
        val dialog = CategoryDialog(card)
        dialog.setLevelListener(object : CategoryDialog.LevelSelectedListener {
            override fun onLevelSelected(levelText: String) = println("   level chosen: $levelText")
        })
        dialog.setSelectionListener(object : CategoryDialog.ConfirmListener {
            override fun onConfirm(selectedIds: List<Int>): Boolean {
                println("   categories chosen: $selectedIds")
                return true
            }
        })
        dialog.show()
        // The lists are filled off the main thread, so they are awaited before the dialog is
        // printed.
        awaitLists(dialog)
        printDialog(dialog)
        dialog.buttonOk.performClick()
        // Runs whatever the OK click posted to the main looper, so any listener output is printed
        // before the test ends.
        idle()
    }
}
