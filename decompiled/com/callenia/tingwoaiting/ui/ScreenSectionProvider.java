/*
 * No-argument callback that passes three d0_2 cells, always in the order A, B, C, to one of four
 * handlers. Selector 0 calls replaceStation, 1 discoverFilterButton, 2 presetPickerBackHandler,
 * and any other value calls RecordingListScreenKt.clearSelection.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.a_2;

public final class ScreenSectionProvider
implements a_2 {
    public final int selector;
    public final d0_2 stateA;
    public final d0_2 stateB;
    public final d0_2 stateC;

    public ScreenSectionProvider(d0_2 stateCell, d0_2 stateCell2, d0_2 stateCell3, int n) {
        this.selector = n;
        this.stateA = stateCell;
        this.stateB = stateCell2;
        this.stateC = stateCell3;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        Object object = this.stateA;
        Object object2 = this.stateB;
        d0_2 stateCell = this.stateC;
        switch (n) {
            default: {
                // Any selector other than 0, 1 or 2, such as 3 or -1, ends here.
                return RecordingListScreenKt.clearSelection((d0_2)object, (d0_2)object2, stateCell);
            }
            case 2: {
                return PresetDialogsKt.presetPickerBackHandler((d0_2)object, (d0_2)object2, stateCell);
            }
            case 1: {
                return DiscoverScreenKt.discoverFilterButton((d0_2)object, (d0_2)object2, stateCell);
            }
            case 0: 
        }
        return HomeScreenKt$HomeContent$16$10.onStationClick$replaceStation((d0_2)object, (d0_2)object2, stateCell);
    }
}
