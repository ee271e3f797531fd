/*
 * Wraps a single runtime-permission request. requestPermissions checks each permission through the
 * delegate and either reports to the callback at once when all are granted or asks the delegate to
 * request only the missing ones. The host must pass the system's answer to
 * onRequestPermissionsResult, which reports it and then drops the callback, so at most one system
 * answer is delivered. canOpenCamera is a separate camera probe.
 */
package org.cybelix.android.util;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private PermissionDelegate delegate;
    private ResultCallback callback;

    /**
     * Sums the codes: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any denial makes the
     * sum nonzero, e.g. {0, -1, 0} sums to -1; an empty array counts as all granted.
     */
    public boolean allGranted(int[] result) {
        int a = 0;
        for (int i : result) {
            a += i;
        }
        return a == 0;
    }

    public PermissionHelper(PermissionDelegate delegate, ResultCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    /**
     * Request permissions if needed
     */
    public void requestPermissions(int requestCode, String[] permissions) {
        List<String> unGrantedPermissions = new ArrayList<>(permissions.length);
        // The per-permission result is reported only when nothing is missing; otherwise the
        // system's answer replaces it.
        int[] result = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!delegate.isPermissionGranted(permission)) {
                unGrantedPermissions.add(permission);
                result[i] = PackageManager.PERMISSION_DENIED;
            } else {
                result[i] = PackageManager.PERMISSION_GRANTED;
            }
        }

        if (unGrantedPermissions.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsResult(requestCode, permissions, result, true);
            }
        } else {
            String[] array = new String[unGrantedPermissions.size()];
            unGrantedPermissions.toArray(array);

            delegate.requestPermissions(requestCode, array);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            callback.onPermissionsResult(requestCode, permissions, grantResults, allGranted(grantResults));
            // Cleared so that any later result is not delivered.
            callback = null;
        }
    }

    public interface ResultCallback {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean allGranted);
    }

    public interface PermissionDelegate {

        /**
         * A method for simple permission check, like ActivityCompat.checkSelfPermission
         * @param permission the permission to check
         * @return true if the permission is granted
         */
        boolean isPermissionGranted(String permission);

        /**
         * A method to start request permission
         * @param requestCode the request code
         * @param permissions the permissions not granted yet
         */
        void requestPermissions(int requestCode, String[] permissions);

    }

    /**
     * Opens the back camera and writes its own parameters back; any exception, including the one
     * from a null camera on a device with none, gives false, and an opened camera is always
     * released.
     */
    public static boolean canOpenCamera() {
        Camera c = null;
        boolean result = true;
        try {
            c = Camera.open();
            Camera.Parameters mParameters = c.getParameters();
            c.setParameters(mParameters);
        }
        catch (Exception e) {
            result = false;
        }

        try {
            if (c != null) {
                c.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
