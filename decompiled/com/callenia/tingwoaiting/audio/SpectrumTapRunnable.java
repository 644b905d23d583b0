package com.callenia.tingwoaiting.audio;

/**
 * Runnable that forwards to SpectrumTap.loop and captures no state.
 */
public final class SpectrumTapRunnable implements Runnable {
    public SpectrumTapRunnable() {
    }

    @Override
    public final void run() {
        SpectrumTap.INSTANCE.loop();
    }
}
