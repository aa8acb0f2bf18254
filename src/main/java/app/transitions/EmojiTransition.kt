/*
 * Records each ImageView's drawable object before and after a scene change, and where that object
 * differs it grows the view from nothing to full size on both axes over 300 ms. Views that are not
 * ImageViews store no value, so both lookups yield null, the identity check matches and those
 * views get no animator.
 */
package app.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/** Pops an ImageView in when its image changes: the reaction emoji. */
class EmojiTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues) = captureDrawable(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = captureDrawable(transitionValues)

    private fun captureDrawable(transitionValues: TransitionValues) {
        val view = transitionValues.view
        if (view is ImageView) {
            transitionValues.values[DRAWABLE] = view.drawable
        }
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // The comparison is by identity, not equality, so the pop runs only when the view holds a
        // different drawable object; a view missing from either scene is also skipped.
        if (startValues == null || endValues == null || startValues.values[DRAWABLE] === endValues.values[DRAWABLE]) {
            return null
        }
        // Animates the end-scene view and always starts from scale 0, whatever scale the view had
        // before.
        return ObjectAnimator.ofPropertyValuesHolder(
            endValues.view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f)
        ).setDuration(300)
    }

    companion object {
        private const val DRAWABLE = "app.transitions:EmojiTransition:drawable"
    }
}
