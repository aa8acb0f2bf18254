/*
 * Lets the user pick a text size with a seek bar, previewing it on a sample TextView drawn in the
 * current TextSettings typeface. The seek bar and the preview both start from the stored
 * TextSettings size divided by display density. Apply writes the seek bar's progress times the
 * display density back to TextSettings, and Cancel returns the seek bar and preview to the stored
 * size. The layout is set in the constructor, so the views exist, and getSizeText() works, right
 * after construction and before the dialog is shown.
 */
package com.lanrovex.decor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nmalab.new_year_sms.R;
import com.lanrovex.AppContextProvider;
import com.lanrovex.TextSettings;

public class FontSizeDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView applyButton;
    private TextView sizeText;
    private SeekBar seekBar;

    public FontSizeDialog(Activity activity) {
        super(activity);
        // Comes before setContentView, since Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_size_changer);
        sizeText = findViewById(R.id.fontSizeTextView);
        sizeText.setTypeface(TextSettings.getInstance().getTypeface());
        // Example: a stored size of 48 on a display density of 3.0 previews at 16.
        // setTextSize(float) takes scaled pixels.
        sizeText.setTextSize(TextSettings.getInstance().getTextSize() / AppContextProvider.getContext().getResources().getDisplayMetrics().density);
        cancelButton = findViewById(R.id.buttonCancel);
        applyButton = findViewById(R.id.buttonApply);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        seekBar = findViewById(R.id.fontSizeSeekBar);
        // The cast truncates, so a quotient of 16.7 puts the thumb at 16.
        seekBar.setProgress((int) (TextSettings.getInstance().getTextSize() / AppContextProvider.getContext().getResources().getDisplayMetrics().density));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int currentProgress = seekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The preview follows the thumb live, one progress step per text-size unit.
                currentProgress = progress;
                sizeText.setTextSize(currentProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sizeText.setTextSize(currentProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeText.setTextSize(currentProgress);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCancel: {
                seekBar.setProgress((int) (TextSettings.getInstance().getTextSize() / AppContextProvider.getContext().getResources().getDisplayMetrics().density));
                sizeText.setTextSize(TextSettings.getInstance().getTextSize() / AppContextProvider.getContext().getResources().getDisplayMetrics().density);
                cancel();
            }
            break;

            case R.id.buttonApply: {
                // Stores the seek bar's progress in pixels, as the other lines read it; the dismiss
                // after the switch closes the dialog.
                TextSettings.getInstance().setTextSize(seekBar.getProgress() * AppContextProvider.getContext().getResources().getDisplayMetrics().density);
            }
            break;
        }
        // Runs after both cases, so Cancel also reaches dismiss() after cancel().
        dismiss();
    }

    public TextView getSizeText() {
        return sizeText;
    }
}
