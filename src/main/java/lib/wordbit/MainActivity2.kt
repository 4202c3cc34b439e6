/*
 * The main card screen. It shows a WordCardFragment, starts LockScreenService when the lock-screen
 * setting is on, and has a button that opens ReviewActivity for the default review period.
 * showIntervalReview and clearIntervalButton show and hide that button. getActivityResultLauncher
 * lets other code launch through the same registered launcher.
 */
package lib.wordbit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import lib.page.core.BaseActivity2
import lib.wordbit.delivery.review.ReviewActivity
import unnamed.Navigator
import unnamed.ReviewPeriods
import unnamed.ReviewPrefs

/** The card screen: the card fragment and the interval-review button. */
class MainActivity2 : BaseActivity2() {
    /**
     * registerForActivityResult must be called before the activity starts, so it runs in a field
     * initializer; the result is ignored.
     */
    private val reviewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private lateinit var intervalButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        intervalButton = ActivityCompat.requireViewById(this, R.id.button_interval_review)
        intervalButton.setOnClickListener {
            // The pending flag is cleared and the button hidden before the review opens, so it
            // stays hidden on return until showIntervalReview runs again.
            ReviewPrefs.setReviewPending(false)
            clearIntervalButton()
            reviewLauncher.launch(Intent(this, ReviewActivity::class.java).putExtra("type", ReviewPeriods.DEFAULT.typeName()))
        }
        // Only on first creation: after recreation the restored fragment stays, and another add
        // would stack a second card on it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.card_container, WordCardFragment()).commit()
        }
        if (Navigator.instance.settings.isLockScreenOn()) LockScreenService.start(this)
    }

    fun getActivityResultLauncher(): ActivityResultLauncher<Intent> = reviewLauncher

    fun showIntervalReview() {
        intervalButton.visibility = View.VISIBLE
    }

    fun clearIntervalButton() {
        intervalButton.visibility = View.GONE
    }
}
