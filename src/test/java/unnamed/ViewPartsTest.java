/*
 * Unit tests for small view and collection helpers under Robolectric. They cover the entry
 * iterator over a SimpleArrayMap and the lazy pair that creates each part once. They also cover
 * display ids, window insets wrapping, posted system UI visibility callbacks, hover routing
 * between the accessibility bridge and the view, and URL loading in the web view activity. Each
 * helper is built directly and checked through its own methods, or through Robolectric shadows
 * where the outcome lands on a looper, activity or WebView.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import androidx.collection.SimpleArrayMap;
import io.flutter.plugins.urllauncher.WebViewActivity;
import io.flutter.view.AccessibilityBridge;
import java.lang.reflect.Proxy;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.UninitializedPropertyAccessException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void entryIteratorWalksAndEditsTheMap() {
        SimpleArrayMap<String, Integer> map = new SimpleArrayMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        EntryIterator it = new EntryIterator(map);
        // Before the first next() there is no current entry: the key is null, the iterator is not
        // equal even to itself, the hash is 0, and remove throws.
        assertNull(it.getKey());
        assertFalse(it.equals(it));
        assertEquals(0, it.hashCode());
        assertThrows(IllegalStateException.class, it::remove);
        it.next();
        // On an entry it compares equal to, and hashes like, a plain entry with the same key and
        // value.
        assertEquals(new SimpleEntry<>("a", 1), it);
        assertEquals(new SimpleEntry<>("a", 1).hashCode(), it.hashCode());
        // setValue writes 10 into the map and returns the old value 1.
        assertEquals(1, it.setValue(10));
        it.next();
        // Removing "b" leaves no current entry, so getValue gives null and setValue returns null
        // without writing.
        it.remove();
        assertNull(it.getValue());
        assertNull(it.setValue(5));
        // After the removal the walk still reaches "c", then it ends and next() throws. The map is
        // left holding a=10 and c=3.
        it.next();
        assertEquals("c=3", it.toString());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(2, map.size());
        assertEquals(10, (int) map.get("a"));
    }

    @Test
    public void lazyPairMakesEachPartOnceAndRetriesNull() {
        int[] calls = new int[2];
        LazyPair pair = new LazyPair() {
            // The first createFirst call returns null and later calls return a new object.
            public PrimaryComponent createFirst() { return ++calls[0] < 2 ? null : new PrimaryComponent() {}; }
            public SecondaryComponent createSecond() { calls[1]++; return new SecondaryComponent() {}; }
        };
        // A null part is not kept, so the next getFirst builds again and then returns that same
        // object every time.
        assertNull(pair.getFirst());
        PrimaryComponent first = pair.getFirst();
        assertSame(first, pair.getFirst());
        assertSame(pair.getSecond(), pair.getSecond());
        // Two calls made the first part and one call made the second.
        assertArrayEquals(new int[] {2, 1}, calls);
    }

    @Test
    public void displayInfoIdsRiseByOne() {
        DisplayInfo a = new DisplayInfo(null), b = new DisplayInfo(null);
        // Each construction takes the counter as its id and then raises it, so the counter is
        // always the next id.
        assertEquals(a.instanceId + 1, b.instanceId);
        assertEquals(b.instanceId + 1, DisplayInfo.instanceCounter);
    }

    @Test
    public void insetsPickTheSdkImplementationAndCompareByIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WindowInsetsCompat insets = WindowInsetsProvider.INSTANCE.currentWindowInsets(activity);
        // The implementation class is chosen by the SDK level Robolectric runs at.
        assertEquals(InsetsImpl34.class, insets.impl.getClass());
        // Wrapping the raw insets again gives an equal object with the same hash, since comparison
        // goes by the wrapped insets.
        assertEquals(insets, WindowInsetsCompat.toCompat(insets.impl.insets));
        assertEquals(insets.hashCode(), WindowInsetsCompat.toCompat(insets.impl.insets).hashCode());
        assertEquals(new WindowInsetsCompat(), new WindowInsetsCompat());
        assertNotEquals(insets, new WindowInsetsCompat());
        // A null argument throws instead of giving an empty wrapper.
        assertThrows(NullPointerException.class, () -> WindowInsetsCompat.toCompat(null));
    }

    @Test
    public void visibilityChangeIsPostedThenTold() {
        View root = Robolectric.setupActivity(Activity.class).getWindow().getDecorView();
        List<Integer> told = new ArrayList<>();
        // The change is posted to the main looper, so nothing is received until the looper runs.
        new SystemUiVisibilityListener(told::add, root).onSystemUiVisibilityChange(4);
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4), told);
    }

    @Test
    public void hoverGoesToTheBridgeFirstElseTheView() {
        FlutterHoverView view = new FlutterHoverView(ctx, 0, 0, 0);
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 0, 0, 0);
        // With no hover handler, and with a handler that has no bridge on a non-clickable view,
        // the event is not handled.
        assertFalse(view.onHoverEvent(e));
        view.hoverHandler = new FlutterHoverHolder();
        assertFalse(view.onHoverEvent(e));
        view.setClickable(true);
        boolean[] consume = {true};
        // This bridge consumes the event only when consume is set and the ignore flag passed in is
        // true.
        view.hoverHandler.bridge = new AccessibilityBridge() {
            public boolean onAccessibilityHoverEvent(MotionEvent m, boolean ignore) { return consume[0] && ignore; }
        };
        // The bridge took the event, so the view reports it handled without marking itself
        // hovered.
        assertTrue(view.onHoverEvent(e));
        assertFalse(view.isHovered());
        consume[0] = false;
        // The bridge declines, so the clickable view handles the hover itself and becomes hovered.
        assertTrue(view.onHoverEvent(e));
        assertTrue(view.isHovered());
    }

    @Test
    public void urlClientLoadsInTheActivityWebview() {
        // The proxy answers every method with the URI, so getUrl returns it.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse("https://example.com/x"));
        WebViewActivity activity = new WebViewActivity();
        UrlOverrideClient client = new UrlOverrideClient(activity);
        // The activity's webview is not yet assigned, so the client cannot load and throws.
        assertThrows(UninitializedPropertyAccessException.class, () -> client.shouldOverrideUrlLoading(null, request));
        activity.webview = new WebView(ctx);
        // The client reports the load as handled and sends the URL to the activity's own WebView.
        assertTrue(client.shouldOverrideUrlLoading(null, request));
        assertEquals("https://example.com/x", shadowOf(activity.webview).getLastLoadedUrl());
    }
}
