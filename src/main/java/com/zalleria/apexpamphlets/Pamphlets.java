/*
 * Second WebView screen. It loads a different bundled page and gives that page's scripts a bridge
 * named "Android" for toasts, dialogs and opening other apps. Each launcher builds a VIEW intent
 * for a custom-scheme URI and starts it only if some activity resolves it; otherwise it shows an
 * install prompt. openOral2_v2 chains two targets, falling back to openOral2 when its own URI does
 * not resolve. Back presses step through WebView history first, and onDestroy releases the
 * bridge's media player.
 */
package com.zalleria.apexpamphlets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;

public class Pamphlets extends AppCompatActivity {

    WebAppInterface webAppInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pamphlets);

        getIntent();
        WebView wvPamph = (WebView)findViewById(R.id.wvApPam2);
        // The page is read from the APK's assets, so it needs no network access.
        wvPamph.loadUrl("file:///android_asset/Pamphlets/Pamph.htm");

        WebView mywvApPam2 = (WebView)findViewById(R.id.wvApPam2);
        mywvApPam2.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView rather than opening an external browser.
        mywvApPam2.setWebViewClient(new WebViewClient());
        webAppInterface = new WebAppInterface(this);
        // Registering under "Android" lets the page call, for example, Android.openOral2_v2().
        // Only the methods marked @JavascriptInterface below are reachable.
        mywvApPam2.addJavascriptInterface(webAppInterface, "Android");
    }

    @Override
    protected void onDestroy() {
        // The bridge's media player holds native resources until it is released.
        webAppInterface.mediaPlayer.release();
        super.onDestroy();
    }

    //Checks if the back button has been tapped on the webview
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        WebView mywvApPam2 = (WebView)findViewById(R.id.wvApPam2);

        // Returning true consumes the back press while there is page history. Otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mywvApPam2.canGoBack()) {
            mywvApPam2.goBack();
            result = true;
        }
        else  {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Has the same name as MainActivity's bridge but is a separate class, with its own dialog
     * title, texts and launch targets.
     */
    public  class WebAppInterface {
        Context mContext;
        MediaPlayer mediaPlayer = new MediaPlayer();

        /** Instantiate the interface and set the mContext */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void showDialog(String dialogMsg)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("JS triggered Dialog");
            alertDialog.setMessage(dialogMsg);
            // Tapping OK closes the dialog and then shows a confirming toast.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(mContext, "Dialog dismissed!", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.show();
        }

        @JavascriptInterface
        public void backHomeDivert()
        {
            Boolean isIntentSafe = false;
            Uri revers = Uri.parse("back://rootkeytopics");
            Intent revIntent = new Intent(Intent.ACTION_VIEW, revers);
            //create verifying variable
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(revIntent, 0);
            isIntentSafe = activities.size() > 0;

            if(isIntentSafe)
            {
                startActivity(revIntent);
            }
            else
            {
                showDialog("Please install Key Topics Version 2");
            }
        }

        @JavascriptInterface
        public void openOral2()
        {
              Boolean isIntentSafe = false;
              Uri oralp2 = Uri.parse("okey2://oraltestkt2");
              Intent oralIntent2 = new Intent(Intent.ACTION_VIEW, oralp2);
            //create verifying variable
            PackageManager packageManager = getPackageManager();
            // The same check for the okey2 scheme. When nothing resolves it, the install prompt is
            // shown.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(oralIntent2, 0);
            isIntentSafe = activities.size() > 0;

            if(isIntentSafe)
            {
                startActivity(oralIntent2);
            }
            else
            {
                showDialog("Please install the Oral English app");
            }
        }

        @JavascriptInterface
        public void openOral2_v2()
        {
            Boolean isIntentSafe = false;

            Uri oralpv2 = Uri.parse("okeyv2://oraltestktv2");
            Intent oralIntentv2 = new Intent(Intent.ACTION_VIEW, oralpv2);
            //create verifying variable
            PackageManager packageManager = getPackageManager();
            // Tries the okeyv2 scheme first, with the same resolve check as the other launchers.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(oralIntentv2, 0);
            isIntentSafe = activities.size() > 0;

            // If okeyv2 is not handled, openOral2 tries okey2. Only that second call can show the
            // install dialog, so at most one prompt appears.
            if(isIntentSafe)
            {
                startActivity(oralIntentv2);
            }
            else
            {
                //Try opening the other version of the app.
                openOral2();
            }




        }

    }




}
