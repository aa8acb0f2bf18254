/*
 * Stand-in for the outside libcommon library, which no package registry serves. It holds only the
 * members this app calls: the JSON lists of backgrounds, stickers and fonts are read from the
 * app's assets (apps/backgrounds.json, apps/stickers.json, apps/fonts.json), null where the app
 * ships none, and dpToPx converts with the display density.
 */
package com.libwork.libcommon;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

    public static String getBackgroundsJson(Context context) {
        return readAsset(context, "apps/backgrounds.json");
    }

    public static String getStickersJson(Context context) {
        return readAsset(context, "apps/stickers.json");
    }

    public static String getFontsJson(Context context) {
        return readAsset(context, "apps/fonts.json");
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
