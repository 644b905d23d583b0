/*
 * Two-argument callback that passes a RadioViewModel, an a_2 action and a stored int, with the
 * call's m_2 and Integer, to one of three screen builders. Selector 0 builds the about screen, 1
 * the help screen, and any other value the preset panel.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.a_2;
import P2.e_2;

public final class ModelDialogLambda
implements e_2 {
    public final int selector;
    public final RadioViewModel viewModel;
    public final a_2 delegate;
    public final int index;

    /**
     * The int to store comes before the selector, and both follow the view model and the action.
     */
    public ModelDialogLambda(RadioViewModel radioViewModel, a_2 clickAction, int n, int n2) {
        this.selector = n2;
        this.viewModel = radioViewModel;
        this.delegate = clickAction;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        int n = (Integer)object2;
        int n2 = this.selector;
        int n3 = this.index;
        a_2 clickAction = this.delegate;
        object2 = this.viewModel;
        switch (n2) {
            default: {
                return PresetDialogsKt.presetPanelLambda((RadioViewModel)object2, clickAction, n3, (m_2)object3, n);
            }
            case 1: {
                return HelpScreenKt.helpScreenLambda((RadioViewModel)object2, clickAction, n3, (m_2)object3, n);
            }
            case 0: 
        }
        return AboutScreenKt.aboutScreenLambda((RadioViewModel)object2, clickAction, n3, (m_2)object3, n);
    }
}
