/*
 * Captures every view's rotation before and after a scene change and animates the view's ROTATION
 * from the old angle to the new one over 350 ms, adding no animator when the angle is unchanged.
 * This is how StarRotateTask, setting the fifth star to 180 degrees inside beginDelayedTransition,
 * gets a visible turn instead of a jump.
 */
package app.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

/** Turns a view from its old rotation to its new one. */
class StarTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues) = captureRotation(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = captureRotation(transitionValues)

    private fun captureRotation(transitionValues: TransitionValues) {
        transitionValues.values[ROTATION] = transitionValues.view.rotation
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (startValues == null || endValues == null) {
            return null
        }
        // Both casts hold because captureRotation stores a Float for every view, and both maps
        // exist once the null check has passed.
        val from = startValues.values[ROTATION] as Float
        val to = endValues.values[ROTATION] as Float
        // Exact float equality, so any change at all, however small, gets an animator.
        if (from == to) {
            return null
        }
        return ObjectAnimator.ofFloat(endValues.view, View.ROTATION, from, to).setDuration(350)
    }

    companion object {
        private const val ROTATION = "app.transitions:StarTransition:rotation"
    }
}
