package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * [CustomizedApplication]을 상속해 비즈니스 로직을 구현한 [Application] 클래스
 */
open class WordBitApplication : CustomizedApplication() {


    override fun onCreate() {
        super.onCreate()
        // From API 33 posting notifications needs a runtime permission, so the channel is created
        // only once it has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                NotificationHelper.createChannel()
            }
        } else {
            // Android 13 미만: 그냥 바로 채널 생성
            NotificationHelper.createChannel()
        }

        // 패키지 이름의 마지막 두 글자를 언어 코드로 사용
        try {
            // The last two characters of the package name are used, so a package ending in "ko"
            // gives "ko". A name shorter than two characters throws and falls back to "en".
            languageStore.setLanguage(packageName.substring(packageName.lastIndex - 1, packageName.lastIndex + 1))
        } catch (e: Exception) {
            languageStore.setLanguage("en")
        }
    }
}
