// Stand-in for the Google Mobile Ads SDK's AdView (not the real SDK): a plain View that keeps the last request and counts pause/resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;
    private int pauseCount, resumeCount;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only records it; the real view fetches an ad.
     */
    public void loadAd(AdRequest request) { lastRequest = request; }

    public void pause() { pauseCount++; }

    public void resume() { resumeCount++; }

    // Test-facing.
    public AdRequest getLastRequest() { return lastRequest; }
    public int getPauseCount() { return pauseCount; }
    public int getResumeCount() { return resumeCount; }
}
