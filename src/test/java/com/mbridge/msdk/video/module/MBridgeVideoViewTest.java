/*
 * Clicks the ad SDK's video view and reads back what its click handler did: the click source set
 * on the campaign and the messages the view's two static actions logged under its tag. Each case
 * builds a fresh view on a Campaign with the given template mode.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import com.ralletec.basketballbattle.AndroidHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewTest {
    private static List<String> logged() {
        return AndroidHost.logged(MBridgeVideoView.TAG);
    }

    private static MBridgeVideoView view(RewardTemplateMode mode) {
        return new MBridgeVideoView(RuntimeEnvironment.getApplication(), new Campaign(mode));
    }

    @Test
    public void textViewClickGivesSourceOneAndVideoPlayClick() {
        // This campaign has no template mode at all, yet the TextView click must still give source
        // 1 and one play-click action.
        MBridgeVideoView view = view(null);
        view.getChildAt(0).performClick();
        assertEquals(1, view.b_3.triggerClickSource);
        assertEquals(List.of("access$10100 video_play_click"), logged());
    }

    @Test
    public void viewClickGivesSourceTwo() {
        MBridgeVideoView view = view(new RewardTemplateMode(1));
        view.performClick();
        assertEquals(2, view.b_3.triggerClickSource);
        assertEquals(List.of("access$10100 video_play_click"), logged());
    }

    /**
     * Template mode 902 must take the other action: only access$10000 is logged, with no
     * play-click event.
     */
    @Test
    public void templateMode902CallsAccess10000() {
        view(new RewardTemplateMode(902)).performClick();
        assertEquals(List.of("access$10000"), logged());
    }
}
