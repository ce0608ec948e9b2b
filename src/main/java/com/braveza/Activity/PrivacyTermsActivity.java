/*
 * Opens a web page inside the app, taking its title from the intent's "name" extra and its address
 * from the "url" extra. A spinner is shown while each page loads and hidden when it finishes, load
 * errors appear as a toast, and the close button goes back.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PrivacyTermsActivity extends AppCompatActivity {

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        final SpinKitView spinKit = findViewById(R.id.spin_kit);
        // Starts hidden; onPageStarted reveals it once loading begins.
        spinKit.setVisibility(View.GONE);



        TextView header =(TextView) findViewById(R.id.header);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            header.setLetterSpacing(0.2f);
        }
        ImageView btn_close = (ImageView)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if(intent!=null)
        {
            header.setText(intent.getStringExtra("name"));
            String url = intent.getStringExtra("url");
            WebView webView = (WebView)findViewById(R.id.webView);
            webView.setWebChromeClient(new WebChromeClient());
            // JavaScript, automatic window opening and zoom are enabled.
            // setDisplayZoomControls(true) shows the on-screen buttons that setBuiltInZoomControls
            // turns on.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // The two page callbacks lack @Override but still override WebViewClient's methods, so
            // the spinner follows each navigation inside the view.
            webView.setWebViewClient(new WebViewClient() {

                public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                    spinKit.setVisibility(View.VISIBLE);

                }

                public void onPageFinished(WebView view, String url) {

                    spinKit.setVisibility(View.GONE);

                }

                // This onReceivedError overload is delivered only on API 23 and later, so older
                // devices get no toast from it.
                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    BuddyUtils.ShowToast(rerr.getDescription().toString());
                }
            });

            // Nothing is loaded when the activity has no intent, since all the WebView setup lives
            // inside this branch.
            webView.loadUrl(url);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper must be attached here, before setContentView inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
