/*
 * No-argument callback that passes its two d0_2 cells, always stateA then stateB, to one of seven
 * home-screen handlers chosen by selector. Cases 0 and 1 call the editStation and deleteStation
 * helpers. Cases 2 to 5 call resetEditorFields, dismissEditor, dismissDeleteConfirm and
 * dismissMenu in that order.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.a_2;

public final class HomeContentProvider
implements a_2 {
    public final int selector;
    public final d0_2 stateA;
    public final d0_2 stateB;

    public HomeContentProvider(d0_2 stateCell, d0_2 stateCell2, int n) {
        this.selector = n;
        this.stateA = stateCell;
        this.stateB = stateCell2;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            default: {
                // Handles every selector outside 0 to 5, so 6 or any unexpected value ends in
                // closeStationDialog.
                return HomeScreenKt.closeStationDialog(this.stateA, this.stateB);
            }
            case 5: {
                return HomeScreenKt.dismissMenu(this.stateA, this.stateB);
            }
            case 4: {
                return HomeScreenKt.dismissDeleteConfirm(this.stateA, this.stateB);
            }
            case 3: {
                return HomeScreenKt.dismissEditor(this.stateA, this.stateB);
            }
            case 2: {
                return HomeScreenKt.resetEditorFields(this.stateA, this.stateB);
            }
            case 1: {
                return HomeScreenKt$HomeContent$16$10.onStationClick$deleteStation(this.stateA, this.stateB);
            }
            case 0: 
        }
        return HomeScreenKt$HomeContent$16$10.onStationClick$editStation(this.stateA, this.stateB);
    }
}
