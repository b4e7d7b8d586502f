/*
 * Checks that PermissionUtils asks only for permissions not yet granted and turns the activity's
 * permission result into one PermissionCallback call. A request goes out through the activity,
 * where the shadow records it. The test answers by calling onRequestPermissionsResult with the
 * recorded request code and permissions.
 */
package com.solvotro.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A request goes through the system dialog; the user's answer reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Answers are appended in order, so the list shows both how many callbacks ran and in what
     * sequence.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    @Test
    public void grantedAndDeniedAnswersReachTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PermissionUtils.requestCameraPermission(activity, callback);
        ShadowActivity.PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, camera.requestedPermissions);
        // Delivering the result alone does not change granted state; granting on the application
        // is what lets the second camera request below find the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // granted now: answered at once, nothing asked
        PermissionUtils.requestCameraPermission(activity, callback);
        // The last recorded request is still the camera one, so no new request was made and
        // onGranted was called at once.
        assertSame(camera, shadowOf(activity).getLastRequestedPermission());

        PermissionUtils.requestLocationPermission(activity, callback);
        ShadowActivity.PermissionsRequest location = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, location.requestedPermissions);
        // One denied permission of the two location permissions is enough to call onDenied.
        activity.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("granted", "granted", "denied"), answers);
    }
}
