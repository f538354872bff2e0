/*
 * Finds which of PERMISSIONS are still missing and asks for them by adding a RequestFragment to
 * the activity. The fragment's fields are set before it is added. It asks in onStart, sorts the
 * results into denied ones and removes itself before calling the listener. When nothing is
 * missing, the listener is called at once, with no fragment involved.
 */
package com.unity3d.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.unity3d.outer.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK reads (phone state, storage) and tells the listener whether
 * they were all granted. The answer comes to a headless fragment, so the activity needs no
 * result method of its own.
 */
public class PermissionUtil {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String TAG = "unity_permission_request";
    private static final int REQUEST_CODE = 1001;

    /**
     * tips, when not empty, is shown as a toast if any permission is denied.
     */
    public static void permissionManager(Activity activity, String tips, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Before Android M, permissions are granted at install, so nothing counts as missing
            // and the listener hears onPermissionGranted straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.tips = tips;
        fragment.listener = listener;
        // The fragment has no view and is found only by TAG. commitAllowingStateLoss lets the add
        // go through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        String tips;
        PermissionListener listener;

        @Override
        public void onStart() {
            super.onStart();
            // onStart runs again each time the activity comes back to the foreground. Clearing
            // permissions after the first request makes sure the dialog is asked only once per
            // fragment.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < requested.length; i++) {
                // A permission with no matching grant result, as when the request was interrupted
                // and the arrays come back short, counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
            // The fragment removes itself before any callback, so a listener that calls
            // permissionManager again adds a fresh fragment rather than reusing this one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (!TextUtils.isEmpty(tips)) {
                    // The tip is shown only once, with the denied list going to the listener after
                    // it.
                    ToastUtil.show(getActivity(), tips);
                }
                listener.onPermissionDenied(denied);
            }
        }
    }
}
