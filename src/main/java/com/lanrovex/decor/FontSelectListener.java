/*
 * Callback that receives the Typeface the user picked.
 */
package com.lanrovex.decor;

import android.graphics.Typeface;

public interface FontSelectListener {

    public void onFontSelected(Typeface typeface);
}
