/*
 * Helpers the Robolectric tests share: launch and startNext both end in start, which loads the
 * intent's component class by name and runs it through Robolectric's full setup.
 */
package com.ralletec.basketballbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What Robolectric, as the Android host, does and shows: opens the app as a launcher does, starts
 * what an activity started, and tells what was logged and what view was added last.
 */
public final class AndroidHost {
    private AndroidHost() {
    }

    /**
     * Uses the launch intent a home screen would fire for this app id; if none resolves it is null
     * and start throws a NullPointerException.
     */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return start(intent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call starts the next queued
     * activity, and an intent that was only peeked is still there.
     */
    public static Activity startNext(Activity activity) throws ClassNotFoundException {
        return start(shadowOf(activity).getNextStartedActivity());
    }

    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The last child of the content frame is the view added most recently; with no children
     * getChildAt(-1) gives null.
     */
    public static View lastAddedView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * asSubclass throws ClassCastException if the named component is not an Activity.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
