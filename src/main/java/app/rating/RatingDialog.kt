/*
 * Shows a five-star rating dialog and returns the chosen rating to a listener. onCreateDialog
 * builds a non-cancelable Material dialog from the inflated layout, and onStart, once per created
 * dialog, scales and fades the window in, then posts a HighlightTask for rate 1 after 75 ms.
 * Star-holder taps are ignored until clickEnabled is true; an accepted tap hides the description,
 * shows an emoji and reaction message, relabels the rate button against minRateForFeedback and
 * fills stars up to the tapped one through highlightStars, which also stores rating. Pressing the
 * rate button with a nonzero rating shrinks the window away, calls the listener and dismisses.
 */
package app.rating

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.transition.TransitionManager
import app.transitions.EmojiTransition
import app.transitions.ReactTransition
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RatingDialog : DialogFragment() {
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Last value passed to highlightStars; it is 0 until a star is chosen, and the rate button
     * ignores presses while it is 0.
     */
    var rating: Int = 0
        private set
    /**
     * Gate read by every star-holder tap handler; it starts false here and is set true by
     * RatingButtonEnableTask and RatingHolderAnimTask.
     */
    var clickEnabled = false

    /**
     * Called with the rating when the exit animation ends; onDetach clears it, so it is not kept
     * past the host's attachment.
     */
    internal var listener: RatingListener? = null
    /**
     * Lets onStart's animation and button wiring run once per dialog; onCreateDialog resets it for
     * each new dialog.
     */
    private var started = false
    /**
     * Ratings below this get the btn_rate label, ratings at or above it the btn_rate_google_play
     * label; 4 unless the arguments override it.
     */
    private var minRateForFeedback = 4

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val bundle = arguments
            // Bundle.getInt yields 0 when the key is absent, and with a threshold of 0 every
            // rating from 1 up gets the Google Play label.
            if (bundle != null) {
                minRateForFeedback = bundle.getInt("_key_min_rate_for_feedback_")
            }
        }

    /**
     * Both the fragment and the built dialog are set non-cancelable, so back presses and outside
     * taps leave it open and the rate button's dismiss is the only close call in this class.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val materialDialogBuilder = MaterialAlertDialogBuilder(
            ContextThemeWrapper(this.requireContext(), R.style.Theme_RatingAgentTheme), R.style.CutShapeTheme
        )
        started = false
        this.setCancelable(false)
        return materialDialogBuilder.setView(this.buildDialogView(this.requireContext())).setCancelable(false).create()
    }

    /**
     * Swaps the description label for the reaction container; the container is shown on every call
     * and the label hidden only if currently visible, so repeated taps change nothing further.
     */
    internal fun hideDescription(view: View) {
        val textView = view.findViewById<TextView>(ViewIds.labelDesc)
        val frameLayout = view.findViewById<FrameLayout>(ViewIds.labelReactContainer)
        if (textView.visibility == View.VISIBLE) {
            textView.visibility = View.GONE
        }
        frameLayout.visibility = View.VISIBLE
    }

    /**
     * Rates up to 3 get the sad message and rates above 3 the love message; rates 1 to 5 each have
     * their own emoji, other values up to 3 (including 0 or negatives) get emoji 3 and other
     * values above 3 get emoji 5. Example: rate 4 with threshold 4 shows emoji_rate_4, the love
     * message and the Google Play button label.
     */
    internal fun updateReact(view: View, rate: Int) {
        val textView = view.findViewById<TextView>(ViewIds.labelReact)
        val viewGroup = view.findViewById<ViewGroup>(ViewIds.labelReactContainer)
        val reactTransition = ReactTransition()
        reactTransition.setMode(3)
        // Both transitions are begun before the image and text change, so those changes are the
        // ones animated.
        TransitionManager.beginDelayedTransition(viewGroup, reactTransition)
        TransitionManager.beginDelayedTransition(view.findViewById<ViewGroup>(ViewIds.lavContainer), EmojiTransition())
        if (rate <= 3) {
            if (rate == 1) {
                view.findViewById<ImageView>(ViewIds.lav).setImageResource(R.drawable.emoji_rate_1)
            } else if (rate == 2) {
                view.findViewById<ImageView>(ViewIds.lav).setImageResource(R.drawable.emoji_rate_2)
            } else {
                view.findViewById<ImageView>(ViewIds.lav).setImageResource(R.drawable.emoji_rate_3)
            }
            textView.setText(getContext()?.resources?.getString(R.string.label_sad_react_message))
        } else {
            val emojiRes: Int
            if (rate == 4) {
                emojiRes = R.drawable.emoji_rate_4
            } else {
                emojiRes = R.drawable.emoji_rate_5
            }
            view.findViewById<ImageView>(ViewIds.lav).setImageResource(emojiRes)
            textView.setText(getContext()?.resources?.getString(R.string.label_love_react_message))
        }
        val button = view.findViewById<Button>(ViewIds.btnRate)
        // Example: with threshold 4, rate 3 keeps btn_rate while rate 4 or 5 switches to
        // btn_rate_google_play.
        if (rate < minRateForFeedback) {
            button.setText(getContext()?.resources?.getString(R.string.btn_rate))
        } else {
            button.setText(getContext()?.resources?.getString(R.string.btn_rate_google_play))
        }
    }

    /**
     * Inflates the dialog layout and attaches a tap handler for each rate 1..5 whose holder
     * getRatingHolder finds. Holders are looked up through getDialog(), not in the inflated view,
     * so a holder gets a handler only if a dialog already exists when this runs; setupRatingClicks
     * later sets new handlers on the same holders.
     */
    private fun buildDialogView(context: Context): View {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null)
        val ratingHolder = getRatingHolder(1)
        if (ratingHolder != null) {
            ratingHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Taps before clickEnabled is set are dropped without changing anything.
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(dialogView)
                    updateReact(dialogView, 1)
                    // highlightStars runs last; it fills the stars and stores the rating that the
                    // rate button later reports.
                    highlightStars(1)
                }
            })
        }
        val ratingHolder2 = getRatingHolder(2)
        if (ratingHolder2 != null) {
            ratingHolder2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(dialogView)
                    updateReact(dialogView, 2)
                    highlightStars(2)
                }
            })
        }
        val ratingHolder3 = getRatingHolder(3)
        if (ratingHolder3 != null) {
            ratingHolder3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(dialogView)
                    updateReact(dialogView, 3)
                    highlightStars(3)
                }
            })
        }
        val ratingHolder4 = getRatingHolder(4)
        if (ratingHolder4 != null) {
            ratingHolder4.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(dialogView)
                    updateReact(dialogView, 4)
                    highlightStars(4)
                }
            })
        }
        val ratingHolder5 = getRatingHolder(5)
        if (ratingHolder5 != null) {
            ratingHolder5.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(dialogView)
                    updateReact(dialogView, 5)
                    highlightStars(5)
                }
            })
        }
        return dialogView
    }

    /**
     * Sets each holder's tap handler again, replacing earlier ones since a view keeps one click
     * listener; these versions also enable the rate button. The button is looked up once in the
     * given root view and captured by all five handlers, while holders still come from the dialog.
     */
    internal fun setupRatingClicks(view: View) {
        val button = view.findViewById<Button>(ViewIds.btnRate)
        val ratingHolder = getRatingHolder(1)
        if (ratingHolder != null) {
            ratingHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clicked: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(view)
                    updateReact(view, 1)
                    highlightStars(1)
                    // Only the first accepted tap changes the button; later taps find it already
                    // enabled.
                    if (!button.isEnabled) {
                        button.setEnabled(true)
                    }
                }
            })
        }
        val ratingHolder2 = getRatingHolder(2)
        if (ratingHolder2 != null) {
            ratingHolder2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clicked: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(view)
                    updateReact(view, 2)
                    highlightStars(2)
                    if (!button.isEnabled) {
                        button.setEnabled(true)
                    }
                }
            })
        }
        val ratingHolder3 = getRatingHolder(3)
        if (ratingHolder3 != null) {
            ratingHolder3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clicked: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(view)
                    updateReact(view, 3)
                    highlightStars(3)
                    if (!button.isEnabled) {
                        button.setEnabled(true)
                    }
                }
            })
        }
        val ratingHolder4 = getRatingHolder(4)
        if (ratingHolder4 != null) {
            ratingHolder4.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clicked: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(view)
                    updateReact(view, 4)
                    highlightStars(4)
                    if (!button.isEnabled) {
                        button.setEnabled(true)
                    }
                }
            })
        }
        val ratingHolder5 = getRatingHolder(5)
        if (ratingHolder5 != null) {
            ratingHolder5.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clicked: View) {
                    if (!this@RatingDialog.clickEnabled) {
                        return
                    }
                    hideDescription(view)
                    updateReact(view, 5)
                    highlightStars(5)
                    if (!button.isEnabled) {
                        button.setEnabled(true)
                    }
                }
            })
        }
    }

    /**
     * Maps rate 1..5 to its holder view in the current dialog; returns null for any other rate,
     * when no dialog exists, or when the view is missing. The dialog is cast to AlertDialog, which
     * the MaterialAlertDialogBuilder in onCreateDialog produces.
     */
    private fun getRatingHolder(rate: Int): ViewGroup? {
            val alertDialog = getDialog() as AlertDialog?
            if (alertDialog != null) {
                return if (rate != 1) {
                    if (rate != 2) {
                        if (rate != 3) {
                            if (rate != 4) {
                                if (rate != 5) {
                                    return null
                                }
                                alertDialog.findViewById<View?>(ViewIds.rating5Holder)
                            } else {
                                alertDialog.findViewById<View?>(ViewIds.rating4Holder)
                            }
                        } else {
                            alertDialog.findViewById<View?>(ViewIds.rating3Holder)
                        }
                    } else {
                        alertDialog.findViewById<View?>(ViewIds.rating2Holder)
                    }
                } else {
                    alertDialog.findViewById<View?>(ViewIds.rating1Holder)
                } as ViewGroup?
            }
            return null
        }

    /**
     * Same mapping as getRatingHolder but for the star animation views, with the same null cases.
     */
    internal fun getRatingStar(rate: Int): LottieAnimationView? {
        val alertDialog = getDialog() as AlertDialog?
        if (alertDialog != null) {
            if (rate == 1) {
                return alertDialog.findViewById<LottieAnimationView?>(ViewIds.rating1)
            } else if (rate == 2) {
                return alertDialog.findViewById<LottieAnimationView?>(ViewIds.rating2)
            } else if (rate == 3) {
                return alertDialog.findViewById<LottieAnimationView?>(ViewIds.rating3)
            } else if (rate == 4) {
                return alertDialog.findViewById<LottieAnimationView?>(ViewIds.rating4)
            } else {
                return if (rate != 5) null
                else alertDialog.findViewById<LottieAnimationView?>(ViewIds.rating5)
            }
        } else {
            return null
        }
    }

    /**
     * Puts every star back to empty; star 5 uses its own empty drawable, stars 1-4 share
     * rate_star_empty, and missing stars are skipped.
     */
    internal fun resetStars() {
        val ratingStar = getRatingStar(1)
        if (ratingStar != null) {
            ratingStar.setImageResource(R.drawable.rate_star_empty)
        }
        val ratingStar2 = getRatingStar(2)
        if (ratingStar2 != null) {
            ratingStar2.setImageResource(R.drawable.rate_star_empty)
        }
        val ratingStar3 = getRatingStar(3)
        if (ratingStar3 != null) {
            ratingStar3.setImageResource(R.drawable.rate_star_empty)
        }
        val ratingStar4 = getRatingStar(4)
        if (ratingStar4 != null) {
            ratingStar4.setImageResource(R.drawable.rate_star_empty)
        }
        val ratingStar5 = getRatingStar(5)
        if (ratingStar5 != null) {
            ratingStar5.setImageResource(R.drawable.star_rate_empty_5)
        }
    }

    /**
     * Empties all stars, fills stars 1 through rate, then stores rate. Example: rate 3 fills stars
     * 1-3, leaves 4 and 5 empty and sets rating to 3. For rate 0 or below the range is empty, so
     * no star is filled, yet rating is still set; rates above 5 fill all five since getRatingStar
     * returns null for the rest.
     */
    internal fun highlightStars(rate: Int) {
        resetStars()
        for (i in 1..rate) {
            val ratingStar = getRatingStar(i)
            if (ratingStar != null) {
                ratingStar.setImageResource(R.drawable.star_rate_fill)
            }
            if (i == rate) {
                break
            }
        }
        this.rating = rate
    }

    /**
     * The started flag keeps the entry animation and button wiring from repeating when the
     * fragment starts again, such as after returning from the background.
     */
    override fun onStart() {
        super.onStart()
        if (!started) {
            started = true
            val alertDialog = getDialog() as AlertDialog?
            val enterAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getDialog()?.getWindow()?.getDecorView(),
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
            )
            // The window's decor view grows from zero scale and alpha to full over 650 ms; only
            // when that ends does the star sequence start with rate 1.
            enterAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    postHighlightDelayed(1)
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            enterAnimator.setDuration(650)
            enterAnimator.start()
            // super.onStart() has already shown the dialog, so its content, including the rate
            // button, can be found here.
            val button = alertDialog?.findViewById<Button?>(ViewIds.btnRate)
            button?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Presses while no rating is stored do nothing and keep this listener
                    // attached.
                    if (this@RatingDialog.rating == 0) {
                        return
                    }
                    // Removing the listener first means taps during the 350 ms exit animation are
                    // ignored, so the listener call and dismiss happen once.
                    view?.setOnClickListener(null)
                    val exitAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        getDialog()?.getWindow()?.getDecorView(),
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
                    )
                    exitAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // The rating is reported only after the window has shrunk away, then
                            // the fragment dismisses; if onDetach has already cleared listener,
                            // nothing is reported.
                            if (listener != null) {
                                listener?.onRatingSelected(rating)
                            }
                            dismiss()
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                    exitAnimator.setDuration(350)
                    exitAnimator.start()
                }
            })
        }
    }

    /**
     * Posts a HighlightTask for rate to the main looper after 75 ms, so it runs on the UI thread
     * whatever thread calls this.
     */
    internal fun postHighlightDelayed(rate: Int) {
        Handler(Looper.getMainLooper()).postDelayed(HighlightTask(this, rate), 75)
    }

    interface RatingListener {
        fun onRatingSelected(rating: Int)
    }

    /**
     * The listener field is not saved, so after the fragment is recreated the host must set it
     * again; onDetach also clears it.
     */
    fun setListener(ratingListener: RatingListener) {
        this.listener = ratingListener
    }

    companion object {

        /**
         * Puts the threshold into the arguments so it survives fragment recreation; onCreate reads
         * it back under the same key.
         */
        fun newInstance(minRateForFeedback: Int): RatingDialog {
            val args = Bundle()
            args.putInt("_key_min_rate_for_feedback_", minRateForFeedback)
            val fragment = RatingDialog()
            fragment.setArguments(args)
            return fragment
        }
    }
}
