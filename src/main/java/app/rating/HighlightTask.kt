package app.rating

import android.os.Handler
import android.os.Looper

/** Lights star [rate] of the dialog's row; the next star follows, and after the fifth it turns. */
internal class HighlightTask(val owner: RatingDialog, private val rate: Int) : Runnable {
    override fun run() {
        val star = owner.getRatingStar(rate) ?: return
        star.setImageResource(R.drawable.star_rate_fill)
        val next = if (rate < 5) HighlightTask(owner, rate + 1) else StarRotateTask(this, star)
        Handler(Looper.getMainLooper()).postDelayed(next, 150)
    }
}
