/*
 * Groups help items under a title given in both zh and en.
 */
package com.callenia.tingwoaiting.ui

internal class HelpSection(
    val zhTitle: String,
    val enTitle: String,
    val items: List<HelpItem>,
)
