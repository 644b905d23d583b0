/*
 * Immutable holder for four string lists, a residual string and an optional parent, compared by
 * value.
 */
package com.callenia.tingwoaiting.ui

data class Dims(
    val countries: List<String>,
    val langs: List<String>,
    val cats: List<String>,
    val provinces: List<String>,
    val residual: String,
    val parent: String? = null
)
