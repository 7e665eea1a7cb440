/*
 * Handles a click inside the video view by recording on b_3 whether a text view was clicked, then
 * taking one of two paths on the outer view depending on the reward template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1 extends a
  {
    final MBridgeVideoView$12 parent;

    MBridgeVideoView$12$1(MBridgeVideoView$12 parent)  {
      super();
      this.parent = parent;
    }
    
    @Override
    protected final void onNoDoubleClick(View view)
    {
      // Text views report click source 1, any other view reports 2
      if (view instanceof TextView) {
        this.parent.this$0.b_3.setTriggerClickSource(1);
      } else {
        this.parent.this$0.b_3.setTriggerClickSource(2);
      }
      // Checking getRewardTemplateMode for null first guards the f() call. A value of 902 selects
      // the first path; any other value, or no mode at all, passes "video_play_click" to the
      // second path.
      if (this.parent.this$0.b_3.getRewardTemplateMode() != null && this.parent.this$0.b_3.getRewardTemplateMode().f() == 902) {
        MBridgeVideoView.access$10000(this.parent.this$0);
      } else {
        MBridgeVideoView.access$10100(this.parent.this$0, "video_play_click");
      }
    }
  }
