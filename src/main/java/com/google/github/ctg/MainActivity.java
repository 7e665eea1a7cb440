/*
 * Calls huluxia.toast three times, then starts UnityPlayerProxyActivity and finishes, so it sets
 * no layout of its own.
 */
package com.google.github.ctg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import beijuge.huluxia;

import com.unity3d.player.UnityPlayerProxyActivity;

public class MainActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		huluxia.toast(this);
		huluxia.toast(this);
		huluxia.toast(this);
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, UnityPlayerProxyActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from the Unity activity
        // does not return here.
        finish();
    }
}
