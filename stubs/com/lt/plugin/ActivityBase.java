package com.lt.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the app-builder host's ActivityBase (com.lt.plugin), which can't be had here: the
 * base of the host's activities, and itself the host's page on which the script runs its plug-in
 * calls. Its container is the content frame. A permission that is held answers at once; else it is
 * asked for, and the user's answer goes to the listener (a refusal shows the reason as a toast).
 */
public class ActivityBase extends Activity {
    private static final int REQUEST_PERMISSION = 1;

    private PermissionListener permissionListener;
    private int permissionReason;

    public interface PermissionListener {
        void onPermissionResult(boolean isGrant);
    }

    public ViewGroup getContainerView() {
        return findViewById(android.R.id.content);
    }

    public void requestPermission(PermissionListener listener, int reasonRes, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionResult(true);
            return;
        }
        permissionListener = listener;
        permissionReason = reasonRes;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || permissionListener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionListener listener = permissionListener;
        permissionListener = null;
        if (!granted && permissionReason != 0) {
            PluginUtils.toast(this, getString(permissionReason));
        }
        listener.onPermissionResult(granted);
    }

    /** A page's switch; the host's page has none, so the default holds. */
    public boolean optBoolean(int key, boolean defaultValue) {
        return defaultValue;
    }
}
