/*
 * Turns one view model into many parameterless callbacks. Each instance keeps a selector, and
 * invoke passes the model to the single handler that selector picks. The handlers cover recording
 * playback and loop marks, the about screen, home-screen actions, update-overlay buttons,
 * RadioViewModel accessors and a recording-list hint. Because the selector is final, one instance
 * always runs the same handler, while any number of instances can share one model.
 */
package com.callenia.tingwoaiting.ui;

import P2.a_2;

public final class ScreenActionInvoker implements a_2 {
    public final RadioViewModel model;
    public final int selector;

    public ScreenActionInvoker(RadioViewModel model, int selector) {
        this.selector = selector;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 26 each map to exactly one handler. Any other value, negatives and 27 or
        // above included, runs the default branch instead of throwing, so a new case needs a
        // number of its own.
        switch (selector) {
            case 0:
                return RecordingListScreenKt$PlaybackBar$1.toggleRecordingPlay(model);
            case 1:
                return RecordingListScreenKt$PlaybackBar$1.markLoopA(model);
            case 2:
                return RecordingListScreenKt$PlaybackBar$1.markLoopB(model);
            case 3:
                return RecordingListScreenKt$PlaybackBar$1.clearLoop(model);
            case 4:
                return AboutScreenKt.onCheckUpdate(model);
            case 5:
                return AboutScreenKt.onExportLog(model);
            case 6:
                return HomeScreenKt.homeContentRefreshAction(model);
            case 7:
                return HomeScreenKt.homeContentAddAction(model);
            case 8:
                return HomeScreenKt.homeContentRemoveAction(model);
            case 9:
                return HomeScreenKt.homeContentClearAction(model);
            case 10:
                return HomeScreenKt.homeContentSettingsAction(model);
            case 11:
                return HomeScreenKt.homeContentCommitAction(model);
            case 12:
                return HomeScreenKt.radioModelAction(model);
            case 13:
                return HomeScreenKt.modelPresetAction(model);
            case 14:
                return HomeScreenKt.updateOverlayAction(model);
            case 15:
                return HomeScreenKt.updateOverlayRetryAction(model);
            case 16:
                return HomeScreenKt.updateOverlaySkipAction(model);
            case 17:
                return HomeScreenKt.updateOverlayInstallAction(model);
            case 18:
                return HomeScreenKt.updateOverlayDismissAction(model);
            case 19:
                return HomeScreenKt.updateOverlayLaterAction(model);
            case 20:
                return HomeScreenKt.updateOverlayCloseAction(model);
            case 21:
                return HomeScreenKt.updateOverlayDismiss(model);
            case 22:
                // Cases 22 to 26 return whatever the static RadioViewModel accessor yields for the
                // model. The other cases return the result of a screen-level handler.
                return RadioViewModel.readHistoryPrefs(model);
            case 23:
                return RadioViewModel.readConnectivityManager(model);
            case 24:
                return RadioViewModel.readInstalledVersionCode(model);
            case 25:
                return RadioViewModel.readInstalledVersionName(model);
            case 26:
                return RadioViewModel.readSearchPrefs(model);
            default:
                return RecordingListScreenKt.onHintDismissed(model);
        }
    }
}
