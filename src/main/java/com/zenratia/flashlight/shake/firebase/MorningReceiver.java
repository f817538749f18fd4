/*
 * Posts a fixed morning greeting under id 10, which keeps it apart from the evening one and
 * replaces the previous morning's.
 */
package com.zenratia.flashlight.shake.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratia.flashlight.shake.classes.NotificationHelper;

// The 10:00 daily reminder that HomeActivity.MorningTask sets.
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.show(context, 10, "Good morning! Your flashlight is one tap away.");
    }
}
