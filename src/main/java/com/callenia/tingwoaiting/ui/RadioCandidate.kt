package com.callenia.tingwoaiting.ui

/** 候选电台。 */
data class RadioCandidate(
    val name: String,
    val url: String,
    val sub: String,
    val online: Boolean,
    val categories: List<String> = emptyList(),
    val origin: String = "",
    val votes: Int = 0,
    val favicon: String = "",
    val clickCount: Int = 0,
    val bitrate: Int = 0,
    val lastCheckOk: Boolean = false,
)
