// Stand-in for the ad SDK's video view: a FrameLayout with one TextView, both clicked through one
// MBridgeVideoView$12$1 handler; the two actions the handler calls log what they were asked.
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBridgeVideoView extends FrameLayout {
    static final String TAG = "MBridgeVideoView";

    final Campaign b_3;

    public MBridgeVideoView(Context context, Campaign campaign) {
        super(context);
        b_3 = campaign;
        TextView textView = new TextView(context);
        addView(textView);
        MBridgeVideoView$12$1 handler = new MBridgeVideoView$12$1(new MBridgeVideoView$12(this));
        setOnClickListener(handler);
        textView.setOnClickListener(handler);
    }

    static void access$10000(MBridgeVideoView view) {
        Log.i(TAG, "access$10000");
    }

    static void access$10100(MBridgeVideoView view, String event) {
        Log.i(TAG, "access$10100 " + event);
    }
}
