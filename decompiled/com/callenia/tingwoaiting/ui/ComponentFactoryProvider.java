/*
 * No-argument factory that returns one of thirty prebuilt values chosen by a fixed selector.
 * invoke maps each of cases 0 to 28 to one getter on ComponentsKt, DiscoverScreenKt, HomeScreenKt,
 * PresetDialogsKt or RadioIcons, and any other selector falls through to
 * RadioIcons.vibeStations(). The object holds no state except the selector, so one instance always
 * returns from the same getter.
 */
package com.callenia.tingwoaiting.ui;

import P2.a_2;

public final class ComponentFactoryProvider
implements a_2 {
    /**
     * Fixed at construction. Values 0 to 28 pick a named case, and anything else, such as -1 or
     * 29, reaches the fallback.
     */
    public final int selector;

    public ComponentFactoryProvider(int n) {
        this.selector = n;
    }

    @Override
    public final Object invoke() {
        // Selector ranges group by source: 0 to 5 call ComponentsKt, 6 calls DiscoverScreenKt, 7
        // to 17 call HomeScreenKt, 18 to 25 call PresetDialogsKt, and 26 to 28 call RadioIcons.
        // Renumbering a case changes what every caller built with that selector receives.
        switch (this.selector) {
            case 28: {
                return RadioIcons.france24Icon();
            }
            case 27: {
                return RadioIcons.skyStations();
            }
            case 26: {
                return RadioIcons.ormeStations();
            }
            case 25: {
                return PresetDialogsKt.sleepToggleIcon();
            }
            case 24: {
                return PresetDialogsKt.presetPreviewLambda();
            }
            case 23: {
                return PresetDialogsKt.shareDialogLambda();
            }
            case 22: {
                return PresetDialogsKt.presetPickerDialogLambda();
            }
            case 21: {
                return PresetDialogsKt.applyConfirmLambda();
            }
            case 20: {
                return PresetDialogsKt.presetDeleteLambda();
            }
            case 19: {
                return PresetDialogsKt.presetRenameLambda();
            }
            case 18: {
                return PresetDialogsKt.presetListLambda();
            }
            case 17: {
                return HomeScreenKt.defaultRecordAction();
            }
            case 16: {
                return HomeScreenKt.defaultSleepAction();
            }
            case 15: {
                return HomeScreenKt.defaultOverlayAction();
            }
            case 14: {
                return HomeScreenKt.defaultRefreshAction();
            }
            case 13: {
                return HomeScreenKt.defaultFilterAction();
            }
            case 12: {
                return HomeScreenKt.defaultSortAction();
            }
            case 11: {
                return HomeScreenKt.defaultConfirmAction();
            }
            case 10: {
                return HomeScreenKt.defaultDismissAction();
            }
            case 9: {
                return HomeScreenKt.defaultSearchAction();
            }
            case 8: {
                return HomeScreenKt.defaultMenuAction();
            }
            case 7: {
                return HomeScreenKt.defaultStationAction();
            }
            case 6: {
                return DiscoverScreenKt.hanyuLatinConverter();
            }
            case 5: {
                return ComponentsKt.emptySwipeCallback();
            }
            case 4: {
                return ComponentsKt.emptyLambda();
            }
            case 3: {
                return ComponentsKt.stringToComposableRecord();
            }
            case 2: {
                return ComponentsKt.emptyValueCallback();
            }
            case 1: {
                return ComponentsKt.emptyDismissCallback();
            }
            case 0: {
                return ComponentsKt.emptyClickCallback();
            }
        }
        // Reached for every selector outside 0 to 28, including negative ones. A wrong selector
        // therefore returns vibeStations() rather than throwing.
        return RadioIcons.vibeStations();
    }
}
