/*
 * Runnable that finishes a star rotation: it begins a StarTransition on the fifth rating holder,
 * turns the task's star to 360 degrees, sets the owner's clickEnabled and then enables the rate
 * button from that flag when the button is found.
 */
package app.rating

import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.transition.TransitionManager
import app.transitions.StarTransition

internal class RatingButtonEnableTask(private val task: StarRotateTask) : Runnable {
    override fun run() {
        val viewGroup = task.highlight.owner.dialog?.findViewById<ViewGroup?>(ViewIds.rating5Holder)!!
        TransitionManager.beginDelayedTransition(viewGroup, StarTransition())
        task.star.setRotation(360f)
        task.highlight.owner.clickEnabled = true
        val button = (task.highlight.owner.dialog as AlertDialog).findViewById<Button?>(ViewIds.btnRate)
        if (button != null) {
            button.setEnabled(task.highlight.owner.clickEnabled)
        }
    }
}
