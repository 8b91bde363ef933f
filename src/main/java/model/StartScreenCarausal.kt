package model

/** A page of the start screen's carousel (RTDB `start_screen`): picture, title and text, as the paywall's. */
typealias StartScreenCarausal = Carausal
