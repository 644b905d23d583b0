/*
 * Holds one help entry as a pair of strings, zh and en.
 */
package com.callenia.tingwoaiting.ui

internal class HelpItem(
    val zh: String,
    val en: String,
)
