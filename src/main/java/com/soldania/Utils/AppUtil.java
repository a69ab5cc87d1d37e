/*
 * Restarts the app by scheduling its activity to launch shortly and then ending the current
 * process.
 */
package com.soldania.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AppUtil {
    public static void restartApp(Context context, Class<?> activity) {

        Intent mStartActivity = new Intent(context, activity);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms later and relaunches the given activity in a new process, after
        // System.exit has ended this one.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
}
