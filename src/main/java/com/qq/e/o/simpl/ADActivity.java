package com.qq.e.o.simpl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.o.utils.ActivityManager;

/**
 * The SDK's own screen, started by Utils.startActivity. For the delegate "wv_splash" it shows the
 * landing page whose URL arrives in the "app_id" extra; any other delegate closes at once.
 */
public class ADActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String delegateName = getIntent().getStringExtra("activity_delegate_name");
        // The screen is registered before the branch, so even one that finishes at once is tracked
        // until onDestroy removes it.
        ActivityManager.add(this, delegateName);
        if ("wv_splash".equals(delegateName)) {
            WebView webView = new WebView(this);
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra("app_id"));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.setForeground(this, true);
    }

    @Override
    protected void onPause() {
        ActivityManager.setForeground(this, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This removes the screen from both lists, so a destroyed screen is never reported as
        // foreground or finished again.
        ActivityManager.remove(this);
        super.onDestroy();
    }
}
