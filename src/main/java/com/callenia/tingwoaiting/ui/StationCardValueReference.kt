package com.callenia.tingwoaiting.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * The station card's sweep progress as the property reference `sweep::value`; each call reads
 * the Animatable's current value.
 */
internal fun stationCardValueReference(sweep: Animatable<Float, AnimationVector1D>): () -> Float = sweep::value
