/*
 * Checks the launch path: the launcher intent must open MainActivity, which shows three toasts,
 * starts the Unity proxy activity and finishes; starting that proxy then makes it the player's
 * current activity.
 */
package com.google.github.ctg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralletec.basketballbattle.AndroidHost;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsThreeToastsStartsTheUnityProxyAndFinishes() throws Exception {
        Activity main = AndroidHost.launch();

        assertTrue(main instanceof MainActivity);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Starting the game", ShadowToast.getTextOfLatestToast());
        // Peeking leaves the intent queued, so startNext below can still take and start it.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(UnityPlayerProxyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The proxy sets UnityPlayer.currentActivity in onCreate, which setup runs, so the started
        // instance must be that field.
        assertSame(AndroidHost.startNext(main), UnityPlayer.currentActivity);
    }
}
