package com.qq.e.o.utils.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions for code that has no screen of its own: permissions that are
 * granted already are answered at once; else this screen asks the user, hands the answer to the
 * listener and closes. One request at a time.
 */
public class PermissionActivity extends Activity {
    /**
     * Only one listener is held. A second request made before the first is answered replaces it,
     * and the first listener is never called.
     */
    private static RequestListener pending;

    public interface RequestListener {
        /** Some were denied; the second list holds those that the user asked never to be asked again. */
        void onDenied(List<String> denied, List<String> neverAskAgain);

        void onGranted(List<String> granted);
    }

    public static void requestPermission(Context context, String[] permissions, RequestListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            // Every permission must already be granted to skip the screen. If one is missing, the
            // whole array is asked again. An empty array counts as granted, and onGranted gets an
            // empty list.
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onGranted(Arrays.asList(permissions));
            return;
        }
        pending = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK lets a context that is not an Activity, such as the application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> neverAskAgain = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A denial with no rationale to show is counted as "never ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAskAgain.add(permissions[i]);
                }
            }
        }
        // The listener is taken and cleared before any callback runs, so a new request made from
        // inside the callback keeps its own listener.
        RequestListener listener = pending;
        pending = null;
        finish();
        if (listener == null) {
            return;
        }
        // Empty results, as when the request is interrupted, go to onDenied with empty lists
        // rather than to onGranted.
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onGranted(granted);
        } else {
            listener.onDenied(denied, neverAskAgain);
        }
    }
}
