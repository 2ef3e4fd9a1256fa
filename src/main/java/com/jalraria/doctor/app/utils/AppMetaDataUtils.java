/*
 * Reads string values from the app's own manifest meta-data and falls back to a caller-supplied
 * default.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppMetaDataUtils {

    /**
     * Returns null when the package is not found (the exception is caught and dropped) or when the
     * application declares no meta-data.
     */
    public static Bundle getMetaData(PackageManager packageManager, String packageName) {
        Bundle metaData = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return metaData;
    }

    public static String getMetaValue(Context context, String key, String defaultValue) {
        String appInfo = defaultValue;
        Bundle bundle = getMetaData(context.getPackageManager(), context.getPackageName());
        if (bundle != null && bundle.containsKey(key)) {
            // If the key exists but holds a non-string value, Bundle.getString returns null, so
            // the caller gets null rather than defaultValue.
            appInfo = bundle.getString(key);
        }
        return appInfo;
    }
}
