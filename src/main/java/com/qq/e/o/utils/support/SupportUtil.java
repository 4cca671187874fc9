package com.qq.e.o.utils.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer. From API 24 the file is shared through the
 * FileProvider whose authority is the app's package name plus ".hxfileprovider".
 */
public class SupportUtil {

    public static Uri getFileUriIn(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".hxfileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(getFileUriIn(context, file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri. NEW_TASK allows a context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
