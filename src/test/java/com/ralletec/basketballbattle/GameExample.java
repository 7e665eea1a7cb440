package com.ralletec.basketballbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mbridge.msdk.video.module.Campaign;
import com.mbridge.msdk.video.module.MBridgeVideoView;
import com.mbridge.msdk.video.module.RewardTemplateMode;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the app under Robolectric as a launcher does and prints what happens.
 * Run with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        Activity main = Launcher.launch();
        System.out.println("toasts shown: " + ShadowToast.shownToastCount()
                + ", each with the text: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).peekNextStartedActivity();
        System.out.println("MainActivity started: " + started.getComponent().getClassName());
        System.out.println("MainActivity finishing: " + main.isFinishing());
        Launcher.startNext(main);
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity.getClass().getName());

        // The ad SDK: a video view with a campaign of its own, its TextView clicked once.
        Campaign campaign = new Campaign(new RewardTemplateMode(1));
        MBridgeVideoView videoView = new MBridgeVideoView(UnityPlayer.currentActivity, campaign);
        videoView.getChildAt(0).performClick();
        System.out.println("ad click: trigger click source " + campaign.triggerClickSource);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MBridgeVideoView")) {
            System.out.println("ad view logged: " + item.msg);
        }
    }
}
