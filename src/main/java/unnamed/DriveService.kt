package unnamed

import android.content.Context
import com.google.api.services.drive.Drive

// The app's Google Drive access: the Drive client built for the signed-in account
class DriveService(val context: Context, val drive: Drive)
