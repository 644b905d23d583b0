/*
 * Two-argument callback that sends a stored RadioViewModel and int, plus the call's m_2 and
 * Integer, to one of four builders. Selector 0 calls homeContentFabOverlay, 1 homeContentOverlay,
 * 2 playbackBarDuplicate, and any other value playbackBar.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.e_2;

public final class HomeRecordingDispatch
implements e_2 {
    public final int selector;
    public final RadioViewModel viewModel;
    public final int index;

    /**
     * The int to store comes before the selector. For example, new HomeRecordingDispatch(vm, 5, 1)
     * keeps index 5 and routes to homeContentOverlay.
     */
    public HomeRecordingDispatch(RadioViewModel radioViewModel, int n, int n2) {
        this.selector = n2;
        this.viewModel = radioViewModel;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        int n = (Integer)object2;
        int n2 = this.selector;
        int n3 = this.index;
        object2 = this.viewModel;
        switch (n2) {
            default: {
                return RecordingListScreenKt.playbackBar((RadioViewModel)object2, n3, (m_2)object3, n);
            }
            case 2: {
                return RecordingListScreenKt.playbackBarDuplicate((RadioViewModel)object2, n3, (m_2)object3, n);
            }
            case 1: {
                return HomeScreenKt.homeContentOverlay((RadioViewModel)object2, n3, (m_2)object3, n);
            }
            case 0: 
        }
        return HomeScreenKt.homeContentFabOverlay((RadioViewModel)object2, n3, (m_2)object3, n);
    }
}
