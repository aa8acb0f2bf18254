/*
 * Drives RatingDialog in a Robolectric FragmentActivity with the main looper paused, so the timed
 * opening sequence advances only when the fake clock is moved. Each test shows the dialog and may
 * play the sequence to its end. It then taps star holders and checks star and emoji resources, the
 * reaction label, the Rate button and what the listener received. JUnit creates a fresh instance
 * per test, so each test gets its own activity and its own received list.
 */
package app.rating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * These are parallel arrays indexed by star number minus one; pick taps the holder, not the
     * star image.
     */
    private static final int[] STARS = {ViewIds.rating1, ViewIds.rating2, ViewIds.rating3, ViewIds.rating4, ViewIds.rating5};
    private static final int[] HOLDERS = {ViewIds.rating1Holder, ViewIds.rating2Holder, ViewIds.rating3Holder, ViewIds.rating4Holder, ViewIds.rating5Holder};

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Integer> received = new ArrayList<>();
    private RatingDialog dialog;

    /**
     * idle runs only tasks already due, so the dialog is on screen but its delayed star sequence
     * has not moved on.
     */
    private void show(int minRateForFeedback) {
        dialog = RatingDialog.Companion.newInstance(minRateForFeedback);
        dialog.setListener(received::add);
        dialog.show(activity.getSupportFragmentManager(), "rating");
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The chained tasks post 150 ms per star and then two tasks after 400 ms, so five seconds of
     * fake time leave wide margin for the whole sequence to finish.
     */
    private void showAndFinishSequence(int minRateForFeedback) {
        show(minRateForFeedback);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private <T extends View> T view(int id) {
        return dialog.requireDialog().findViewById(id);
    }

    private void pick(int star) {
        view(HOLDERS[star - 1]).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the resource id that Robolectric's shadow recorded when the drawable was loaded, so
     * checks compare resource ids rather than pixels.
     */
    private int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void openLightsTheStarsOneByOneThenTakesTaps() {
        show(4);
        // This tap comes before the sequence ends, so the rating must stay 0.
        pick(3);
        assertEquals(0, dialog.getRating());

        // Steps the clock 10 ms at a time, at most 2 s of fake time, until the first star lights.
        // The test then checks that the second star is still empty and that taps are still
        // refused.
        for (int i = 0; i < 200 && image(ViewIds.rating1) != R.drawable.star_rate_fill; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(R.drawable.rate_star_empty, image(ViewIds.rating2));
        assertFalse(dialog.getClickEnabled());
        assertFalse(view(ViewIds.btnRate).isEnabled());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(dialog.getClickEnabled());
        // Once the sequence is done, the fifth star has turned to 360 degrees and all stars show
        // their empty images again.
        assertEquals(360f, view(ViewIds.rating5).getRotation(), 0f);
        assertEquals(R.drawable.rate_star_empty, image(ViewIds.rating1));
        assertEquals(R.drawable.star_rate_empty_5, image(ViewIds.rating5));
        assertEquals(0, dialog.getRating());
        assertTrue(view(ViewIds.btnRate).isEnabled());

        pick(3);
        assertEquals(3, dialog.getRating());
    }

    @Test
    public void pickFillsTheStarsAndShowsTheReaction() {
        showAndFinishSequence(4);
        pick(2);
        assertEquals(R.drawable.star_rate_fill, image(ViewIds.rating1));
        assertEquals(R.drawable.star_rate_fill, image(ViewIds.rating2));
        assertEquals(R.drawable.rate_star_empty, image(ViewIds.rating3));
        assertEquals(View.GONE, view(ViewIds.labelDesc).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.labelReactContainer).getVisibility());
        assertEquals(R.drawable.emoji_rate_2, image(ViewIds.lav));
        assertEquals(string(R.string.label_sad_react_message), text(ViewIds.labelReact));
        Button rate = view(ViewIds.btnRate);
        assertTrue(rate.isEnabled());
        assertEquals(string(R.string.btn_rate), rate.getText().toString());
        assertEquals(2, dialog.getRating());

        // Picking a lower star empties the stars above it and swaps the emoji.
        pick(1);
        assertEquals(R.drawable.rate_star_empty, image(ViewIds.rating2));
        assertEquals(R.drawable.emoji_rate_1, image(ViewIds.lav));
        assertEquals(1, dialog.getRating());
    }

    @Test
    public void submitHandsTheRatingToTheListenerAndDismisses() {
        showAndFinishSequence(4);
        pick(4);
        // A quick second tap while the dialog scales out hands the rating on only once.
        view(ViewIds.btnRate).performClick();
        view(ViewIds.btnRate).performClick();
        // One second of fake time lets the dialog finish dismissing, after which the tag no longer
        // resolves to a fragment.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(4), received);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rating"));
    }

    @Test
    public void rateDoesNothingUntilAStarIsPicked() {
        showAndFinishSequence(4);
        view(ViewIds.btnRate).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(received.isEmpty());
        assertTrue(dialog.requireDialog().isShowing());
    }

    @Test
    public void rateLabelTurnsToThePlayStoreAtMinRateForFeedback() {
        // With minRateForFeedback 2, a rating of 1 keeps the plain label and a rating of 2 already
        // switches it, so the threshold is inclusive.
        showAndFinishSequence(2);
        pick(1);
        assertEquals(string(R.string.btn_rate), text(ViewIds.btnRate));
        pick(2);
        assertEquals(string(R.string.btn_rate_google_play), text(ViewIds.btnRate));
    }

    @Test
    public void reactionIsSadUpToThreeStarsAndLoveFromFour() {
        // Three stars is the last sad reaction and four the first love one, and each star count
        // has its own emoji.
        showAndFinishSequence(4);
        pick(3);
        assertEquals(R.drawable.emoji_rate_3, image(ViewIds.lav));
        assertEquals(string(R.string.label_sad_react_message), text(ViewIds.labelReact));
        pick(4);
        assertEquals(R.drawable.emoji_rate_4, image(ViewIds.lav));
        assertEquals(string(R.string.label_love_react_message), text(ViewIds.labelReact));
    }
}
