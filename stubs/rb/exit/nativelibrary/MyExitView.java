// Stand-in for the exit-screen library rb.exit.nativelibrary, which no registry here serves. The real one
// shows a native ad on its exit screen; no ad service is rebuilt here, so it only asks whether to exit,
// and "Yes" finishes the activity that init was given.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {

    private static Activity exit_activity;

    public static void init(Activity activity) {
        exit_activity = activity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isEeaUser, boolean isConsentSet,
                                      boolean showNonPersonalizedAds, String nativeAdId) {
        new AlertDialog.Builder(exit_activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit_activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
