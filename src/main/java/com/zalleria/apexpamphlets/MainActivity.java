/*
 * Hosts one WebView that shows a page bundled in the app's assets and gives the page's scripts a
 * Java bridge named "Android". Scripts call the bridge to show toasts and dialogs, to open other
 * apps through custom-scheme VIEW intents, and to test for marker folders on external storage.
 * Each launcher method asks the package manager whether any activity can handle its intent, and
 * shows a dialog when none can. The back key steps through the WebView's history before it leaves
 * the activity.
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
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read in onDestroy, so onDestroy depends on onCreate having finished.
     */
    WebAppInterface webAppInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView wvMain = (WebView)findViewById(R.id.wvApPam);
        wvMain.loadUrl("file:///android_asset/Pamphlets/blan2.htm");

        WebView mywvApPam = (WebView)findViewById(R.id.wvApPam);
        // Scripts in the page can call the bridge only while JavaScript is enabled.
        mywvApPam.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        mywvApPam.setWebViewClient(new WebViewClient());
        webAppInterface = new WebAppInterface(this);
        // Scripts reach each method marked @JavascriptInterface as Android.methodName(...).
        // Methods without that annotation are not exposed.
        mywvApPam.addJavascriptInterface(webAppInterface, "Android");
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
        WebView mywvApPam = (WebView)findViewById(R.id.wvApPam);

        // Back is consumed only while the WebView has history to return to. Otherwise the key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mywvApPam.canGoBack()) {
            mywvApPam.goBack();
            result = true;
        }
        else  {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    /**
     * Non-static inner class, so the launcher methods call the enclosing activity's
     * getPackageManager and startActivity directly. Toasts and dialogs use mContext instead.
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
            // mContext is the activity passed in onCreate, which gives the dialog a window to
            // attach to.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Northfield Learning Hub");
            alertDialog.setMessage(dialogMsg);
            // Tapping OK closes the dialog and shows a fixed toast, whatever message was
            // displayed.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.show();
        }

        @JavascriptInterface
        public void backHome2()
        {
            Boolean isIntentSafe = false;
            Uri revert = Uri.parse("back://extension3_v2");
            Intent revIntent = new Intent(Intent.ACTION_VIEW, revert);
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
        public boolean ddFolddd()
        {
            File f = new File(Environment.getExternalStorageDirectory(), ".NewFolder");
            File g = new File(Environment.getExternalStorageDirectory(), ".NewFolders");
            File h = new File(Environment.getExternalStorageDirectory(), "NewFolders");
            File j = new File(Environment.getExternalStorageDirectory(),"Android/data/com.example.user.keytopics/files/AndroidFileStorage");

            // True if any one marker is found. The first two count only when hidden, and the last
            // two count whenever they exist. For example, if only NewFolders is present, the third
            // test passes and the method returns true.
            if((f.exists() && f.isHidden()) || (g.exists() && g.isHidden()) || (h.exists()) || (j.exists()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }



        @JavascriptInterface
        public void ddFolddd2()
        {

            File f = new File(Environment.getExternalStorageDirectory(), ".NewFolder");
            File g = new File(Environment.getExternalStorageDirectory(), ".NewFolders");
            File h = new File(Environment.getExternalStorageDirectory(), "NewFolders");
            File j = new File(Environment.getExternalStorageDirectory(),"Android/data/com.example.user.keytopics/files/AndroidFileStorage");

            // Stricter than the check above: all four paths must exist, and hidden status is not
            // tested. If any one is missing, the toast is shown.
            if((f.exists() && g.exists() && h.exists()) && (j.exists()))
            {

            }
            else
            {
                Toast.makeText(mContext, "Permission Rejected!", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void openPamph()
        {
            Boolean isIntentSafe = false;
            Uri pamph = Uri.parse("key://pamph");
            Intent pamphIntent = new Intent(Intent.ACTION_VIEW, pamph);
            //create verifying variable
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(pamphIntent, 0);
            isIntentSafe = activities.size() > 0;

            if(isIntentSafe)
            {
                startActivity(pamphIntent);
            }
            else
            {
                showDialog("Please install Oral Test KT");
            }

        }
    }
}
