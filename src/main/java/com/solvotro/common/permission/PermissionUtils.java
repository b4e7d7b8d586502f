/*
 * Collects the permissions in the requested groups that are not yet granted. If none are missing,
 * the callback fires at once. Otherwise a RequestFragment is added to the caller's activity; it
 * asks the system only for the missing ones and reports granted or denied. The callback is handed
 * to the fragment as a field, not through its arguments, so it lives only as long as that fragment
 * instance.
 */
package com.solvotro.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvotro.base.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Permissions already granted answer at once; the others are asked
 * for through the system dialog by a headless fragment added to the activity, which reports the
 * user's answer to the callback.
 */
public class PermissionUtils {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * From TIRAMISU on, the media read permissions replace the external storage pair, so STORAGE
     * names different permissions depending on the platform version.
     */
    private static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    private static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    /** The app's common set: location, storage, camera and phone state. */
    public static void requestPermission(Context context, PermissionCallback callback) {
        request(context, callback, LOCATION, STORAGE, CAMERA, PHONE_STATE);
    }

    /** Location and storage. */
    public static void requestPermissions(Context context, PermissionCallback callback) {
        request(context, callback, LOCATION, STORAGE);
    }

    public static void requestLocationPermission(Context context, PermissionCallback callback) {
        request(context, callback, LOCATION);
    }

    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        request(context, callback, STORAGE);
    }

    public static void requestPhoneState(Context context, PermissionCallback callback) {
        request(context, callback, PHONE_STATE);
    }

    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        request(context, callback, CAMERA);
    }

    public static void requestCameraStorage(Context context, PermissionCallback callback) {
        request(context, callback, CAMERA, STORAGE);
    }

    public static void requestCallPhonePermission(Context context, PermissionCallback callback) {
        request(context, callback, CALL_PHONE);
    }

    /** Camera and microphone for recording, storage for the clip. */
    public static void requestVideoPermission(Context context, PermissionCallback callback) {
        request(context, callback, CAMERA, RECORD_AUDIO, STORAGE);
    }

    private static void request(Context context, PermissionCallback callback, String[]... groups) {
        List<String> missing = new ArrayList<>();
        for (String[] group : groups) {
            for (String permission : group) {
                // Each permission is checked on its own, so a group can be half granted: with fine
                // location granted and coarse not, only coarse is asked for.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // Nothing is missing, so no fragment and no dialog are needed; onGranted runs
        // synchronously on the calling thread.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            // No screen to ask on.
            callback.onDenied();
            return;
        }
        // The list goes into the arguments for the fragment to read in onCreate; the callback is a
        // plain field set before the fragment is added.
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(RequestFragment.KEY_PERMISSIONS, missing.toArray(new String[0]));
        fragment.setArguments(args);
        fragment.callback = callback;
        // Headless add with no tag; commitNow runs the transaction right away, and allowing state
        // loss keeps a call made after the activity saved its state from throwing.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    /** The context's activity, else the activity in front. */
    private static FragmentActivity findActivity(Context context) {
        // Unwraps wrapper contexts until an activity turns up; a context that is not an activity,
        // such as the application, ends at a non-wrapper base and falls back to the front
        // activity.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        Activity current = AppContextHolder.getInstance().getCurrentActivity();
        // A front activity that is not a FragmentActivity counts as none, so the request is
        // denied.
        return current instanceof FragmentActivity ? (FragmentActivity) current : null;
    }

    /** Asks once when added, reports the answer and removes itself. */
    public static class RequestFragment extends Fragment {
        static final String KEY_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 1;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // request sets callback before every add, so null here means the system rebuilt this
            // fragment.
            if (callback == null) {
                // Re-created after the process was restored: nobody waits for the answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requireArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Empty arrays, as when the request is interrupted, count as denied; otherwise every
            // entry must be granted, so [GRANTED, DENIED] leaves granted false.
            boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The field is cleared before answering, so a repeated result for this fragment is
            // ignored by the check above.
            PermissionCallback answer = callback;
            callback = null;
            // The fragment removes itself before the callback runs, so a callback that starts a
            // new request adds a fresh fragment.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                answer.onGranted();
            } else {
                answer.onDenied();
            }
        }
    }
}
