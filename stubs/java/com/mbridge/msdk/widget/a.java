// Stand-in for the ad SDK's no-double-click listener: passes a click on to onNoDoubleClick and drops
// a click that comes within MIN_INTERVAL_MS of the last one passed on.
package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class a implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onNoDoubleClick(view);
    }

    protected abstract void onNoDoubleClick(View view);
}
