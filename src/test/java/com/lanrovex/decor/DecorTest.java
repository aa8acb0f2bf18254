/*
 * Checks the background and sticker pickers, the font selector and the font size dialog against
 * the JSON lists and images in the test assets, with a plain Robolectric activity as host. Views
 * are measured and laid out by hand because nothing is attached to a window. Images are judged by
 * the colour of their centre pixel. NoDataActivity swaps in assets that hold no lists, which
 * covers the empty case.
 */
package com.lanrovex.decor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.TextSettings;
import com.nmalab.new_year_sms.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DecorTest {

    /** A host whose assets hold none of the app's JSON lists. */
    public static class NoDataActivity extends Activity {
        /**
         * CommonUtils reads its lists through the given context's getAssets, so here opening a
         * list path fails with IOException and readAsset returns null.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * TextSettings holds one instance for the whole process and the size test stores 60, so each
     * test starts again from 48.
     */
    @Before
    public void storedSize() {
        TextSettings.getInstance().setTextSize(48);
    }

    /**
     * An exact 480 by 800 measure and layout make the RecyclerView and GridView create their child
     * views without a window.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Masking with 0xffffff drops the alpha byte, so only the RGB value is compared.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void backgroundRowsShowTheBundledImagesAndHandOnTheTappedOne() {
        List<Bitmap> picked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BackgroundAdapter(activity, picked::add));
        layOut(list);

        // The test assets are expected to give three rows, all of which fit within the 800 px
        // height.
        assertEquals(3, list.getChildCount());
        ImageView second = list.getChildAt(1).findViewById(R.id.recyclerItem);
        Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
        assertEquals(0xC62828, centre(shown));
        second.performClick();
        assertEquals(1, picked.size());
        // The callback receives the very Bitmap object that the row shows.
        assertSame(shown, picked.get(0));
    }

    @Test
    public void stickerCellsAreSquareAndShowTheBundledImages() throws InterruptedException {
        StickerAdapter adapter = new StickerAdapter(activity);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        // The dimensions are set after the adapter is attached and before layout, and cells come
        // out 120 px square with 8 px padding.
        adapter.setItemDimensions(120, 8);
        layOut(grid);

        assertEquals(3, grid.getChildCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        assertEquals(120, first.getLayoutParams().width);
        assertEquals(120, first.getLayoutParams().height);
        assertEquals(8, first.getPaddingLeft());
        // The image loader decodes off the main thread and hands the bitmap back through it.
        for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
            // This allows up to 500 rounds of a 10 ms real sleep followed by an idle, about 5 s in
            // all, before the drawable must be present.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(0xFFB300, centre(((BitmapDrawable) first.getDrawable()).getBitmap()));
    }

    @Test
    public void fontButtonsAreSetInTheirFontAndATapHandsItOn() {
        List<Typeface> picked = new ArrayList<>();
        FontSelectorDialog dialog = new FontSelectorDialog(activity, picked::add);
        assertTrue(dialog.hasFonts());
        dialog.show();

        LinearLayout holder = dialog.findViewById(R.id.fontSelectorHolder);
        // There are two buttons, one per font in the test list, each set in the typeface loaded
        // from its asset path.
        assertEquals(2, holder.getChildCount());
        Button mono = (Button) holder.getChildAt(0);
        assertEquals("Font: Sans Mono", mono.getText().toString());
        assertEquals("apps/fonts/DejaVuSansMono.ttf", font(mono.getTypeface()));
        assertEquals("apps/fonts/DejaVuSerif.ttf", font(((Button) holder.getChildAt(1)).getTypeface()));

        mono.performClick();
        assertEquals(1, picked.size());
        assertEquals("apps/fonts/DejaVuSansMono.ttf", font(picked.get(0)));
        assertFalse(dialog.isShowing());
    }

    /**
     * The assertions expect Robolectric's shadow to report the asset path a typeface was loaded
     * from as its family name.
     */
    private static String font(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    /**
     * xxhdpi has a density of 3, and the assertions match a preview text size of progress times 3:
     * progress 16 previews 48 px and progress 20 previews 60 px.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void fontSizePreviewsTheStoredSizeAndApplyStoresTheNewOne() {
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.show();
        SeekBar seekBar = dialog.findViewById(R.id.fontSizeSeekBar);
        TextView preview = dialog.getSizeText();
        assertEquals(16, seekBar.getProgress());
        assertEquals(48f, preview.getTextSize(), 0.01f);
        assertSame(TextSettings.getInstance().getTypeface(), preview.getTypeface());

        seekBar.setProgress(20);
        assertEquals(60f, preview.getTextSize(), 0.01f);
        dialog.findViewById(R.id.buttonApply).performClick();
        assertFalse(dialog.isShowing());

        // A new dialog starts from the size that Apply stored, so 60 px gives progress 20 and a 60
        // px preview.
        FontSizeDialog reopened = new FontSizeDialog(activity);
        assertEquals(20, ((SeekBar) reopened.findViewById(R.id.fontSizeSeekBar)).getProgress());
        assertEquals(60f, reopened.getSizeText().getTextSize(), 0.01f);
    }

    @Test
    public void fontSizeCancelPutsTheStoredSizeBack() {
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.show();
        SeekBar seekBar = dialog.findViewById(R.id.fontSizeSeekBar);
        seekBar.setProgress(20);
        dialog.findViewById(R.id.buttonCancel).performClick();
        // Without a qualifier the density here is 1, so restoring the stored 48 px puts the bar at
        // 48 rather than 16, and the stored size is left at 48.
        assertEquals(48, seekBar.getProgress());
        assertEquals(48f, dialog.getSizeText().getTextSize(), 0.01f);
        assertEquals(48f, TextSettings.getInstance().getTextSize(), 0f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutJsonThereAreNoRowsCellsOrFonts() {
        Activity noData = Robolectric.buildActivity(NoDataActivity.class).setup().get();
        // With null JSON, both adapters report zero items.
        assertEquals(0, new BackgroundAdapter(noData, null).getItemCount());
        assertEquals(0, new StickerAdapter(noData).getCount());

        FontSelectorDialog dialog = new FontSelectorDialog(noData, null);
        assertFalse(dialog.hasFonts());
        // The font dialog still shows, just with an empty button holder.
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.fontSelectorHolder)).getChildCount());
    }
}
