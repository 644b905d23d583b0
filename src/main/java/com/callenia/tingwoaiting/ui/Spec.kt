/*
 * Groups four optional text fields with a limit that defaults to 500.
 */
package com.callenia.tingwoaiting.ui

internal data class Spec(
    val name: String?,
    val tag: String?,
    val country: String?,
    val lang: String?,
    val limit: Int = 500,
)
