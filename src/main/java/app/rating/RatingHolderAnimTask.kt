/*
 * Runnable that begins a StarTransition on the fifth rating holder, turns the task's star to 360
 * degrees and sets the owner's clickEnabled, then passes the dialog's root view to the owner's
 * setupRatingClicks so star taps also enable the rate button.
 */
package app.rating

import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.transition.TransitionManager
import app.transitions.StarTransition

internal class RatingHolderAnimTask(private val task: StarRotateTask) : Runnable {
    override fun run() {
        val viewGroup = task.highlight.owner.dialog?.findViewById<ViewGroup?>(ViewIds.rating5Holder)!!
        TransitionManager.beginDelayedTransition(viewGroup, StarTransition())
        task.star.setRotation(360f)
        task.highlight.owner.clickEnabled = true
        val owner = task.highlight.owner
        val dialogRoot = (owner.dialog as AlertDialog).findViewById<ViewGroup>(ViewIds.dialog)!!
        owner.setupRatingClicks(dialogRoot)
    }
}
