package com.telbero.android.app11084;

import android.content.res.Resources;

public class SGApplicationInfosUtil {
    /**
     * True on a device whose smallest width is at least 600dp, Android's tablet bucket (sw600dp).
     */
    public static boolean isIsTabletApp() {
        // System resources describe the whole device, not this app's configuration.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
