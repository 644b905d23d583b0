/*
 * Zero-argument supplier that maps an integer kind to one icon getter on RadioIcons or SleepIcons
 * and returns whatever that getter returns. It stores no other state, so the kind passed to the
 * constructor alone decides which icon is produced. An instance can be reused for the same icon as
 * often as needed.
 */
package com.callenia.tingwoaiting.ui;

import functions.ClickAction;

public final class RadioIconSupplier implements ClickAction {
    public final int kind;

    /**
     * Kinds 0 to 23 map to RadioIcons getters and kinds 24 to 28 to SleepIcons getters. Any other
     * value, including negatives and 29 or more, falls to the default branch.
     */
    public RadioIconSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // The case order is the contract with callers that build these suppliers with numeric
        // kinds, so reordering or inserting a case shifts every later icon. For example, kind 13
        // returns mu1Icon and kind 19 returns music7Icon. A new case inserted at 13 would make
        // kind 19 return a different getter's result.
        switch (this.kind) {
            // Kinds 0 and 20 both call a tr1Icon getter, but through different uniqueKey suffixes,
            // so they are distinct members.
            case 0:
                return RadioIcons.tr1Icon_delegate_0_uniqueKey_3177e68_destructured_component2_1();
            case 1:
                return RadioIcons.o1t1Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 2:
                return RadioIcons.o1t3Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 3:
                return RadioIcons.o1t4Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 4:
                return RadioIcons.o1t5Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 5:
                return RadioIcons.o1t6Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 6:
                return RadioIcons.n1e1Icon_delegate_0_uniqueKey_13ba5a2_destructured_component2_1();
            case 7:
                return RadioIcons.o1t7Icon_delegate_0_uniqueKey_d87fbc1_destructured_component2_1();
            case 8:
                return RadioIcons.n1e3Icon_delegate_0_uniqueKey_1e1df85_destructured_component2_1();
            case 9:
                return RadioIcons.n1e4Icon_delegate_0_uniqueKey_1e1df85_destructured_component2_1();
            case 10:
                return RadioIcons.n1e5Icon_delegate_0_uniqueKey_1e1df85_destructured_component2_1();
            case 11:
                return RadioIcons.n1e6Icon_delegate_0_uniqueKey_1e1df85_destructured_component2_1();
            case 12:
                return RadioIcons.n1e7Icon_delegate_0_uniqueKey_1e1df85_destructured_component2_1();
            case 13:
                return RadioIcons.mu1Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 14:
                return RadioIcons.mu2Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 15:
                return RadioIcons.mu3Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 16:
                return RadioIcons.mu4Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 17:
                return RadioIcons.mu5Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 18:
                return RadioIcons.mu6Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 19:
                return RadioIcons.music7Icon_delegate_0_uniqueKey_9dc601d_destructured_component2_1();
            case 20:
                return RadioIcons.tr1Icon_delegate_0_uniqueKey_c6bb875_destructured_component2_1();
            case 21:
                return RadioIcons.tr2Icon_delegate_0_uniqueKey_c6bb875_destructured_component2_1();
            case 22:
                return RadioIcons.tr3Icon_delegate_0_uniqueKey_c6bb875_destructured_component2_1();
            case 23:
                return RadioIcons.tr4Icon_delegate_0_uniqueKey_c6bb875_destructured_component2_1();
            // From this case on, the getters belong to SleepIcons rather than RadioIcons.
            case 24:
                return SleepIcons.bedSleepIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
            case 25:
                return SleepIcons.editIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
            case 26:
                return SleepIcons.swapIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
            case 27:
                return SleepIcons.trashIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
            case 28:
                return SleepIcons.grid6SleepIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
            // Default covers every kind not listed above, so an out-of-range kind returns the
            // shareIconDelegate getter's result rather than throwing.
            default:
                return SleepIcons.shareIconDelegate_delegate_0_uniqueKey_e4fb24f_destructured_component2_1();
        }
    }
}
