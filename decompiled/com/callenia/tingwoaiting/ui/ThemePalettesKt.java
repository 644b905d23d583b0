/*
 * Builds a fixed table of eight AppTheme palettes once, at class load, and exposes it three ways:
 * as a list, by index, and through a composition-local holder. Each palette bundles an id, a
 * display name, three colour lists and several single colours. Seven palettes share the same tints
 * derived from one base value and differ only in their own hues. solidPageBrush reads the current
 * theme from the composer, rebuilds its panel colours with factor 1.0 and turns them into a brush.
 * themeByIndex maps any int to a theme without failing on an out-of-range value.
 */
package com.callenia.tingwoaiting.ui;

import A1.c_2;

import D2.n_2;
import D2.o_2;

import F.m_2;
import F.q0;
import F.q_2;

import java.util.ArrayList;
import java.util.List;

public final class ThemePalettesKt {
    // 默认主题为 THEMES 中索引 6（紫）。
    public static final int DEFAULT_THEME_INDEX = 6;
    /**
     * Positions in this list are the indexes that themeByIndex and DEFAULT_THEME_INDEX refer to.
     * Inserting or reordering entries changes which theme a given index returns.
     */
    private static final List<AppTheme> THEMES;
    // 当前主题的组合本地值，未提供时取默认主题。
    private static final q0 LocalAppTheme;

    // 八套主题，顺序为赤、橙、黄、绿、青、蓝、紫、黑。
    static {
        // Every derived tint below starts from this one value. The first seven themes also pass
        // base itself in the slot after the 0.22 tint.
        long base = Y.r_2.c;
        // Argument layout, which every theme below follows: the id and display name, a
        // three-colour list, then a two-colour list. After those come a single colour, a
        // two-colour list of base tints, five single colours and a trailing null.
        AppTheme red = new AppTheme(
                ThemeId.RED,
                "赤",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4281206286L)),
                        new Y.r_2(Y.J_2.d(4283043354L)),
                        new Y.r_2(Y.J_2.d(4285142052L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3426356242L)),
                        new Y.r_2(Y.J_2.d(3428455456L))
                }),
                Y.J_2.d(4294937242L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4289870418L),
                null);
        // Only the literal colours differ from the red theme; every base-derived argument, with
        // factors 0.19, 0.13, 0.22, 0.62 and 0.45, is identical.
        AppTheme orange = new AppTheme(
                ThemeId.ORANGE,
                "橙",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4281210372L)),
                        new Y.r_2(Y.J_2.d(4283050000L)),
                        new Y.r_2(Y.J_2.d(4285152280L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3426361104L)),
                        new Y.r_2(Y.J_2.d(3428462616L))
                }),
                Y.J_2.d(4294946928L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4291327546L),
                null);
        AppTheme yellow = new AppTheme(
                ThemeId.YELLOW,
                "黄",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4281213446L)),
                        new Y.r_2(Y.J_2.d(4283053584L)),
                        new Y.r_2(Y.J_2.d(4285157400L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3426364944L)),
                        new Y.r_2(Y.J_2.d(3428467736L))
                }),
                Y.J_2.d(4294959242L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4291404346L),
                null);
        AppTheme green = new AppTheme(
                ThemeId.GREEN,
                "绿",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4278724636L)),
                        new Y.r_2(Y.J_2.d(4279323186L)),
                        new Y.r_2(Y.J_2.d(4280052294L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3423813676L)),
                        new Y.r_2(Y.J_2.d(3424541246L))
                }),
                Y.J_2.d(4286378160L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4281245290L),
                null);
        AppTheme cyan = new AppTheme(
                ThemeId.CYAN,
                "青",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4278593070L)),
                        new Y.r_2(Y.J_2.d(4279125072L)),
                        new Y.r_2(Y.J_2.d(4279790202L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3423484488L)),
                        new Y.r_2(Y.J_2.d(3424017002L))
                }),
                Y.J_2.d(4285524192L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4281241246L),
                null);
        AppTheme blue = new AppTheme(
                ThemeId.BLUE,
                "蓝",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4278852154L)),
                        new Y.r_2(Y.J_2.d(4279513183L)),
                        new Y.r_2(Y.J_2.d(4280175242L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3423742546L)),
                        new Y.r_2(Y.J_2.d(3424534394L))
                }),
                Y.J_2.d(4286560511L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4282018490L),
                null);
        // The last colour reuses the literal of the third entry in the first list, so both slots
        // hold the same value.
        AppTheme purple = new AppTheme(
                ThemeId.PURPLE,
                "紫",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4279897907L)),
                        new Y.r_2(Y.J_2.d(4281997918L)),
                        new Y.r_2(Y.J_2.d(4284099182L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3358530654L)),
                        new Y.r_2(Y.J_2.d(3360038762L))
                }),
                Y.J_2.d(4290350335L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.19F)),
                        new Y.r_2(Y.r_2.c(base, 0.13F))
                }),
                Y.r_2.c(base, 0.22F),
                base,
                Y.r_2.c(base, 0.62F),
                Y.r_2.c(base, 0.45F),
                Y.J_2.d(4284099182L),
                null);
        // Black differs in its tint factors as well as its hues. It uses 0.16 and 0.1 instead of
        // 0.19 and 0.13, and 0.18 instead of 0.22. Where the others pass base, 0.62 and 0.45, it
        // passes 0.94, 0.6 and 0.44.
        AppTheme black = new AppTheme(
                ThemeId.BLACK,
                "黑",
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(4278848015L)),
                        new Y.r_2(Y.J_2.d(4279440160L)),
                        new Y.r_2(Y.J_2.d(4278979602L))
                }),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.J_2.d(3793624618L)),
                        new Y.r_2(Y.J_2.d(3794414136L))
                }),
                Y.J_2.d(4286348456L),
                n_2.Y(new Y.r_2[] {
                        new Y.r_2(Y.r_2.c(base, 0.16F)),
                        new Y.r_2(Y.r_2.c(base, 0.1F))
                }),
                Y.r_2.c(base, 0.18F),
                Y.r_2.c(base, 0.94F),
                Y.r_2.c(base, 0.6F),
                Y.r_2.c(base, 0.44F),
                Y.J_2.d(4279900710L),
                null);
        // Index follows this order, so red is 0, green is 3 and black is 7.
        THEMES = n_2.Y(new AppTheme[] { red, orange, yellow, green, cyan, blue, purple, black });
        LocalAppTheme = new F.A_2(F.X_2.p, new DefaultValueFactory(1));
    }

    /**
     * Index 6 exists only because THEMES holds eight entries. With fewer than seven, List.get
     * would throw IndexOutOfBoundsException.
     */
    private static final AppTheme LocalAppTheme$lambda$0() {
        return THEMES.get(DEFAULT_THEME_INDEX);
    }

    /**
     * Returns the same entry as the lambda above, so this and themeByIndex's out-of-range fallback
     * always agree.
     */
    public static AppTheme defaultAppTheme() {
        return LocalAppTheme$lambda$0();
    }

    public static final q0 getLocalAppTheme() {
        return LocalAppTheme;
    }

    /**
     * Returns the stored list reference itself, in the same order themeByIndex indexes.
     */
    public static final List<AppTheme> getTHEMES() {
        return THEMES;
    }

    // 将当前主题面板各色强制为不透明后生成画刷。
    public static final Y.n_2 solidPageBrush(m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        // The U call here and p(false) before the return stay paired around the whole body. An
        // early return between them would skip p.
        composerImpl.U(-1244973389);
        // The theme is whatever composerImpl.k yields for LocalAppTheme at this point, so the
        // brush follows the theme in effect for the caller.
        Iterable panel = ((AppTheme) composerImpl.k(LocalAppTheme)).getPanel();
        // The list is pre-sized by o_2.c0(panel) and gets one colour per panel entry. An empty
        // panel therefore hands an empty list to the brush builder.
        ArrayList list = new ArrayList<>(o_2.c0(panel));
        for (Y.r_2 color : (Iterable<Y.r_2>) panel) {
            // Each entry is rebuilt from its own field a with factor 1.0F, the same call the table
            // above makes with factors such as 0.19F.
            long opaque = Y.r_2.c(color.a, 1.0F);
            list.add(new Y.r_2(opaque));
        }
        // The brush is built from the new list, so the theme's panel list is never modified.
        Y.B_2 brush = c_2.u(list);
        composerImpl.p(false);
        return brush;
    }

    public static final AppTheme themeByIndex(int index) {
        List<AppTheme> list = THEMES;
        // Any index outside 0 to size minus 1 falls back to the default entry. For example,
        // themeByIndex(3) returns green, while themeByIndex(-1) and themeByIndex(8) both return
        // purple.
        return (index >= 0 && index < list.size()) ? list.get(index) : list.get(DEFAULT_THEME_INDEX);
    }
}
