// Stand-in for the Google Mobile Ads SDK, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Shows nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** Takes no room, like a banner that has not loaded. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
