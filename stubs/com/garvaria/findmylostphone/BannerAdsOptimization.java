// Stand-in for the ad network's banner loader, which can't be reached here: it loads no ad.
package com.garvaria.findmylostphone;

import android.content.Context;
import android.widget.RelativeLayout;

public class BannerAdsOptimization {

    public static void BannerAdd(Context context, RelativeLayout container) {
    }
}
