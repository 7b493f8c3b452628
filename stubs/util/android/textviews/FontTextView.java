// Stand-in for the outside library's FontTextView: a plain TextView with the constructor that
// layout inflation calls, as the code names no font.
package util.android.textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
