/*
 * Compose body of the home screen, run with a composer and changed flags. It reads HomeUiState
 * from connectionFlow and the other MutableStates, then emits one column. The column holds a
 * header, then a warning card, a battery dialog or an error box, an optional banner, and a
 * weighted area with the connection indicator, connect button and status. Below that come the info
 * card, bypass counter, server row and toggle card. Each click callback is kept in a composer slot
 * and rebuilt only when one of its captured values changes. A Failed connection with a retry in
 * flight is drawn as Reconnecting.
 */
package app.home;

import app.banner.Banners;

import app.cards.Cards;

import app.common.Common;

import app.controls.ConnectButtons;
import app.controls.InfoCards;

import app.di.ActionRunnable;
import app.di.DispatchedAction;
import app.di.StateActionTask;
import app.di.StateSetterTask;

import app.health.ConnectionState;

import app.info.InfoState;

import app.outline.Outlines;

import app.rows.ServerRows;

import app.screen.HomeScreens;

import app.model.ServerEntry;

import app.status.ConnectionStatuses;

import app.theme.Dimens;

import app.ui.UiComponents;

import app.work.UiHelpers;

import G.N0_2;

import android.content.Context;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.Locale;

/**
 * Home screen body: status, warnings, connect button, info card and server row.
 */
public final class VpnScreenContent implements B4.e_2 {

	/**
	 * Passed to both the warning card and the info card.
	 */
	public final B4.a_2 onRetry;

	public final HomeViewModel stateHolder;

	public final B4.a_2 onOpenBypass;

	public final ServerEntry selectedServer;

	public final B4.a_2 onOpenServers;

	/**
	 * Only the toggle callback captures it, through StateSetterTask.
	 */
	public final MutableState batteryFlow;

	public final Context appContext;

	/**
	 * Holds the HomeUiState that most of the layout reads, despite its name.
	 */
	public final MutableState connectionFlow;

	/**
	 * Boolean. When true, the warning card replaces the battery dialog and the banner is
	 * suppressed.
	 */
	public final MutableState batteryDismissedFlow;

	/**
	 * Holds a BannerUi, or null when no banner should show.
	 */
	public final MutableState warningFlow;

	/**
	 * The banner's hide and close tasks receive it.
	 */
	public final MutableState onWarningAction;

	public final d.i_2 launcher;

	public final MutableState titleFlow;

	public final MutableState subtitleFlow;

	/**
	 * Holds the InfoState given to InfoCard.
	 */
	public final MutableState iconFlow;

	/**
	 * Boolean. When true, the country flag, server label and server subtitle fall back to generic
	 * text.
	 */
	public final MutableState countryFlow;

	/**
	 * Boolean checked value for the toggle card.
	 */
	public final MutableState toggleFlow;

	public VpnScreenContent(B4.a_2 onRetry, HomeViewModel stateHolder, B4.a_2 onOpenBypass, ServerEntry selectedServer, B4.a_2 onOpenServers, MutableState batteryFlow, Context appContext, MutableState connectionFlow, MutableState batteryDismissedFlow, MutableState warningFlow, MutableState onWarningAction, d.i_2 launcher, MutableState titleFlow, MutableState subtitleFlow, MutableState iconFlow, MutableState countryFlow, MutableState toggleFlow) {
		this.onRetry = onRetry;
		this.stateHolder = stateHolder;
		this.onOpenBypass = onOpenBypass;
		this.selectedServer = selectedServer;
		this.onOpenServers = onOpenServers;
		this.batteryFlow = batteryFlow;
		this.appContext = appContext;
		this.connectionFlow = connectionFlow;
		this.batteryDismissedFlow = batteryDismissedFlow;
		this.warningFlow = warningFlow;
		this.onWarningAction = onWarningAction;
		this.launcher = launcher;
		this.titleFlow = titleFlow;
		this.subtitleFlow = subtitleFlow;
		this.iconFlow = iconFlow;
		this.countryFlow = countryFlow;
		this.toggleFlow = toggleFlow;
	}

	@Override
	public final Object j(Object $composer, Object changed) {
		J.o_2 composer = (J.o_2) $composer;
		// Standard Compose skip: when the low two bits of changed equal 2 and the composer allows
		// skipping, nothing is emitted.
		if ((((Number) changed).intValue() & 3) == 2 && composer.B()) {
			composer.P();
		} else {
			Modifier modifier = Modifier.Companion;
			Modifier insetsModifier = r.e_2.e(androidx.compose.foundation.layout.c_2.c);
			float itemGap = Dimens.itemSpacing;
			// Kotlin default mask 7 marks the first three paddings as defaulted, so only the
			// bottom edge gets itemGap.
			Modifier columnModifier = androidx.compose.foundation.layout.a_2.j(insetsModifier, 0.0F, 0.0F, 0.0F, itemGap, 7);
			Alignment.Horizontal horizontalAlignment = Alignment.Companion.getCenterHorizontally();
			Arrangement.Vertical verticalArrangement = Arrangement.INSTANCE.getTop();
			MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 48);
			int columnHash = composer.P;
			CompositionLocalMap columnLocals = composer.m();
			Modifier columnMaterialized = ComposedModifierKt.materializeModifier(composer, columnModifier);
			Function0 nodeConstructor = ComposeUiNode.Companion.getConstructor();
			// Node pattern used for every layout below: open the node, create it while inserting
			// (composer.O) or reuse it otherwise, then set the measure policy, locals, composite
			// hash and modifier in that order.
			composer.Y();
			if (composer.O) {
				composer.l(nodeConstructor);
			} else {
				composer.h0();
			}
			Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
			J.d_2.P(setMeasurePolicy, composer, columnPolicy);
			Function2 setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
			J.d_2.P(setLocals, composer, columnLocals);
			Function2 setCompositeHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
			// The composite hash is written only while inserting or when the stored value differs
			// from the current one.
			if (composer.O || !C4.k_2.a(composer.K(), columnHash)) {
				com.google.android.gms.internal.play_billing.s_2.o(columnHash, composer, columnHash, setCompositeHash);
			}
			Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
			J.d_2.P(setModifier, composer, columnMaterialized);
			HomeUiState state = (HomeUiState) connectionFlow.getValue();
			ConnectionState connection = state.connection;
			// This local drives the indicator, button, status and subtitle choice, so Failed with
			// a retry in flight shows as Reconnecting everywhere.
			if (connection == ConnectionState.Failed && state.retryInFlight) {
				connection = ConnectionState.Reconnecting;
			}
			Common.Header(null, composer, 0);
			boolean batteryDismissed = (Boolean) batteryDismissedFlow.getValue();
			Object empty = Composer.Companion.getEmpty();
			HomeViewModel stateHolder = this.stateHolder;
			B4.a_2 onRetry = this.onRetry;
			// Three exclusive branches: dismissed shows the warning card; otherwise a visible
			// battery warning shows the brand dialog; otherwise the error message box is shown.
			if (batteryDismissed) {
				// Every U group opened in these branches is closed with p(false) so the slot table
				// stays balanced.
				composer.U(-1561518599);
				r.e_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, Dimens.sectionSpacing));
				Cards.WarningCard(onRetry, null, composer, 0);
				composer.p(false);
			} else if (((HomeUiState) connectionFlow.getValue()).batteryWarning.visible) {
				composer.U(-1561335172);
				r.e_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, Dimens.sectionSpacing));
				String brandName = ((HomeUiState) connectionFlow.getValue()).batteryWarning.brandName;
				composer.U(780931600);
				// The cached reference is rebuilt only when stateHolder changed or the slot is
				// empty, so recompositions reuse the same callback.
				boolean actionChanged = composer.h(stateHolder);
				Object cachedAction = composer.K();
				if (actionChanged || cachedAction == empty) {
					// The callback is bound to the view model's onBatteryWarningActionClicked.
					cachedAction = new DispatchedAction(0, stateHolder, HomeViewModel.class, "onBatteryWarningActionClicked", "onBatteryWarningActionClicked()V", 0, 3);
					composer.e0(cachedAction);
				}
				C4.i_2 actionReference = (C4.i_2) cachedAction;
				composer.p(false);
				B4.a_2 onAction = (B4.a_2) actionReference;
				composer.U(780933964);
				boolean dismissChanged = composer.h(stateHolder);
				Object cachedDismiss = composer.K();
				if (dismissChanged || cachedDismiss == empty) {
					// The dismiss callback is bound to onBatteryWarningDismissed.
					cachedDismiss = new DispatchedAction(0, stateHolder, HomeViewModel.class, "onBatteryWarningDismissed", "onBatteryWarningDismissed()V", 0, 4);
					composer.e0(cachedDismiss);
				}
				C4.i_2 dismissReference = (C4.i_2) cachedDismiss;
				composer.p(false);
				UiComponents.brandDialog(brandName, onAction, (B4.a_2) dismissReference, null, composer, 0);
				composer.p(false);
			} else {
				composer.U(-1560735260);
				Modifier messageBoxModifier = androidx.compose.foundation.layout.c_2.c(androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.a, Dimens.horizontalPadding, 0.0F, 2), 32);
				MeasurePolicy messageBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
				int messageBoxHash = composer.P;
				CompositionLocalMap messageBoxLocals = composer.m();
				Modifier messageBoxMaterialized = ComposedModifierKt.materializeModifier(composer, messageBoxModifier);
				composer.Y();
				if (composer.O) {
					composer.l(nodeConstructor);
				} else {
					composer.h0();
				}
				J.d_2.P(setMeasurePolicy, composer, messageBoxPolicy);
				J.d_2.P(setLocals, composer, messageBoxLocals);
				if (composer.O || !C4.k_2.a(composer.K(), messageBoxHash)) {
					com.google.android.gms.internal.play_billing.s_2.o(messageBoxHash, composer, messageBoxHash, setCompositeHash);
				}
				J.d_2.P(setModifier, composer, messageBoxMaterialized);
				HomeUiState current = (HomeUiState) connectionFlow.getValue();
				Integer errorMessageRes = current.errorMessageRes;
				Number messageRes;
				// Message choice: the id 2131624045 is always shown. Any other case shows only
				// while Failed with no retry, using errorMessageRes or the fallback 2131624046.
				// For example, Failed with no retry and a null error gives 2131624046, while
				// Connected with some other id gives null, so nothing is drawn.
				if (errorMessageRes == null || errorMessageRes.intValue() != 2131624045) {
					ConnectionState currentConnection = current.connection;
					if (currentConnection == ConnectionState.Failed && !current.retryInFlight) {
						messageRes = errorMessageRes != null ? errorMessageRes.intValue() : 2131624046;
					} else {
						messageRes = null;
					}
				} else {
					messageRes = errorMessageRes;
				}
				composer.U(655916384);
				if (messageRes != null) {
					// The id is resolved to text through r4.b_2.c within the composition.
					String message = r4.b_2.c(messageRes.intValue(), composer);
					CompositionLocal colorSchemeLocal = ColorSchemeKt.getLocalColorScheme();
					long textColor = G.y_2.w(composer.k(colorSchemeLocal));
					long fontSize = ServerRows.sp(12);
					float cornerRadius = 14;
					// Text with a rounded clip of radius 14, a background tint at alpha 0.09, and
					// a border of width 1 at alpha 0.22, all taken from the current color scheme.
					N0_2.b(message,
							androidx.compose.foundation.layout.a_2.g(UiHelpers.border(androidx.compose.foundation.a_2.b(UiHelpers.clip(modifier,
							w.e_2.b(cornerRadius)), c0.t_2.c(0.09F, G.y_2.w(composer.k(colorSchemeLocal))), RectangleShapeKt.getRectangleShape()), 1,
							c0.t_2.c(0.22F, G.y_2.w(composer.k(colorSchemeLocal))), w.e_2.b(cornerRadius)), 12, 6), textColor, fontSize, null, null, null,
							0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131056);
				}
				// Closes the text group; p(true) then closes the message box node, and the last
				// p(false) closes the branch group.
				composer.p(false);
				composer.p(true);
				composer.p(false);
			}
			// This group is opened even when no banner is drawn, so the slot layout stays stable.
			composer.U(780987296);
			boolean batteryDismissedNow = (Boolean) batteryDismissedFlow.getValue();
			Context appContext = this.appContext;
			// The banner appears only when neither the warning card nor the battery dialog is
			// showing and warningFlow holds a value.
			if (!batteryDismissedNow && !((HomeUiState) connectionFlow.getValue()).batteryWarning.visible) {
				BannerUi banner = (BannerUi) this.warningFlow.getValue();
				if (banner != null) {
					composer.U(655957759);
					boolean hideChanged = composer.f(onWarningAction);
					Object cachedHide = composer.K();
					if (hideChanged || cachedHide == empty) {
						cachedHide = new StateSetterTask(onWarningAction, 21);
						composer.e0(cachedHide);
					}
					B4.a_2 onBannerHide = (B4.a_2) cachedHide;
					composer.p(false);
					composer.U(655959737);
					// The open callback captures the context, banner and view model, so a change
					// in any of them rebuilds it.
					boolean openChanged = composer.h(appContext) | composer.h(banner) | composer.h(stateHolder);
					Object cachedOpen = composer.K();
					if (openChanged || cachedOpen == empty) {
						cachedOpen = new StateActionTask(appContext, banner, stateHolder, 1);
						composer.e0(cachedOpen);
					}
					B4.a_2 onBannerOpen = (B4.a_2) cachedOpen;
					composer.p(false);
					composer.U(655962646);
					// The close callback is rebuilt when the action state, view model or banner
					// changes.
					boolean closeChanged = composer.f(onWarningAction) | composer.h(stateHolder) | composer.h(banner);
					Object cachedClose = composer.K();
					if (closeChanged || cachedClose == empty) {
						cachedClose = new StateActionTask(stateHolder, banner, onWarningAction, 2);
						composer.e0(cachedClose);
					}
					B4.a_2 onBannerClose = (B4.a_2) cachedClose;
					composer.p(false);
					Banners.Banner(banner.banner.title, banner.banner.message, onBannerHide, onBannerOpen, onBannerClose, null, composer, 0);
				}
			}
			composer.p(false);
			Modifier fillWidth = androidx.compose.foundation.layout.c_2.a;
			// Weight 1 with fill set to true gives this box all remaining vertical space in the
			// column.
			Modifier weightedModifier = ColumnScopeInstance.INSTANCE.weight(fillWidth, 1.0F, true);
			Alignment topAlignment = Alignment.Companion.getTopCenter();
			MeasurePolicy outerBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topAlignment, false);
			int outerBoxHash = composer.P;
			CompositionLocalMap outerBoxLocals = composer.m();
			Modifier outerBoxMaterialized = ComposedModifierKt.materializeModifier(composer, weightedModifier);
			composer.Y();
			if (composer.O) {
				composer.l(nodeConstructor);
			} else {
				composer.h0();
			}
			J.d_2.P(setMeasurePolicy, composer, outerBoxPolicy);
			J.d_2.P(setLocals, composer, outerBoxLocals);
			if (composer.O || !C4.k_2.a(composer.K(), outerBoxHash)) {
				com.google.android.gms.internal.play_billing.s_2.o(outerBoxHash, composer, outerBoxHash, setCompositeHash);
			}
			J.d_2.P(setModifier, composer, outerBoxMaterialized);
			MeasurePolicy innerColumnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 48);
			int innerColumnHash = composer.P;
			CompositionLocalMap innerColumnLocals = composer.m();
			Modifier innerColumnMaterialized = ComposedModifierKt.materializeModifier(composer, modifier);
			composer.Y();
			if (composer.O) {
				composer.l(nodeConstructor);
			} else {
				composer.h0();
			}
			J.d_2.P(setMeasurePolicy, composer, innerColumnPolicy);
			J.d_2.P(setLocals, composer, innerColumnLocals);
			if (composer.O || !C4.k_2.a(composer.K(), innerColumnHash)) {
				com.google.android.gms.internal.play_billing.s_2.o(innerColumnHash, composer, innerColumnHash, setCompositeHash);
			}
			J.d_2.P(setModifier, composer, innerColumnMaterialized);
			// Box children overlap, so the connection indicator and the connect button are drawn
			// in the same top-centered area.
			MeasurePolicy innerBoxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topAlignment, false);
			int innerBoxHash = composer.P;
			CompositionLocalMap innerBoxLocals = composer.m();
			Modifier innerBoxMaterialized = ComposedModifierKt.materializeModifier(composer, modifier);
			composer.Y();
			if (composer.O) {
				composer.l(nodeConstructor);
			} else {
				composer.h0();
			}
			J.d_2.P(setMeasurePolicy, composer, innerBoxPolicy);
			J.d_2.P(setLocals, composer, innerBoxLocals);
			if (composer.O || !C4.k_2.a(composer.K(), innerBoxHash)) {
				com.google.android.gms.internal.play_billing.s_2.o(innerBoxHash, composer, innerBoxHash, setCompositeHash);
			}
			J.d_2.P(setModifier, composer, innerBoxMaterialized);
			HomeScreens.ConnectionIndicator(connection, composer, 0);
			boolean preparing = ((HomeUiState) connectionFlow.getValue()).preparingConfig;
			composer.U(-1196717232);
			// The connect callback captures connectionFlow, stateHolder, appContext and launcher;
			// a change in any of them creates a new ActionRunnable.
			boolean connectChanged = composer.f(connectionFlow) | composer.h(stateHolder) | composer.h(appContext);
			d.i_2 launcher = this.launcher;
			boolean connectChangedAll = connectChanged | composer.h(launcher);
			Object cachedConnect = composer.K();
			if (connectChangedAll || cachedConnect == empty) {
				cachedConnect = new ActionRunnable(stateHolder, appContext, launcher, connectionFlow, 2);
				composer.e0(cachedConnect);
			}
			B4.a_2 onConnect = (B4.a_2) cachedConnect;
			composer.p(false);
			ConnectButtons.ConnectButton(connection, preparing, onConnect, null, composer, 0);
			// p(true) closes the inner box node; the later two p(true) calls close the inner
			// column and the weighted outer box.
			composer.p(true);
			boolean preparingStatus = ((HomeUiState) connectionFlow.getValue()).preparingConfig;
			String title = (String) this.titleFlow.getValue();
			ConnectionStatuses.ConnectionStatus(connection, preparingStatus, title, (String) subtitleFlow.getValue(), null, composer, 0);
			composer.p(true);
			composer.p(true);
			InfoCards.InfoCard((InfoState) this.iconFlow.getValue(), onRetry, null, composer, 0);
			r.e_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, itemGap));
			// bypassState is observed as Compose State through t.u_2.d, and its number is shown by
			// the counter.
			UiHelpers.BypassCounter(((Number) t.u_2.d(stateHolder.bypassState, composer).getValue()).intValue(), this.onOpenBypass, null, composer, 0);
			r.e_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, itemGap));
			boolean countryHidden = (Boolean) countryFlow.getValue();
			ServerEntry server = this.selectedServer;
			String flag;
			// A flag is built only when the country is not hidden and a server is selected.
			if (!countryHidden && server != null) {
				Locale locale = Locale.US;
				flag = server.country;
				// Locale.US keeps upper-casing independent of the device locale, so an "i" cannot
				// become a dotted capital.
				String upperCode = flag.toUpperCase(locale);
				StringBuilder builder = Outlines.checkedBuilder(upperCode, "toUpperCase(...)");
				int length = upperCode.length();
				for (int index = 0; index < length; index++) {
					char letter = upperCode.charAt(index);
					// Only A to Z survive; for example "u-s" becomes "US".
					if ('A' <= letter && letter <= 'Z') {
						builder.append(letter);
					}
				}
				String letters = builder.toString();
				// Two ASCII letters become a flag emoji made of regional indicator symbols.
				if (letters.length() == 2) {
					// 127397 moves 'A' (65) to U+1F1E6. For example, 'U' (85) becomes 127482, and
					// toChars yields the surrogate pair.
					char[] firstIndicator = Character.toChars(letters.charAt(0) + 127397);
					char[] secondIndicator = Character.toChars(letters.charAt(1) + 127397);
					String firstText = new String(firstIndicator);
					// When there are not exactly two letters, flag keeps the raw country text; for
					// example "usa" gives letters "USA" of length 3, so flag stays "usa".
					flag = firstText.concat(new String(secondIndicator));
				}
			} else {
				flag = null;
			}
			String label;
			// The label resource follows the same condition as the flag: a server-specific text or
			// a generic one.
			if (!((Boolean) countryFlow.getValue()) && server != null) {
				composer.U(-1555541272);
				label = r4.b_2.c(2131624055, composer);
				composer.p(false);
			} else {
				composer.U(-1555634334);
				label = r4.b_2.c(2131624061, composer);
				composer.p(false);
			}
			String subtitle;
			// The live subtitle wins only while Connected. Otherwise the text is "country · name"
			// when a server is shown, or a fallback resource.
			if ((String) subtitleFlow.getValue() != null && connection == ConnectionState.Connected) {
				composer.U(-1555308524);
				subtitle = (String) subtitleFlow.getValue();
				if (subtitle == null) {
					subtitle = r4.b_2.c(2131624059, composer);
				}
				composer.p(false);
			} else if (!((Boolean) countryFlow.getValue()) && server != null) {
				composer.U(781119324);
				// Each branch opens its own empty group so the branches keep distinct group keys.
				composer.p(false);
				subtitle = server.country + " \u00b7 " + server.name;
			} else {
				composer.U(781116887);
				subtitle = r4.b_2.c(2131624059, composer);
				composer.p(false);
			}
			// Tapping the row calls onOpenServers.
			ServerRows.ServerRow(flag, label, subtitle, this.onOpenServers, null, composer, 0);
			composer.U(781141918);
			r.e_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, Dimens.itemSpacing));
			boolean toggleChecked = (Boolean) this.toggleFlow.getValue();
			composer.U(781147651);
			// The toggle callback is rebuilt only when the batteryFlow state object changes.
			boolean toggleChanged = composer.f(batteryFlow);
			Object cachedToggle = composer.K();
			if (toggleChanged || cachedToggle == empty) {
				cachedToggle = new StateSetterTask(batteryFlow, 22);
				composer.e0(cachedToggle);
			}
			B4.a_2 onToggle = (B4.a_2) cachedToggle;
			composer.p(false);
			Cards.ToggleCard(toggleChecked, onToggle, null, composer, 0);
			// These calls close the toggle group, an empty group, and finally the outer column
			// node.
			composer.p(false);
			composer.U(781151126);
			composer.p(false);
			composer.p(true);
		}
		// The result is always Unit, whether the body was skipped or emitted.
		return o4.o_2.a;
	}
}
