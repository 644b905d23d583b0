package com.callenia.tingwoaiting.ui;

import P2.a_2;

/**
 * No-argument callback that hands one stored a_2 to one of seven handlers chosen by selector.
 * Selector 0 goes to AboutScreenKt.onSwitchClick, 1 to DiscoverScreenKt.onWebClick, 2 to
 * HelpScreenKt.onNextClick, 3 and 4 to the HomeScreenKt dialog confirm and dismiss, 5 to
 * languageDialogLambda, and any other value to dlgConfirmLambda.
 */
public final class ScreenFactoryDispatch
implements a_2 {
    public final int selector;
    public final a_2 delegate;

    public ScreenFactoryDispatch(a_2 clickAction, int n) {
        this.selector = n;
        this.delegate = clickAction;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            default: {
                return SettingsPageKt.dlgConfirmLambda(this.delegate);
            }
            case 5: {
                return SettingsPageKt.languageDialogLambda(this.delegate);
            }
            case 4: {
                return HomeScreenKt.onDialogDismiss(this.delegate);
            }
            case 3: {
                return HomeScreenKt.onDialogConfirm(this.delegate);
            }
            case 2: {
                return HelpScreenKt.onNextClick(this.delegate);
            }
            case 1: {
                return DiscoverScreenKt.onWebClick(this.delegate);
            }
            case 0: 
        }
        return AboutScreenKt.onSwitchClick(this.delegate);
    }
}
