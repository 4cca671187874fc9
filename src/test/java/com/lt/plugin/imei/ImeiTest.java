/*
 * Checks the Imei plug-in's imei and oaid calls on a Robolectric host whose ANDROID_ID is set in
 * both Settings tables. imei answers with that id when READ_PHONE_STATE is held. When it is not,
 * imei asks for the permission and answers an empty msg on refusal; it also answers empty when
 * ResultUtils.allowed is false. oaid keeps its first value for the life of each Imei object.
 */
package com.lt.plugin.imei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.ResultUtils;
import com.qq.e.o.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImeiTest {
    private final List<String> results = new ArrayList<>();
    private final Imei imei = new Imei();
    private ActivityBase activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // The id that the imei answer is compared against.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A device answers System's android_id from Secure; Robolectric keeps the two tables apart.
        Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // allowed is static, so the test that clears it would otherwise leave it false for the
        // others.
        ResultUtils.allowed = true;
    }

    @Test
    public void imeiWithThePermissionIsTheAndroidIdWhereTheDeviceIdsAreClosed() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission held, imei answers at once with the ANDROID_ID from setUp as msg.
        imei.imei(new JSONObject(), activity, results::add);
        assertEquals(Collections.singletonList("{\"code\":0,\"msg\":\"a1b2c3d4e5f60718\"}"), results);
    }

    @Test
    public void imeiAsksForThePermissionAndARefusalGivesNothing() {
        // Without the permission, the call requests it and answers nothing until the result comes
        // back.
        imei.imei(new JSONObject(), activity, results::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertEquals(Collections.emptyList(), results);

        // A denial fed through the host's onRequestPermissionsResult gives code 0 with an empty
        // msg, plus a toast with plugin_imei_f.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("{\"code\":0,\"msg\":\"\"}"), results);
        assertEquals(activity.getString(R.string.plugin_imei_f), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imeiIsEmptyWithoutAskingWhenNotAllowed() {
        // With allowed false, imei answers empty even though the permission is held, and it never
        // requests it.
        ResultUtils.allowed = false;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        imei.imei(new JSONObject(), activity, results::add);
        assertEquals(Collections.singletonList("{\"code\":0,\"msg\":\"\"}"), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void oaidIsTheDevicesAdIdAndStaysCached() {
        imei.oaid(new JSONObject(), activity, results::add);
        // ANDROID_ID changes between the first two calls on one Imei, yet their results are equal,
        // so the value is cached in that object; a new Imei reads again and gives a different
        // result.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
        imei.oaid(new JSONObject(), activity, results::add);
        new Imei().oaid(new JSONObject(), activity, results::add);

        assertEquals(results.get(0), results.get(1));
        assertNotEquals(results.get(0), results.get(2));
    }
}
