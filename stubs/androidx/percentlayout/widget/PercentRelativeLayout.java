// Stand-in of androidx.percentlayout.widget.PercentRelativeLayout for this app: androidx.percentlayout
// is not served. The app only finds it in layouts and sets its visibility, so a plain RelativeLayout
// (without percentage sizing) covers it.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
