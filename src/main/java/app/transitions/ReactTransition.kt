package app.transitions

import androidx.transition.Fade

/** Fades the reaction label in and out; setMode picks which (Visibility's MODE_IN, MODE_OUT). */
class ReactTransition : Fade()
