/*
 * Shows a dialog with one styled button per font listed in the app's fonts JSON, and reports the
 * chosen Typeface to a FontSelectListener. The JSON is read once in the constructor, so callers
 * can check hasFonts() before showing the dialog, and onCreate then parses the "fonts" array to
 * build the buttons. Each button keeps its font file name as a tag. A click rebuilds the Typeface
 * from that tag, passes it on and closes the dialog.
 */
package com.lanrovex.decor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.libwork.libcommon.CommonUtils;
import com.nmalab.new_year_sms.R;
import com.lanrovex.AppContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontSelectorDialog extends Dialog {

    private LinearLayout fontHolder;
    public Activity activity;
    public FontSelectListener listener;

    private String fontsJson;
    /**
     * True only when the JSON string is non-null and non-empty; it does not check that the JSON
     * parses or lists any font.
     */
    private boolean fontsFound;
    public FontSelectorDialog(Activity activity, FontSelectListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;

        fontsJson = CommonUtils.getFontsJson(activity);
        if (fontsJson != null && fontsJson.length() > 0) {
            fontsFound = true;
        } else {
            fontsFound = false;
        }
    }

    public boolean hasFonts() {
        return this.fontsFound;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_selector);
        fontHolder = findViewById(R.id.fontSelectorHolder);

        // With no JSON the dialog still opens, showing an empty holder.
        if( fontsJson == null || fontsJson.length() == 0 ) {
             return;
        }

        try {
            JSONObject topObj = new JSONObject(fontsJson);
            JSONArray fontsJSONArray = topObj.getJSONArray("fonts");

            for (int i = 0; i < fontsJSONArray.length(); i++) {
                JSONObject fontObj = fontsJSONArray.getJSONObject(i);

                Button button = new Button(activity);
                // Each button is a fixed 200dp wide with 2dp margins on every side. Margins set
                // after setLayoutParams still apply, because the same params object is changed.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(200), ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(layoutParams);
                button.setBackgroundColor(Color.parseColor("#ff57d0f0"));
                int margin = CommonUtils.dpToPx(2);
               layoutParams.setMargins(margin, margin, margin, margin);
                button.setText(activity.getString(R.string.font_colon) + fontObj.getString("font_title"));
                button.setTypeface(Typeface.createFromAsset(AppContextProvider.getContext().getAssets(), "apps/fonts/" + fontObj.getString("font_file")));
                // The tag keeps the file name so the click handler needs no per-button field; a
                // button tagged "a.ttf" loads "apps/fonts/a.ttf".
                button.setTag(fontObj.getString("font_file"));
                fontHolder.addView(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fontTag = (String) v.getTag();
                        listener.onFontSelected(Typeface.createFromAsset(AppContextProvider.getContext().getAssets(), "apps/fonts/" + fontTag));
                        dismiss();
                    }
                });
            }


        } catch (Exception e) {
            // Buttons added before a malformed entry remain, so the list can be partial.
            return;
        }

    }


}
