/*
 * Callback that receives the bitmap of a tapped background.
 */
package com.lanrovex.decor;

import android.graphics.Bitmap;

public interface BackgroundSelectListener {
    public void onSelected(Bitmap bitmap);
}
