/*
 * Posts a fixed evening greeting when its broadcast arrives, under id 20, so each new one replaces
 * the previous one instead of stacking.
 */
package com.zenratia.flashlight.shake.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratia.flashlight.shake.classes.NotificationHelper;

// The 20:00 daily reminder that HomeActivity.EveningTask sets.
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.show(context, 20, "Good evening! Need a light tonight? Flashlight Shake is ready.");
    }
}
