/*
 * Keeps every link clicked inside a WebView loading in that same WebView by returning true.
 */
package me.evvivex.manzo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController extends WebViewClient {

    public WebViewController() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);

        return true;
    }
}
