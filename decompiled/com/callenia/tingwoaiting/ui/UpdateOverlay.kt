/*
 * Draws the app-update overlay for the home screen with Jetpack Compose. UpdateOverlay reads
 * model.updateUi and model.isZh and returns at once for Idle. For every other state it lays out a
 * full-size scrim box holding a bordered glass card, and the card's column content depends on the
 * state: Checking, Available, Downloading, Ready or Failed. Every label is picked from a Chinese
 * or an English literal by isZh. Click actions are OnClickable objects built around the model and
 * kept across runs; the small private functions below call dismissUpdate, downloadUpdate,
 * installUpdate or retryUpdate on the model, or run UpdateOverlay again.
 */
package com.callenia.tingwoaiting.ui

import C.m0_2
import C2.o_2
import F.d_2
import F.m_2
import F.o0_2
import F.q_2
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.c_2
import com.callenia.tingwoaiting.update.UpdateManager
import m0.p_2
import o0.i_2
import r.k_2
import s.x_2
import w.e_2

/**
 * Holds the overlay composable, its callback helpers and one public static bridge; every member
 * except homeContentLayoutCallback is private.
 */
object HomeScreenKt {

    /**
     * Colour value built once from Y.J_2.d. It is shared by the C.E_2.a call in the Checking row
     * and the filled part of the Downloading track, so changing it changes both.
     */
    private val LiveGreen: Long = Y.J_2.d(4280468830L)

    /**
     * Renders the overlay for the current model.updateUi. The caller's changed flags become dirty,
     * which decides whether the body runs and whether cached click actions must be rebuilt. At the
     * end, when impl.t() returns a non-null value, that value gets a HomeRecordingDispatch holding
     * the model and the original changed value.
     */
    private fun UpdateOverlay(model: RadioViewModel, composer: m_2, changed: Int) {
        val impl = composer as q_2
        impl.W(-1840166491)
        // When the bits of changed under mask 6 are clear, the model itself is tested: impl.h if
        // bit 8 is set, impl.f otherwise. A true result ORs in 4 and a false one ORs in 2.
        // Example: changed = 0 with impl.f(model) true gives dirty = 4, and false gives 2. If
        // changed already has bits under mask 6, it is used unchanged.
        val dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) impl.f(model) else impl.h(model)) 4 else 2) or changed
        } else {
            changed
        }
        // With dirty = 2 (low bits equal 2), the body runs only if impl.B() returns false. When it
        // returns true, only impl.P() runs and all layout code is bypassed, but the dispatch at
        // the end of the method is still installed.
        if ((dirty and 3) == 2 && impl.B()) {
            impl.P()
        } else {
            val state: UpdateUi = model.updateUi
            val zh: Boolean = model.isZh
            // Idle draws nothing. It installs a HomeRecordingDispatch with last argument 0 and
            // returns before any group is opened, so none of the box or card code below runs for
            // it, and neither does the final dispatch with argument 1.
            if (state is UpdateUi.Idle) {
                val idleScope: F.t0_2? = impl.t()
                if (idleScope != null) {
                    idleScope.d = HomeRecordingDispatch(model, changed, 0)
                }
                return
            }
            // Downloading is the only state that turns off dismissable, and the same flag keeps
            // the scrim without a click handler further down.
            val downloading = state is UpdateUi.Downloading
            val dismissable = !downloading
            impl.U(930251392)
            val cachedScrimSource = impl.K()
            val empty = F.l_2.a
            // Each interaction is reused from the value read back from impl unless that value is
            // the sentinel F.l_2.a, in which case A.k_2.o(impl) supplies a new one. The scrim and
            // the card each get their own object, so their click handling stays separate.
            val scrimInteraction = (if (cachedScrimSource === empty) A.k_2.o(impl) else cachedScrimSource) as k_2
            val cachedCardSource = A.k_2.g(impl, false, 930254368)
            val cardInteraction = (if (cachedCardSource === empty) A.k_2.o(impl) else cachedCardSource) as k_2
            impl.p(false)
            impl.U(930260623)
            // modelBits keeps the 2, 4 and 8 bits of dirty. The rebuild test below is true when
            // they equal 4, or when bit 8 is set and impl.h(model) is true. Example: dirty = 4
            // rebuilds the action, while dirty = 2 reuses the stored one unless only the sentinel
            // was stored.
            val modelBits = dirty and 0xe
            // Lambdas are re-created when the model argument changed since the last composition.
            val modelChangedForBack = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
            var backAction = impl.K()
            if (modelChangedForBack || backAction === empty) {
                backAction = OnClickable(model, 14)
                impl.e0(backAction)
            }
            val onBack = backAction as P2.a_2
            impl.p(false)
            // dismissable and onBack go to u2.a_2.a together, and dismissable is false only while
            // Downloading.
            u2.a_2.a(dismissable, onBack, impl, 0, 0)
            val modifier = R.l_2.a
            val fillMax: FillElement = c_2.c
            val scrimColor = Y.r_2.c(Y.r_2.b, 0.38f)
            val rectShape = Y.J_2.a
            val scrim: R.o_2 = androidx.compose.foundation.a_2.b(fillMax, scrimColor, rectShape)
            impl.U(930268607)
            val scrimClick: R.o_2
            // Outside Downloading, the scrim gets OnClickable(model, 15) through scrimInteraction.
            // During Downloading the bare modifier is used instead, so the scrim carries no click
            // action.
            if (!downloading) {
                impl.U(930271759)
                val modelChangedForScrim = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                var scrimAction = impl.K()
                if (modelChangedForScrim || scrimAction === empty) {
                    scrimAction = OnClickable(model, 15)
                    impl.e0(scrimAction)
                }
                val onScrimClick = scrimAction as P2.a_2
                impl.p(false)
                scrimClick = androidx.compose.foundation.a_2.f(modifier, scrimInteraction, false, onScrimClick, 28)
            } else {
                scrimClick = modifier
            }
            impl.p(false)
            val boxModifier: R.o_2 = scrim.c(scrimClick)
            // The box, the card column, and each state's row or track are built with the same
            // sequence. First the layout policy, impl.m() locals and the materialized modifier are
            // taken. Then factory goes to impl.l when impl.O is true, or impl.h0 runs otherwise.
            // Finally policy, locals, hash and modifier are applied in that order. Keep the
            // sequence identical when adding another node.
            val boxPolicy: m0.F_2 = s.o_2.e(R.b_2.o, false)
            val boxHash = impl.P_3
            val boxLocals: o0_2 = impl.m()
            val boxMaterialized: R.o_2 = R.a_2.d(impl, boxModifier)
            val factory: o0.n_2 = i_2.b
            impl.Y()
            if (impl.O) {
                impl.l(factory)
            } else {
                impl.h0()
            }
            val setPolicy: o0.h_2 = i_2.e
            d_2.T(impl, setPolicy, boxPolicy)
            val setLocals: o0.h_2 = i_2.d
            d_2.T(impl, setLocals, boxLocals)
            val setHash: o0.h_2 = i_2.f
            // The hash step runs only when impl.O is true or the value read from impl.K() differs
            // from boxHash; otherwise the earlier hash is left as it is.
            if (impl.O || impl.K() != boxHash) {
                A.k_2.q(boxHash, impl, boxHash, setHash)
            }
            val setModifier: o0.h_2 = i_2.c
            d_2.T(impl, setModifier, boxMaterialized)
            // The card starts from c_2.n(320f), and 28f and 0.0f are also passed to layout.a_2.i.
            // cornerRadius is passed to e_2.a for both the glass fill and the 1f border, so one
            // value controls both shapes.
            val cardBase: R.o_2 = androidx.compose.foundation.layout.a_2.i(c_2.n(320f), 28f, 0.0f, 2)
            val cornerRadius = 20f
            val glass: R.o_2 = androidx.compose.foundation.a_2.a(
                u2.a_2.m(cardBase, e_2.a(cornerRadius)),
                ComponentsKt.overlayGlassBrush(impl, 0)
            )
            val lineColor = Y.r_2.c
            // The border uses lineColor at 0.18f. The Downloading track reuses the same lineColor
            // at 0.14f.
            val bordered: R.o_2 = u2.a_2.h(glass, 1f, Y.r_2.c(lineColor, 0.18f), e_2.a(cornerRadius))
            impl.U(-108706854)
            // Unlike the other actions, IndexedAction(13) takes no model. It is therefore built
            // only when the sentinel is read back and is never rebuilt on a model change.
            var cardAction = impl.K()
            if (cardAction === empty) {
                cardAction = IndexedAction(13)
                impl.e0(cardAction)
            }
            val onCardClick = cardAction as P2.a_2
            impl.p(false)
            val clickableCard: R.o_2 = androidx.compose.foundation.a_2.f(bordered, cardInteraction, false, onCardClick, 28)
            val cardPadding = 18f
            // cardPadding is passed twice here and is reused for c_2.j in the Checking row, so
            // changing it affects both places.
            val paddedCard: R.o_2 = androidx.compose.foundation.layout.a_2.h(clickableCard, cardPadding, cardPadding)
            val columnPolicy: x_2 = s.w_2.a(s.j_2.b, R.b_2.v, impl, 0)
            val columnHash = impl.P_3
            val columnLocals: o0_2 = impl.m()
            val columnMaterialized: R.o_2 = R.a_2.d(impl, paddedCard)
            impl.Y()
            if (impl.O) {
                impl.l(factory)
            } else {
                impl.h0()
            }
            d_2.T(impl, setPolicy, columnPolicy)
            d_2.T(impl, setLocals, columnLocals)
            if (impl.O || impl.K() != columnHash) {
                A.k_2.q(columnHash, impl, columnHash, setHash)
            }
            d_2.T(impl, setModifier, columnMaterialized)
            // Each branch of this chain opens with its own impl.U call and ends with
            // impl.p(false). Any branch that also builds a row or track adds an impl.p(true) for
            // that node before its p(false).
            if (state == UpdateUi.Idle) {
                impl.U(-259935557)
                impl.p(false)
            } else if (state == UpdateUi.Checking) {
                impl.U(532004991)
                val title = if (zh) "正在检查更新" else "Checking for updates"
                m0_2.a(
                    title, null, ThemeTextColors.getOn(impl, 6), android.support.v4.media.session.b_2.y(15), null,
                    C0.k_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026
                )
                s.c_2.b(impl, c_2.f(modifier, 14f))
                val centerVertically: R.f_2 = R.b_2.u
                val rowPolicy: s.V_2 = s.T_2.a(s.j_2.a, centerVertically, impl, 48)
                val rowHash = impl.P_3
                val rowLocals: o0_2 = impl.m()
                val rowMaterialized: R.o_2 = R.a_2.d(impl, modifier)
                impl.Y()
                if (impl.O) {
                    impl.l(factory)
                } else {
                    impl.h0()
                }
                d_2.T(impl, setPolicy, rowPolicy)
                d_2.T(impl, setLocals, rowLocals)
                if (impl.O || impl.K() != rowHash) {
                    A.k_2.q(rowHash, impl, rowHash, setHash)
                }
                d_2.T(impl, setModifier, rowMaterialized)
                C.E_2.a(c_2.j(modifier, cardPadding), LiveGreen, 2f, 0L, 0, impl, 438)
                s.c_2.b(impl, c_2.m(modifier, 10f))
                val subtitle = if (zh) "正在获取最新版本信息…" else "Fetching the latest version…"
                m0_2.a(
                    subtitle, null, Y.r_2.c(ThemeTextColors.getSub(impl, 6), 0.65f),
                    android.support.v4.media.session.b_2.y(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, impl, 3072, 0, 131058
                )
                // impl.p(true) pairs with the row's impl.Y(), and impl.p(false) pairs with this
                // branch's impl.U.
                impl.p(true)
                impl.p(false)
            } else {
                // After Checking, the state is tested in this order: Available, then Downloading,
                // then Ready, then Failed. rowScope and centerVertically are shared by the button
                // rows of Available, Ready and Failed.
                val isAvailable = state is UpdateUi.Available
                val rowScope = s.X_2.b
                val centerVertically: R.f_2 = R.b_2.t
                if (isAvailable) {
                    impl.U(533021326)
                    val info: UpdateManager.Info = (state as UpdateUi.Available).info
                    val title = if (zh) "发现新版本" else "New version available"
                    m0_2.a(
                        title, null, ThemeTextColors.getOn(impl, 6), android.support.v4.media.session.b_2.y(16), null,
                        C0.k_2.q, null, android.support.v4.media.session.b_2.x(0.5), null, null, 0L, 0, false, 0, 0,
                        null, null, impl, 12782592, 0, 130898
                    )
                    s.c_2.b(impl, c_2.f(modifier, 7f))
                    // The version line passes "v" and info.versionName to A.k_2.i, and
                    // ReleaseNotes then receives info.releaseNotes below it.
                    m0_2.a(
                        A.k_2.i("v", info.versionName), null, ThemeTextColors.getOn(impl, 6),
                        android.support.v4.media.session.b_2.y(13), null, C0.k_2.m, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, impl, 199680, 0, 131026
                    )
                    ReleaseNotes(info.releaseNotes, impl, 0)
                    s.c_2.b(impl, c_2.f(modifier, 16f))
                    // The button rows in Available, Ready and Failed are built with identical
                    // arguments, so a change here usually belongs in all three.
                    val rowPolicy: s.V_2 = s.T_2.a(s.j_2.g(10f), centerVertically, impl, 6)
                    val rowHash = impl.P_3
                    val rowLocals: o0_2 = impl.m()
                    val rowMaterialized: R.o_2 = R.a_2.d(impl, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(factory)
                    } else {
                        impl.h0()
                    }
                    d_2.T(impl, setPolicy, rowPolicy)
                    d_2.T(impl, setLocals, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        A.k_2.q(rowHash, impl, rowHash, setHash)
                    }
                    d_2.T(impl, setModifier, rowMaterialized)
                    val laterLabel = if (zh) "稍后" else "Later"
                    impl.U(2069829548)
                    val modelChangedForLater = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var laterAction = impl.K()
                    if (modelChangedForLater || laterAction === empty) {
                        laterAction = OnClickable(model, 16)
                        impl.e0(laterAction)
                    }
                    val onLater = laterAction as P2.a_2
                    impl.p(false)
                    // In each button row, the left button gets false and the right button gets
                    // true as the third UpdateButton argument. Here Later uses OnClickable(model,
                    // 16) and Update now uses OnClickable(model, 17).
                    UpdateButton(rowScope, laterLabel, false, onLater, impl, 390)
                    val updateLabel = if (zh) "立即更新" else "Update now"
                    impl.U(2069833293)
                    val modelChangedForUpdate = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var updateAction = impl.K()
                    if (modelChangedForUpdate || updateAction === empty) {
                        updateAction = OnClickable(model, 17)
                        impl.e0(updateAction)
                    }
                    val onUpdate = updateAction as P2.a_2
                    impl.p(false)
                    UpdateButton(rowScope, updateLabel, true, onUpdate, impl, 390)
                    impl.p(true)
                    impl.p(false)
                } else if (downloading) {
                    impl.U(534350203)
                    val title = A.k_2.i(
                        if (zh) "正在下载 v" else "Downloading v",
                        (state as UpdateUi.Downloading).info.versionName
                    )
                    m0_2.a(
                        title, null, ThemeTextColors.getOn(impl, 6), android.support.v4.media.session.b_2.y(15), null,
                        C0.k_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026
                    )
                    s.c_2.b(impl, c_2.f(modifier, 16f))
                    // The track box receives c_2.d(modifier, 1.0f), and the fill inside it
                    // receives the download fraction through the same c_2.d. The track's node is
                    // paired by the impl.p(true) after the fill.
                    val track: R.o_2 = androidx.compose.foundation.a_2.b(
                        u2.a_2.m(c_2.f(c_2.d(modifier, 1.0f), 6f), e_2.a(3f)),
                        Y.r_2.c(lineColor, 0.14f), rectShape
                    )
                    val trackPolicy: m0.F_2 = s.o_2.e(R.b_2.k, false)
                    val trackHash = impl.P_3
                    val trackLocals: o0_2 = impl.m()
                    val trackMaterialized: R.o_2 = R.a_2.d(impl, track)
                    impl.Y()
                    if (impl.O) {
                        impl.l(factory)
                    } else {
                        impl.h0()
                    }
                    d_2.T(impl, setPolicy, trackPolicy)
                    d_2.T(impl, setLocals, trackLocals)
                    if (impl.O || impl.K() != trackHash) {
                        A.k_2.q(trackHash, impl, trackHash, setHash)
                    }
                    d_2.T(impl, setModifier, trackMaterialized)
                    val progress = state as UpdateUi.Downloading
                    // percent / 100.0f gives the fraction handed to c_2.d. Example: 42 becomes
                    // 0.42f and 100 becomes 1.0f, which matches the 1.0f the track uses. The text
                    // below shows the same value as "42%".
                    s.o_2.a(
                        androidx.compose.foundation.a_2.b(
                            c_2.b(c_2.d(modifier, progress.percent / 100.0f), 1.0f),
                            LiveGreen, rectShape
                        ),
                        impl, 0
                    )
                    impl.p(true)
                    s.c_2.b(impl, c_2.f(modifier, 10f))
                    val percentText = "${progress.percent}%"
                    val percentColor = Y.r_2.c(ThemeTextColors.getSub(impl, 6), 0.7f)
                    val percentSize = android.support.v4.media.session.b_2.y(12)
                    m0_2.a(
                        percentText, null, percentColor, percentSize, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, impl, 3072, 0, 131058
                    )
                    s.c_2.b(impl, c_2.f(modifier, 4f))
                    val hint = if (zh) "下完会自动打开安装界面" else "Install screen will open automatically"
                    m0_2.a(
                        hint, null, Y.r_2.c(ThemeTextColors.getSub(impl, 6), 0.45f),
                        android.support.v4.media.session.b_2.y(11), null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, impl, 3072, 0, 131058
                    )
                    impl.p(false)
                } else if (state is UpdateUi.Ready) {
                    impl.U(536187914)
                    val title = if (zh) "下载完成" else "Download complete"
                    m0_2.a(
                        title, null, ThemeTextColors.getOn(impl, 6), android.support.v4.media.session.b_2.y(16), null,
                        C0.k_2.q, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026
                    )
                    s.c_2.b(impl, c_2.f(modifier, 7f))
                    val versionName: String
                    val suffix: String
                    // Both languages take the same versionName; only the suffix differs. A.k_2.k
                    // receives "v", the name and the suffix, for example "1.4.0" together with "
                    // is ready, tap Install to continue".
                    if (zh) {
                        versionName = state.info.versionName
                        suffix = " 已就绪，点「安装」继续"
                    } else {
                        versionName = state.info.versionName
                        suffix = " is ready, tap Install to continue"
                    }
                    val readyText = A.k_2.k("v", versionName, suffix)
                    val readyColor = Y.r_2.c(ThemeTextColors.getSub(impl, 6), 0.7f)
                    val readySize = android.support.v4.media.session.b_2.y(12)
                    m0_2.a(
                        readyText, null, readyColor, readySize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, impl, 3072, 0, 131058
                    )
                    s.c_2.b(impl, c_2.f(modifier, 16f))
                    val rowPolicy: s.V_2 = s.T_2.a(s.j_2.g(10f), centerVertically, impl, 6)
                    val rowHash = impl.P_3
                    val rowLocals: o0_2 = impl.m()
                    val rowMaterialized: R.o_2 = R.a_2.d(impl, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(factory)
                    } else {
                        impl.h0()
                    }
                    d_2.T(impl, setPolicy, rowPolicy)
                    d_2.T(impl, setLocals, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        A.k_2.q(rowHash, impl, rowHash, setHash)
                    }
                    d_2.T(impl, setModifier, rowMaterialized)
                    val laterLabel = if (zh) "稍后" else "Later"
                    impl.U(2069923084)
                    val modelChangedForLater = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var laterAction = impl.K()
                    if (modelChangedForLater || laterAction === empty) {
                        laterAction = OnClickable(model, 18)
                        impl.e0(laterAction)
                    }
                    val onLater = laterAction as P2.a_2
                    impl.p(false)
                    // In Ready, Later uses OnClickable(model, 18) and Install uses
                    // OnClickable(model, 19).
                    UpdateButton(rowScope, laterLabel, false, onLater, impl, 390)
                    val installLabel = if (zh) "安装" else "Install"
                    impl.U(2069926668)
                    val modelChangedForInstall = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var installAction = impl.K()
                    if (modelChangedForInstall || installAction === empty) {
                        installAction = OnClickable(model, 19)
                        impl.e0(installAction)
                    }
                    val onInstall = installAction as P2.a_2
                    impl.p(false)
                    UpdateButton(rowScope, installLabel, true, onInstall, impl, 390)
                    impl.p(true)
                    impl.p(false)
                } else {
                    // Any UpdateUi value not matched above and not Failed ends here. Its group is
                    // opened and paired before C2.d_2 is thrown, so nothing is drawn for it.
                    if (state !is UpdateUi.Failed) {
                        impl.U(-259930721)
                        impl.p(false)
                        throw C2.d_2()
                    }
                    impl.U(537210666)
                    val title = if (zh) "更新失败" else "Update failed"
                    m0_2.a(
                        title, null, ThemeTextColors.getOn(impl, 6), android.support.v4.media.session.b_2.y(16), null,
                        C0.k_2.q, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026
                    )
                    s.c_2.b(impl, c_2.f(modifier, 7f))
                    // state is smart-cast to Failed here, so its message is shown directly. This
                    // call also passes an extra b_2.y(17) argument that the other texts leave at
                    // 0L.
                    m0_2.a(
                        state.message, null, Y.r_2.c(ThemeTextColors.getSub(impl, 6), 0.7f),
                        android.support.v4.media.session.b_2.y(12), null, null, null, 0L, null, null,
                        android.support.v4.media.session.b_2.y(17), 0, false, 0, 0, null, null, impl, 3072, 6, 130034
                    )
                    s.c_2.b(impl, c_2.f(modifier, 16f))
                    val rowPolicy: s.V_2 = s.T_2.a(s.j_2.g(10f), centerVertically, impl, 6)
                    val rowHash = impl.P_3
                    val rowLocals: o0_2 = impl.m()
                    val rowMaterialized: R.o_2 = R.a_2.d(impl, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(factory)
                    } else {
                        impl.h0()
                    }
                    d_2.T(impl, setPolicy, rowPolicy)
                    d_2.T(impl, setLocals, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        A.k_2.q(rowHash, impl, rowHash, setHash)
                    }
                    d_2.T(impl, setModifier, rowMaterialized)
                    val closeLabel = if (zh) "关闭" else "Close"
                    impl.U(2069954220)
                    val modelChangedForClose = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var closeAction = impl.K()
                    if (modelChangedForClose || closeAction === empty) {
                        closeAction = OnClickable(model, 20)
                        impl.e0(closeAction)
                    }
                    val onClose = closeAction as P2.a_2
                    impl.p(false)
                    // In Failed, Close uses OnClickable(model, 20) and Retry uses
                    // OnClickable(model, 21).
                    UpdateButton(rowScope, closeLabel, false, onClose, impl, 390)
                    val retryLabel = if (zh) "重试" else "Retry"
                    impl.U(2069957738)
                    val modelChangedForRetry = modelBits == 4 || ((dirty and 8) != 0 && impl.h(model))
                    var retryAction = impl.K()
                    if (modelChangedForRetry || retryAction === empty) {
                        retryAction = OnClickable(model, 21)
                        impl.e0(retryAction)
                    }
                    val onRetry = retryAction as P2.a_2
                    impl.p(false)
                    UpdateButton(rowScope, retryLabel, true, onRetry, impl, 390)
                    impl.p(true)
                    impl.p(false)
                }
            }
            // These two impl.p(true) calls pair with the impl.Y() calls of the card column and the
            // outer box, in that order.
            impl.p(true)
            impl.p(true)
        }
        // Reached both after the full body and after the impl.P() path. This dispatch uses last
        // argument 1, where the Idle return used 0.
        val scope: F.t0_2? = impl.t()
        if (scope != null) {
            scope.d = HomeRecordingDispatch(model, changed, 1)
        }
    }

    /**
     * Calls UpdateOverlay again with the same model and composer, forcing bit 1 into changed
     * before d_2.X. Example: changed 4 becomes 5, and changed 5 stays 5.
     */
    private fun updateOverlayViewLambda_245(model: RadioViewModel, changed: Int, composer: m_2, force: Int): o_2 {
        UpdateOverlay(model, composer, d_2.X(changed or 1))
        return o_2.a
    }

    /**
     * Calls model.dismissUpdate() and returns o_2.a. The functions with the _250, _255, _261 and
     * _266 suffixes have the same body.
     */
    private fun updateOverlayDismiss_248(model: RadioViewModel): o_2 {
        model.dismissUpdate()
        return o_2.a
    }

    private fun updateOverlayDismiss_250(model: RadioViewModel): o_2 {
        model.dismissUpdate()
        return o_2.a
    }

    /**
     * Returns o_2.a without calling anything on a model.
     */
    private fun updateOverlayEmpty_252(): o_2 {
        return o_2.a
    }

    private fun updateOverlayDismiss_255(model: RadioViewModel): o_2 {
        model.dismissUpdate()
        return o_2.a
    }

    /**
     * Starts the download through model.downloadUpdate() and returns o_2.a.
     */
    private fun updateOverlayDownload_257(model: RadioViewModel): o_2 {
        model.downloadUpdate()
        return o_2.a
    }

    private fun updateOverlayDismiss_261(model: RadioViewModel): o_2 {
        model.dismissUpdate()
        return o_2.a
    }

    /**
     * Calls model.installUpdate() and returns o_2.a.
     */
    private fun updateOverlayInstall_263(model: RadioViewModel): o_2 {
        model.installUpdate()
        return o_2.a
    }

    private fun updateOverlayDismiss_266(model: RadioViewModel): o_2 {
        model.dismissUpdate()
        return o_2.a
    }

    /**
     * Calls model.retryUpdate() and returns o_2.a.
     */
    private fun updateOverlayRetry_268(model: RadioViewModel): o_2 {
        model.retryUpdate()
        return o_2.a
    }

    /**
     * Has the same body as updateOverlayViewLambda_245: UpdateOverlay runs with changed having bit
     * 1 set before d_2.X.
     */
    private fun updateOverlayViewLambda_273(model: RadioViewModel, changed: Int, composer: m_2, force: Int): o_2 {
        UpdateOverlay(model, composer, d_2.X(changed or 1))
        return o_2.a
    }

    @JvmStatic
    fun homeContentLayoutCallback(state: F.d0_2, coordinates: p_2): o_2 {
        return `HomeContent$lambda$146$lambda$117$lambda$90$lambda$89`(state, coordinates)
    }
}
