/*
 * Keeps link navigation inside the activity's own WebView. The requested URL is loaded into
 * activity.webview, rather than into the view argument, and the load is reported as handled.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.urllauncher.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class UrlOverrideClient extends WebViewClient {
    public final WebViewActivity activity;

    public UrlOverrideClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        WebView webView = this.activity.webview;
        if (webView != null) {
            webView.loadUrl(webResourceRequest.getUrl().toString());
            return true;
        }
        // When the activity's webview was never set, this Kotlin intrinsic throws
        // UninitializedPropertyAccessException, so the throw null below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("webview");
        throw null;
    }
}
