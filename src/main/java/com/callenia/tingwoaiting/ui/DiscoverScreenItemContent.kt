/*
 * Draws one lazy-list row for a radio candidate as a rounded, tinted, bordered card with its name
 * and an optional second line. Tapping the card runs a preview action. That action gets the view
 * model, the failed-prefetch set and the preview-candidate state this class was built with.
 */
package com.callenia.tingwoaiting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

internal class DiscoverScreenItemContent(private val items: List<Any?>, private val vm: RadioViewModel, private val prefetchFailed: MutableSet<String>, private val previewCand: MutableState<RadioCandidate?>) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
            // The item at this index must be a RadioCandidate; any other item makes this cast
            // throw ClassCastException during composition.
            val candidate = items[i] as RadioCandidate
            // Modifier order matters. Clip comes before background, so the tint stays inside the
            // 12 dp rounded corners. Padding comes after clickable, so the padded area is also
            // part of the tap target.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                    .background(ThemeTextColors.sub.copy(alpha = 0.1f))
                    .border(1.dp, ThemeTextColors.sub.copy(alpha = 0.14f), RoundedCornerShape(12.dp))
                    .clickable { PreviewCandidateAction(candidate, vm, prefetchFailed, previewCand).invoke() }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text column all the width left in the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = candidate.name,
                        color = ThemeTextColors.on,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                    // When sub is empty the second line is skipped, so the row is shorter instead
                    // of showing a blank line.
                    if (candidate.sub.isNotEmpty()) {
                        Text(
                            text = candidate.sub,
                            color = ThemeTextColors.faint,
                            fontSize = 10.sp,
                            maxLines = 1
                        )
                    }
                }
            }
        }
}
