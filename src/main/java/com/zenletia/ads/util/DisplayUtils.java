package com.zenletia.ads.util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {

    /**
     * dp to whole pixels, rounded; 50 dp at density 3.0 gives 150.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
