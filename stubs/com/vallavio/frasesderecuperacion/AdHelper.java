// Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the ad area empty.
package com.vallavio.frasesderecuperacion;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void setUpAds(Activity activity, LinearLayout adLayout) {
    }
}
