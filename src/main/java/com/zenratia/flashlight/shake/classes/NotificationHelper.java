/*
 * Builds and posts notifications on one channel. builder registers that channel on Android 8.0 and
 * later, then returns a builder whose title is the app name, whose text is the given text, and
 * whose tap opens HomeActivity. show adds auto-cancel and posts under the caller's id, so a later
 * post with the same id replaces the earlier one.
 */
package com.zenratia.flashlight.shake.classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenratia.flashlight.shake.HomeActivity;
import com.zenratia.flashlight.shake.R;

// The app's notifications (daily reminders, shake-to-light running): tapping one opens the home screen.
public class NotificationHelper {

    private static final String CHANNEL_ID = "flashlight_shake";

    public static NotificationCompat.Builder builder(Context context, String text) {
        // Channels exist only from API 26, and creating one that already exists is harmless, so
        // this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.fic_torch_on)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent);
    }

    public static void show(Context context, int id, String text) {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification_manager.notify(id, builder(context, text).setAutoCancel(true).build());
    }
}
