// Stand-in for the Flutter embedding's FlutterView: a plain View (the three ints are not used).
package unnamed;

import android.content.Context;
import android.view.View;

public class FlutterView extends View {
    public FlutterView(Context context, int i, int i2, int i3) {
        super(context);
    }
}
