package com.callenia.tingwoaiting.ui

import androidx.compose.runtime.State

/**
 * While [on] is true cards jiggle, driven by [phase].
 */
data class Jiggle(val on: Boolean, val phase: State<Float>)
