/*
 * Static helpers for an info toast, a network check and two yes/no dialogs. Both dialogs come from
 * ConformDialog, which fills the dialog_rate layout with the header, message and button labels.
 * The caller then attaches its own yes and no listeners and calls show(). The consent answer is
 * stored through FastSave under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, where other code can
 * read it later.
 */
package com.zenratia.flashlight.shake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdesekamdem.library.mdtoast.MDToast;

public class PPNClass {

    public static void ShowInfoToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
    }

    /**
     * Returns true only when an active network exists and reports connected. A null from
     * getActiveNetworkInfo, meaning no active network, counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    // Asks an EEA user whether ads may be personalised; either answer sets the consent.
    public static void DoConsentProcess(Context context, Activity activity) {
        final Dialog consent_dialog = ConformDialog(context, activity, "Ads Consent",
                "Can we show you ads that are personalised for you?", "Yes", "No");
        consent_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                // Yes stores the non-personalised flag as false, which overwrites any earlier No.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                consent_dialog.dismiss();
            }
        });
        consent_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                consent_dialog.dismiss();
            }
        });
        consent_dialog.show();
    }

    /**
     * activity is final because the anonymous yes listener finishes it.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog exit_dialog = ConformDialog(context, activity, "Exit", "Do you want to exit?", "Yes", "No");
        exit_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window goes first.
                exit_dialog.dismiss();
                activity.finish();
            }
        });
        exit_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog, and the activity keeps running.
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }

    // The dialog_rate dialog over the given screen, with its texts in the app's font; the caller sets the buttons.
    private static Dialog ConformDialog(Context context, Activity activity, String header, String message, String yes, String no) {
        // The Dialog is built on activity rather than context, because a dialog needs an activity
        // window. context is used only to load the font asset.
        Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        // The title feature is requested before setContentView, since window features must be set
        // before content is added.
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        // The typeface is loaded from assets again on each call, using the path in PPNHelper.
        // createFromAsset throws if no asset exists at that path.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), PPNHelper.roboto_font_path);
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_msg.setTypeface(typeface);

        txt_header.setText(header);
        txt_msg.setText(message);
        btn_yes.setText(yes);
        btn_no.setText(no);
        return conform_dialog;
    }
}
