// Stand-in for the url_launcher plugin's WebViewActivity: an Activity holding its WebView.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    public WebView webview;
}
