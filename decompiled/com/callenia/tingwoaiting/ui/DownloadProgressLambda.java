/*
 * One-argument callback bound to a RadioViewModel. It unboxes its Integer argument and hands it,
 * with the view model, to one of two download update helpers chosen by kind.
 */
package com.callenia.tingwoaiting.ui;

import functions.ExportCallback;

public final class DownloadProgressLambda implements ExportCallback {
    public final RadioViewModel viewModel;
    public final int kind;

    public DownloadProgressLambda(RadioViewModel radioViewModel, int i) {
        this.kind = i;
        this.viewModel = radioViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Auto-unboxing throws NullPointerException if the argument is null, and
        // ClassCastException if it is not an Integer.
        int intValue = (Integer) obj;
        RadioViewModel radioViewModel = this.viewModel;
        switch (i) {
            case 0:
                return RadioViewModel$downloadUpdate$1.invokeSuspend$lambda$4$lambda$1(radioViewModel, intValue);
            default:
                return RadioViewModel$downloadUpdate$1.invokeSuspend$lambda$6(radioViewModel, intValue);
        }
    }
}
