package app.rating

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.transitions.StarTransition
import com.airbnb.lottie.LottieAnimationView

/** Empties the lit row and turns the fifth [star] halfway; RatingHolderAnimTask ends the turn. */
internal class StarRotateTask(val highlight: HighlightTask, val star: LottieAnimationView) : Runnable {
    override fun run() {
        val viewGroup = highlight.owner.dialog?.findViewById<ViewGroup?>(ViewIds.rating5Holder) ?: return
        highlight.owner.resetStars()
        TransitionManager.beginDelayedTransition(viewGroup, StarTransition())
        star.setRotation(180f)
        Handler(Looper.getMainLooper()).postDelayed(RatingHolderAnimTask(this), 400)
    }
}
