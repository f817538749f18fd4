/*
 * Displays the privacy policy in a full-window WebView with zoom enabled, keeping link navigation
 * inside that view. The nested client shows a transparent loading dialog when a page starts and
 * dismisses it when the page finishes, both through one static dialog field.
 */
package com.zenratia.flashlight.shake;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
    String dialog_message = "Fetching Privacy & Policy";
    /**
     * Static and shared: LoadingDialog dismisses any earlier dialog before creating a new one, so
     * the field tracks only the latest.
     */
    private static Dialog loading_dialog;
    private static TextView loading_dialog_message;

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        // The custom client keeps navigation inside this view and drives the loading dialog.
        webView.setWebViewClient(new MyWebViewClient());
        // Wide viewport with overview mode makes the page load zoomed out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("http://policy-host.example/docs/privacy_policy.html");
    }

    private void ShowLoadingDialog(String message) {
        LoadingDialog(message);
    }

    /**
     * Builds a title-less dialog with the transparent style, sets the message in the font from
     * PPNHelper.roboto_font_path and shows it.
     */
    public void LoadingDialog(String message) {
        DismissLoadingDialog();
        loading_dialog = new Dialog(PrivacyPolicyActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), PPNHelper.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    private static void DismissLoadingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; back only finishes this activity through BackScreen.
        BackScreen();
    }

    void BackScreen() {
        finish();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ShowLoadingDialog(dialog_message);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DismissLoadingDialog();
        }
    }

}
