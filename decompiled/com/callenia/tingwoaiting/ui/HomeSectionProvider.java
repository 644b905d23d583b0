/*
 * No-argument callback that passes a RadioViewModel and two d0_2 cells to one of two HomeScreenKt
 * section toggles. Selector 0 calls toggleHomeSectionCoverLibrary and any other value calls
 * toggleHomeSectionSubscriptions, with the same arguments in the same order.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.a_2;

public final class HomeSectionProvider
implements a_2 {
    public final int selector;
    public final RadioViewModel viewModel;
    public final d0_2 firstState;
    public final d0_2 secondState;

    public HomeSectionProvider(RadioViewModel radioViewModel, d0_2 stateCell, d0_2 stateCell2, int n) {
        this.selector = n;
        this.viewModel = radioViewModel;
        this.firstState = stateCell;
        this.secondState = stateCell2;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        RadioViewModel radioViewModel = this.viewModel;
        // Held as Object and cast back at the call. firstState is declared d0_2, so this cast
        // cannot fail.
        Object object = this.firstState;
        d0_2 stateCell = this.secondState;
        switch (n) {
            default: {
                return HomeScreenKt.toggleHomeSectionSubscriptions(radioViewModel, (d0_2)object, stateCell);
            }
            case 0: 
        }
        return HomeScreenKt.toggleHomeSectionCoverLibrary(radioViewModel, (d0_2)object, stateCell);
    }
}
