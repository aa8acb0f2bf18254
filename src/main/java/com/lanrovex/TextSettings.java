/*
 * The typeface and text size the app's messages are drawn with, one instance for the whole app.
 */
package com.lanrovex;

import android.graphics.Typeface;

public class TextSettings {

    private static TextSettings instance;

    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 48;

    public static synchronized TextSettings getInstance() {
        if (instance == null) {
            instance = new TextSettings();
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
