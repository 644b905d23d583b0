package com.callenia.tingwoaiting.ui

import F.T0_2

/**
 * While [on] is true cards jiggle, driven by [phase].
 */
data class Jiggle(val on: Boolean, val phase: T0_2)
