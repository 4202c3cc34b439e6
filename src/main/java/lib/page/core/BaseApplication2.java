/*
 * Sets up process-wide state when the application is created. It builds package-prefixed
 * notification channel ids and intent action strings into static fields, stores the application
 * context and a new BaseAppManager for the static getters, deletes notification channels it does
 * not keep, then subscribes to two Firebase Cloud Messaging topics. onCreate must fill the channel
 * ids before initialize() runs, because the deletion loop keeps channels by comparing against
 * them.
 */
package lib.page.core;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import unnamed.LogUtil;

public abstract class BaseApplication2 extends MultiDexApplication {

    public enum Status {
        READY,
        RESUME,
        BACKGROUND,

        DESTROY
    }
    public enum Mode {
        APP_MODE,
        LOCK_MODE
    }

    /**
     * Process-wide lifecycle and mode flags. They start at READY and APP_MODE, and are public
     * static so any code in the process can change them.
     */
    public static Status status = Status.READY;

    public static boolean RESUME_ACTIVITY = false;

    public static Mode mode = Mode.APP_MODE;

    public static String SERVICE_CHANNEL_ID;
    public static String RECEIVE_CHANNEL_ID;
    public static long DELAY_TIME;
    public static String INTENT_ACTION_REFRESH_CONTENT;
    public static String INTENT_ACTION_CONTENT_POPUP_ACTIVITY;
    public static String INTENT_ACTION_MAIN_ACTIVITY;

    /**
     * Set in initialize(), so getAppContext() returns null until onCreate has run.
     */
    protected static Context mAppContext;
    public static Context getAppContext() {
        return mAppContext;
    }

    protected static BaseAppManager mBaseAppManager;
    public static BaseAppManager getBaseAppManager() {
        return mBaseAppManager;
    }

    private void initialize(){
        mAppContext = getApplicationContext();
        mBaseAppManager = new BaseAppManager();

        // Remove every notification channel except the ones this app still uses
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            for(NotificationChannel channel : NotificationManagerCompat.from(this).getNotificationChannels()){
                // A channel survives only if its id matches one of these three ids. If the two
                // channel ids were still null, equals(null) would be false and those channels
                // would be deleted too.
                if(!channel.getId().equals("HUVLE_NOTI_ID") && !channel.getId().equals(SERVICE_CHANNEL_ID) && !channel.getId().equals(RECEIVE_CHANNEL_ID) ){
                    // Each deletion is wrapped on its own so one failure does not stop the loop
                    // over the remaining channels.
                    try {
                        NotificationManagerCompat.from(this).deleteNotificationChannel(channel.getId());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Values are prefixed with the package name, so package a.b gets channel
        // a.b.lockscreenservice_silent4 and action a.b.intent.action.MAIN_ACTIVITY.
        SERVICE_CHANNEL_ID = getApplicationContext().getPackageName()+".lockscreenservice_silent4";
        RECEIVE_CHANNEL_ID = getApplicationContext().getPackageName()+".fullscreenintent_silent4";
        INTENT_ACTION_REFRESH_CONTENT = getApplicationContext().getPackageName()+".intent.action..REFRESH_CONTENT";
        INTENT_ACTION_CONTENT_POPUP_ACTIVITY = getApplicationContext().getPackageName()+".intent.action.CONTENT_POPUP";
        INTENT_ACTION_MAIN_ACTIVITY = getApplicationContext().getPackageName()+".intent.action.MAIN_ACTIVITY";

        LogUtil.log("INTENT_ACTION_REFRESH_CONTENT :: "+INTENT_ACTION_REFRESH_CONTENT);
        LogUtil.log("INTENT_ACTION_CONTENT_POPUP_ACTIVITY :: "+INTENT_ACTION_CONTENT_POPUP_ACTIVITY);
        LogUtil.log("INTENT_ACTION_MAIN_ACTIVITY :: "+INTENT_ACTION_MAIN_ACTIVITY);

        // Runs after the ids above are set, since the channel filter reads them.
        this.initialize();

        try{


            FirebaseMessaging.getInstance().subscribeToTopic("CNRS_ALL").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                }
            });

            // getAppContext() depends on initialize() having stored the context. The topic is the
            // package name, so apps with different package names get separate topics.
            FirebaseMessaging.getInstance().subscribeToTopic(getAppContext().getPackageName()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        LogUtil.logTag("DEVLOG", "taskSuccess");
                    }else{
                        LogUtil.logTag("DEVLOG", "taskFail");
                    }
                }
            });

            LogUtil.logInfo("DEVLOG", "task : $h");
        }catch (Exception e){
            // Topic subscription failures are ignored
        }
    }


}
