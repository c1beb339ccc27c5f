/*
 * Static helpers that convert a fixed 15dp size to pixels and check whether a package appears
 * among installed applications.
 */
package com.wellanex.camera.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.List;

public final class SystemUtils {

    private static Point screenSize = null;

    // Returns 15dp converted to pixels for the current display.
    public static int dpToPx(Context context) {
        Resources rc = context.getResources();
        // The int cast truncates, so density 1.5 gives 22, not 23.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, rc.getDisplayMetrics());
    }

    /**
     * Scans every installed application and compares package names exactly and case-sensitively,
     * so a null name never matches and yields false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(0);
        Iterator<ApplicationInfo> application = appList.iterator();
        ApplicationInfo appInfo;
        do {
            // Checking for more entries before reading one means an empty list returns false
            // without calling next.
            if(!application.hasNext()) {
                return false;
            }

            appInfo = application.next();
        } while(!appInfo.packageName.equals(packageName));

        return true;
    }
}
