// Stand-in for Google Mobile Ads' AdView (no ad service here): a plain view (usable from layout
// XML) that loadAd leaves showing no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
