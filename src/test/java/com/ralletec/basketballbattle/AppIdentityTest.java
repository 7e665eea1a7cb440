/*
 * Reads the package's info with its permissions and checks it against the build: same id, version
 * code and name, and each of four C2D_MESSAGE permissions from different packages both declared
 * and requested by the manifest.
 */
package com.ralletec.basketballbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdentityTest {
    @Test
    public void manifestNamesBuildConfigsAppAndDeclaresAndUsesEveryC2dMessagePermission() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                BuildConfig.APPLICATION_ID, PackageManager.GET_PERMISSIONS);
        assertEquals(BuildConfig.APPLICATION_ID, info.packageName);
        // getLongVersionCode returns a long, so the int VERSION_CODE widens and the long overload
        // of assertEquals compares them.
        assertEquals(BuildConfig.VERSION_CODE, info.getLongVersionCode());
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);

        List<String> declared = new ArrayList<>();
        // permissions holds the manifest's own permission declarations, while requestedPermissions
        // holds its uses-permission entries; each name must be in both.
        for (PermissionInfo permission : info.permissions) {
            declared.add(permission.name);
        }
        List<String> requested = Arrays.asList(info.requestedPermissions);
        for (String c2dMessage : new String[] {com.evernote.android.job.Manifest.permission.C2D_MESSAGE,
                com.fyber.Manifest.permission.C2D_MESSAGE, com.tonyodev.fetch.Manifest.permission.C2D_MESSAGE,
                net.mivivan.android.cat.Manifest.permission.C2D_MESSAGE}) {
            // The name doubles as the failure message, so a failing run says which permission is
            // missing.
            assertTrue(c2dMessage, declared.contains(c2dMessage));
            assertTrue(c2dMessage, requested.contains(c2dMessage));
        }
    }
}
