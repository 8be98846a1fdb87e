/*
 * Shows a web page in a WebView under a loading overlay, taking the action bar title from the
 * intent extra under Waseet_Keys.bundlekey and the URL from the extra under bundlekey2. The
 * overlay stays up until the WebChromeClient reports full progress. The hardware back key first
 * walks back through the WebView's own history. The toolbar up arrow goes straight to
 * onBackPressed, which runs the default back handling and then moveBackPage.
 */
package com.peldatix.waseetexpress.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

public class Activity_webview extends BaseActivity {

    WebView mWebView;
    Intent intent;
    String URL;

    FrameLayout loading;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_webview );


        mWebView = findViewById(R.id.webView);
        loading= findViewById(R.id.loading);
        intent=getIntent();


        // getSupportActionBar is used without a null check, so the layout's theme must supply an
        // action bar.
        getSupportActionBar().setTitle( intent.getStringExtra( Waseet_Keys.bundlekey) );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mWebView.getSettings().setUseWideViewPort( true );
        URL=intent.getStringExtra( Waseet_Keys.bundlekey2);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.loadUrl( URL );
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient( new WebViewClient() );

        System.out.println("Loading...");
        loading.setVisibility( View.VISIBLE );

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The overlay is hidden only when progress reaches exactly 100, so a load that
                // never completes leaves it visible.
                if (progress == 100) {
                    System.out.println("Finished..");
                    loading.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return false;

            // The up arrow enabled in onCreate takes the same path as the back button; any other
            // item returns false and stays unhandled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Only once the WebView has no earlier page does the key fall through to super, which ends
        // in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPermissionsGranted( int requestCode ) {

    }

    @Override
    public void onPermissionsDenined( int requestCode ) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveBackPage();
    }

}
