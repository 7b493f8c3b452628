// Stand-in for the ad network's native ad loader, which can't be reached here: it loads no ad.
package com.garvaria.findmylostphone;

import android.content.Context;
import android.widget.LinearLayout;

public class Custom {

    public static void loadNativeAd(Context context, int layout, LinearLayout container) {
    }
}
