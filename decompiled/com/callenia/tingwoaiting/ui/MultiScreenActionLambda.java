/*
 * Zero-argument action holding two references and a kind. Invoke casts the pair to the types its
 * kind expects and calls one of ten handlers across the discover, preset dialog, recording list,
 * settings and home screens, returning that handler's result. The caller must pass a kind that
 * matches the objects given, because the casts are checked only when invoke runs.
 */
package com.callenia.tingwoaiting.ui;

import feedback.FeedbackHandle;

import functions.ClickAction;
import functions.ExportCallback;

import runtime.StateCell;

import com.callenia.tingwoaiting.model.PresetKey;
import com.callenia.tingwoaiting.record.RecordingFile;
import com.callenia.tingwoaiting.store.LangPref;
import com.callenia.tingwoaiting.store.StationStore;

import java.util.List;

public final class MultiScreenActionLambda implements ClickAction {
    public final Object first;
    public final Object t;
    public final int kind;

    public MultiScreenActionLambda(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.t = obj2;
    }

    @Override
    public final Object invoke() {
        // Kinds 2 and 3 both take a RecordingFile but differ in the first value: an ExportCallback
        // for kind 2 and a RadioViewModel for kind 3. Every kind from 9 upward, and any negative
        // kind, goes to the preset list handler with a List and a state cell.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.sortModeChip$lambda$54$lambda$53((ExportCallback) this.first, (SortMode) this.t);
            case 1:
                return PresetDialogsKt.presetPreview$lambda$37$lambda$36((PreviewData) this.first, (StateCell) this.t);
            case 2:
                return RecordingListScreenKt$RecordingRow$2.invoke$lambda$0((ExportCallback) this.first, (RecordingFile) this.t);
            case 3:
                return RecordingListScreenKt$RecordingRow$2.invoke$lambda$1((RadioViewModel) this.first, (RecordingFile) this.t);
            case 4:
                return SettingsPageKt$SettingsPage$1$1$6.invoke$selectLanguage((RadioViewModel) this.first, (LangPref) this.t);
            case 5:
                return HomeScreenKt.controlButtonsRowTapAction$lambda$28$lambda$26((FeedbackHandle) this.first, (ClickAction) this.t);
            case 6:
                return PresetDialogsKt.presetDialogs$lambda$26((ExportCallback) this.first, (StateCell) this.t);
            case 7:
                return PresetDialogsKt.receivedLayoutList$lambda$32$lambda$31$lambda$30((ExportCallback) this.first, (StationStore.ReceivedLayout) this.t);
            case 8:
                return PresetDialogsKt.presetKeyList$lambda$34$lambda$33((ExportCallback) this.first, (PresetKey) this.t);
            default:
                return PresetDialogsKt.presetList$lambda$23$lambda$22((List) this.first, (StateCell) this.t);
        }
    }
}
