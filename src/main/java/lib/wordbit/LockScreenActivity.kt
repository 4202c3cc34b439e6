/*
 * Attaches itself to Navigator so later navigation starts from this screen, inflates
 * activity_lock_screen and, on first creation only, places a WordCardFragment; after recreation
 * the restored fragment is kept.
 */
package lib.wordbit

import android.os.Bundle
import unnamed.Navigator

/** The lock screen: the card fragment shown over the keyguard. */
class LockScreenActivity : LockScreenActivity2() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Navigator.instance.attach(this)
        setContentView(R.layout.activity_lock_screen)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.lock_container, WordCardFragment()).commit()
        }
    }
}
