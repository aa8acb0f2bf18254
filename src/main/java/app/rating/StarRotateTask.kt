package app.rating

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.transitions.StarTransition
import com.airbnb.lottie.LottieAnimationView

/**
 * Empties the lit row and turns the fifth [star] halfway; RatingHolderAnimTask ends the turn and
 * RatingButtonEnableTask enables the Rate button.
 */
internal class StarRotateTask(val highlight: HighlightTask, val star: LottieAnimationView) : Runnable {
    override fun run() {
        val viewGroup = highlight.owner.dialog?.findViewById<ViewGroup?>(ViewIds.rating5Holder) ?: return
        highlight.owner.resetStars()
        TransitionManager.beginDelayedTransition(viewGroup, StarTransition())
        star.setRotation(180f)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(RatingHolderAnimTask(this), 400)
        handler.postDelayed(RatingButtonEnableTask(this), 400)
    }
}
