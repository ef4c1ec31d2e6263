/*
 * Shows one fixed web page in a WebView under an ad banner and keeps link navigation inside the
 * app. onCreate requests the banner, sets up the WebView and installs the private client before
 * the first load, so every later navigation passes through the client's URL filter. The client
 * opens a progress dialog when a page starts and closes it when the page finishes; the activity
 * and the client share the prDialog field for this. The back key moves back through the WebView
 * history and closes the activity once there is no earlier page.
 */
package com.solrelix.forimo;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Sc_wv_six extends AppCompatActivity {
    /**
     * The dialog for the page now loading. It is null until the first page starts and is replaced
     * each time a page starts.
     */
    ProgressDialog prDialog;
    private AdView adBanner;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wv_six);
        adBanner = findViewById(R.id.adView6);
        // Each callback only logs its event under one tag and then defers to the default
        // behaviour.
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("Admob BANNER", "Status: Banner onAdClosed");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Admob BANNER", "Status: Banner onAdFailedToLoad " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.d("Admob BANNER", "Status: Banner onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Admob BANNER", "Status: Banner onAdLeftApplication");
                super.onAdLeftApplication();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adBanner.loadAd(adRequest);
        webView = findViewById(R.id.webView6);
        // Set before loadUrl so that the first page already triggers onPageStarted and its dialog.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setClickable(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl("http://content.example/betaforimo/asp_6/index.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled and consumed; other keys and actions reach
        // the default handler below.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL or any other scheme returns false, which leaves the load to the WebView's
            // default handling.
            if (!(
                    url != null &&
                            (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///"))
            )) {
                return false;
            } else {
                // Each accepted prefix contains a slash, so lastIndexOf never returns -1 here. For
                // example, a last slash at index 20 makes the segment start at 21.
                int lastSegmentIndex = url.lastIndexOf("/") + 1;
                String lastSegment = url.substring(lastSegmentIndex);
                // Links ending in "/blank" are opened outside the app, without that suffix
                if (lastSegment.equals("blank")) {
                    try {
                        // Ends just before the last slash, so "/blank" is removed whole. With the
                        // slash at 20, characters 0 to 19 are kept.
                        String outsideUrl = url.substring(0, lastSegmentIndex - 1);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(outsideUrl));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    // Any other URL, including one that ends in a slash and so has an empty last
                    // segment, loads in this same WebView.
                    webView.loadUrl(url);
                }
                // Returning true means the URL was handled here, so the WebView does not load it a
                // second time.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (prDialog != null) {
                // A page can start before the previous one finishes, so the old dialog is closed
                // before its reference is overwritten.
                prDialog.dismiss();
            }
            prDialog = new ProgressDialog(Sc_wv_six.this);
            prDialog.setMessage("Loading ...");
            prDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (prDialog != null) {
                prDialog.dismiss();
            }
        }
    }
}
