/*
 * Wraps one F.d0_2 value and an int id. invoke calls one of twenty-seven static single-argument
 * methods with that value, chosen by id, and returns that method's result unchanged.
 */
package com.callenia.tingwoaiting.ui;

public final class StateReaderLambda implements P2.a_2 {
    public final int id;
    /**
     * The same single value goes to every target; only id decides which method receives it.
     */
    public final F.d0_2 state;

    public StateReaderLambda(F.d0_2 state, int id) {
        this.id = id;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 25 each map to one named case. Every other value, including 26 and any negative
        // id, reaches the default SettingsPageKt.SettingsPage$lambda$3. For example, id 6 calls
        // HomeContent$lambda$136 and id 18 calls HomeScreen$lambda$2. A wrong id therefore never
        // fails: it silently reads through a different method.
        switch (this.id) {
            case 0:
                return RecordingListScreenKt$PlaybackBar$1.PlaybackBar$lambda$31$lambda$28$lambda$26(this.state);
            case 1:
                return AboutScreenKt.AboutScreen$lambda$10(this.state);
            case 2:
                return AboutScreenKt.AboutScreen$lambda$5(this.state);
            case 3:
                return DiscoverScreenKt.DiscoverScreen$lambda$17(this.state);
            case 4:
                return DiscoverScreenKt.DiscoverScreen$lambda$29$lambda$28(this.state);
            case 5:
                return DiscoverScreenKt.DiscoverScreen$lambda$29$lambda$13(this.state);
            case 6:
                return HomeScreenKt.HomeContent$lambda$136(this.state);
            case 7:
                return HomeScreenKt.HomeContent$lambda$118(this.state);
            case 8:
                return HomeScreenKt.HomeContent$lambda$107(this.state);
            case 9:
                return HomeScreenKt.HomeContent$lambda$94(this.state);
            case 10:
                return HomeScreenKt.HomeContent$lambda$85(this.state);
            case 11:
                return HomeScreenKt.HomeContent$lambda$82(this.state);
            case 12:
                return HomeScreenKt.HomeContent$lambda$70(this.state);
            case 13:
                return HomeScreenKt.HomeContent$lambda$50(this.state);
            case 14:
                return HomeScreenKt.HomeContent$lambda$49(this.state);
            case 15:
                return HomeScreenKt.HomeContent$lambda$34(this.state);
            case 16:
                return HomeScreenKt.HomeContent$lambda$16(this.state);
            case 17:
                return HomeScreenKt.HomeContent$lambda$4(this.state);
            case 18:
                return HomeScreenKt.HomeScreen$lambda$2(this.state);
            case 19:
                return HomeScreenKt.HomeScreen$lambda$11(this.state);
            case 20:
                return HomeScreenKt.HomeScreen$lambda$17(this.state);
            case 21:
                return HomeScreenKt.StationManageList$lambda$104$lambda$103$lambda$100(this.state);
            case 22:
                return PresetDialogsKt.PresetSelectScreen$lambda$6(this.state);
            case 23:
                return PresetDialogsKt.PresetSelectScreen$lambda$4(this.state);
            case 24:
                return PresetDialogsKt.PresetSelectScreen$lambda$2(this.state);
            case 25:
                return PresetDialogsKt.PresetSelectScreen$lambda$13(this.state);
            default:
                return SettingsPageKt.SettingsPage$lambda$3(this.state);
        }
    }
}
