package app.di;

import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import com.drarirel.app.vpn.BatteryOptimizationHelper;
import com.drarirel.app.vpn.DrariRelService;

import app.health.ConnectionState;
import app.home.BatteryOptimizationUiState;
import app.home.ForceServerRefresh;
import app.home.RefreshJob;
import app.main.HomeViewModel;
import app.main.HomeViewModelTask;
import app.notifications.NotificationTask;

/** Bound function reference whose invocation is selected by its case index. */
public final class DispatchedAction extends C4.i_2 implements B4.a_2 {
    public final int caseIndex;

    public DispatchedAction(int caseIndex, Object prototype, Class<?> javaclass, String methodName, String accessorName,
                            int lineIndex, int typeIndex) {
        super(caseIndex, lineIndex, javaclass, prototype, methodName, accessorName);
        this.caseIndex = typeIndex;
    }

    /**
     * Runs the branch chosen by caseIndex. Every branch except 10 and the default returns
     * o4.o_2.a. Branch 10 can return null or a y0.e_2, and the default returns
     * AppMetricaViews.v().
     */
    @Override
    public final Object c() {
        switch (caseIndex) {
            case 0: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                M4.y_2.s(androidx.lifecycle.V_2.h(AppMetricaViews), null, 0, new RefreshJob(AppMetricaViews, null), 3);
                return o4.o_2.a;
            }
            case 1: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                M4.y_2.s(androidx.lifecycle.V_2.h(AppMetricaViews), null, 0, new HomeViewModelTask(AppMetricaViews, null), 3);
                return o4.o_2.a;
            }
            case 2: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // Reconnects only from the Connected state. In any other state this action does
                // nothing.
                if (DrariRelService.connectionState.getValue() == ConnectionState.Connected) {
                    AppMetricaViews.reconnect();
                }
                return o4.o_2.a;
            }
            case 3: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // The primer flag is written before the settings launch, so it stays set even if
                // launchBatterySettings throws.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                BatteryOptimizationHelper.INSTANCE.launchBatterySettings(AppMetricaViews.appContext);
                P4.Y_2 mutableStateFlow = AppMetricaViews.batteryState;
                // Publishes a copy of the current UI state built with false and mask 14. Case 4
                // uses true and mask 6 instead.
                mutableStateFlow.j(null, BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), false, 14));
                return o4.o_2.a;
            }
            case 4: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // Same persisted flag as case 3, but no settings screen is opened.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                P4.Y_2 mutableStateFlow = AppMetricaViews.batteryState;
                mutableStateFlow.j(null, BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), true, 6));
                return o4.o_2.a;
            }
            case 5: {
                // Processes the pending focus properties, focus event and focus target invalidations.
                a0.e_2 AppMetricaViews = (a0.e_2) this.i;
                j.A_2 deferredNodes = AppMetricaViews.e;
                Object[] keys = deferredNodes.b;
                long[] metaData = deferredNodes.a;
                // This is the index of the last metadata group to scan. An array of length 3 gives
                // groups 0 and 1. A length below 2 skips the scan entirely.
                int slotIndex = metaData.length - 2;
                j.A_2 recordedTargets = AppMetricaViews.c;
                if (slotIndex >= 0) {
                    int meta_index = 0;
                    while (true) {
                        long meta = metaData[meta_index];
                        // Skip groups without a used slot; a used slot has the high bit of its control byte clear.
                        if ((~meta << 7 & meta & 0x8080808080808080L) != -9187201950435737472L) {
                            // Each group has 8 slots, except the last one (meta_index ==
                            // slotIndex), which scans 7. At the last group ~(0) >>> 31 is 1; for
                            // earlier groups the difference is negative and the shift gives 0.
                            int limit = 8 - (~(meta_index - slotIndex) >>> 31);
                            for (int bit_index = 0; bit_index < limit; bit_index++) {
                                if ((meta & 0xffL) < 128L) {
                                    // The key index is group * 8 + byte position. For example,
                                    // group 2, byte 5 reads keys[21].
                                    V.n_2 deferredEvent = (V.n_2) (a0.m_2) keys[(meta_index << 3) + bit_index];
                                    V.n_2 node = deferredEvent.h;
                                    if (node.t_3) {
                                        L.d_2 root = null;
                                        // Walks the node's own chain. Each a0.s_2 goes to
                                        // recordedTargets.a. A u0.m_2 whose j has bit 0x400 is
                                        // replaced by its matching delegates.
                                        while (node != null) {
                                            if (node instanceof a0.s_2) {
                                                recordedTargets.a((a0.s_2) node);
                                            } else if ((node.j & 0x400) != 0 && node instanceof u0.m_2) {
                                                V.n_2 currentChild = ((u0.m_2) node).v;
                                                int uniqueChildren = 0;
                                                for (; currentChild != null; currentChild = currentChild.m) {
                                                    if ((currentChild.j & 0x400) != 0) {
                                                        // A single matching delegate is followed in place
                                                        // with no allocation. From the second one on, the
                                                        // current node and each further delegate go into a
                                                        // 16-slot L.d_2 that is created lazily, and the next
                                                        // node comes from u0.f_2.f(root).
                                                        if (++uniqueChildren == 1) {
                                                            node = currentChild;
                                                        } else {
                                                            if (root == null) {
                                                                root = new L.d_2(new V.n_2[16]);
                                                            }
                                                            if (node != null) {
                                                                root.c(node);
                                                                node = null;
                                                            }
                                                            root.c(currentChild);
                                                        }
                                                    }
                                                }
                                                if (uniqueChildren == 1) {
                                                    continue;
                                                }
                                            }
                                            node = u0.f_2.f(root);
                                        }
                                        // The second walk starts from nodeRoot.m. When that is
                                        // null, it starts from whatever u0.f_2.b places in the
                                        // stack.
                                        V.n_2 nodeRoot = deferredEvent.h;
                                        if (!nodeRoot.t_3) {
                                            throw new IllegalStateException("visitChildren called on an unattached node");
                                        }
                                        L.d_2 stack = new L.d_2(new V.n_2[16]);
                                        V.n_2 initialChild = nodeRoot.m;
                                        if (initialChild == null) {
                                            u0.f_2.b(stack, nodeRoot);
                                        } else {
                                            stack.c(initialChild);
                                        }
                                        while (stack.n()) {
                                            V.n_2 scanNode = (V.n_2) stack.p(stack.j - 1);
                                            // An entry whose k lacks bit 0x400 is handed to
                                            // u0.f_2.b instead of being inspected itself.
                                            if ((scanNode.k & 0x400) == 0) {
                                                u0.f_2.b(stack, scanNode);
                                                continue;
                                            }
                                            // Only the first entry along the m chain whose j has
                                            // bit 0x400 is processed. After that, break returns to
                                            // the stack.
                                            for (; scanNode != null; scanNode = scanNode.m) {
                                                if ((scanNode.j & 0x400) != 0) {
                                                    L.d_2 multibuffer = null;
                                                    while (scanNode != null) {
                                                        if (scanNode instanceof a0.s_2) {
                                                            recordedTargets.a((a0.s_2) scanNode);
                                                        } else if ((scanNode.j & 0x400) != 0 && scanNode instanceof u0.m_2) {
                                                            V.n_2 delegate = ((u0.m_2) scanNode).v;
                                                            int index = 0;
                                                            for (; delegate != null; delegate = delegate.m) {
                                                                if ((delegate.j & 0x400) != 0) {
                                                                    if (++index == 1) {
                                                                        scanNode = delegate;
                                                                    } else {
                                                                        if (multibuffer == null) {
                                                                            multibuffer = new L.d_2(new V.n_2[16]);
                                                                        }
                                                                        if (scanNode != null) {
                                                                            multibuffer.c(scanNode);
                                                                            scanNode = null;
                                                                        }
                                                                        multibuffer.c(delegate);
                                                                    }
                                                                }
                                                            }
                                                            if (index == 1) {
                                                                continue;
                                                            }
                                                        }
                                                        scanNode = u0.f_2.f(multibuffer);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                meta >>= 8;
                            }
                            // Only the last group gives a limit of 7, so scanning ends after it. A
                            // last group skipped by the check above ends at the index test below
                            // instead.
                            if (limit != 8) break;
                        }
                        if (meta_index == slotIndex) break;
                        meta_index++;
                    }
                }
                deferredNodes.b();
                j.A_2 deferredSets = AppMetricaViews.d;
                Object[] keysB = deferredSets.b;
                long[] metaDataB = deferredSets.a;
                int slotIndexB = metaDataB.length - 2;
                j.A_2 recordingNodes = AppMetricaViews.f;
                if (slotIndexB >= 0) {
                    int index = 0;
                    while (true) {
                        long value = metaDataB[index];
                        // Skip groups without a used slot; a used slot has the high bit of its control byte clear.
                        if ((~value << 7 & value & 0x8080808080808080L) != -9187201950435737472L) {
                            int limitB = 8 - (~(index - slotIndexB) >>> 31);
                            for (int bitB = 0; bitB < limitB; bitB++) {
                                if ((value & 0xffL) < 128L) {
                                    a0.c_2 targetNode = (a0.c_2) keysB[(index << 3) + bitB];
                                    V.n_2 eventNode = (V.n_2) targetNode;
                                    V.n_2 workNode = eventNode.h;
                                    boolean attached = workNode.t_3;
                                    a0.r_2 inactive = a0.r_2.Inactive;
                                    // A detached event node is set to Inactive without any walk.
                                    if (!attached) {
                                        targetNode.A(inactive);
                                    } else {
                                        // multiFocusState turns true once a second a0.s_2 is met.
                                        // focusStateToLift turns false if any target met is in
                                        // recordedTargets. Such targets also go to
                                        // recordingNodes.a, which the third pass checks, and A is
                                        // then not called here.
                                        boolean multiFocusState = false;
                                        boolean focusStateToLift = true;
                                        a0.s_2 focusTargetNode = null;
                                        L.d_2 previous = null;
                                        while (workNode != null) {
                                            if (workNode instanceof a0.s_2) {
                                                a0.s_2 focusWorkNode = (a0.s_2) workNode;
                                                if (focusTargetNode != null) {
                                                    multiFocusState = true;
                                                }
                                                if (recordedTargets.c(focusWorkNode)) {
                                                    recordingNodes.a(focusWorkNode);
                                                    focusStateToLift = false;
                                                }
                                                focusTargetNode = focusWorkNode;
                                            } else if ((workNode.j & 0x400) != 0 && workNode instanceof u0.m_2) {
                                                V.n_2 delegate = ((u0.m_2) workNode).v;
                                                int children = 0;
                                                for (; delegate != null; delegate = delegate.m) {
                                                    if ((delegate.j & 0x400) != 0) {
                                                        if (++children == 1) {
                                                            workNode = delegate;
                                                        } else {
                                                            if (previous == null) {
                                                                previous = new L.d_2(new V.n_2[16]);
                                                            }
                                                            if (workNode != null) {
                                                                previous.c(workNode);
                                                                workNode = null;
                                                            }
                                                            previous.c(delegate);
                                                        }
                                                    }
                                                }
                                                if (children == 1) {
                                                    continue;
                                                }
                                            }
                                            workNode = u0.f_2.f(previous);
                                        }
                                        V.n_2 nodeRootB = eventNode.h;
                                        if (!nodeRootB.t_3) {
                                            throw new IllegalStateException("visitChildren called on an unattached node");
                                        }
                                        L.d_2 childStack = new L.d_2(new V.n_2[16]);
                                        V.n_2 initialChildB = nodeRootB.m;
                                        if (initialChildB == null) {
                                            u0.f_2.b(childStack, nodeRootB);
                                        } else {
                                            childStack.c(initialChildB);
                                        }
                                        while (childStack.n()) {
                                            V.n_2 childBody = (V.n_2) childStack.p(childStack.j - 1);
                                            if ((childBody.k & 0x400) == 0) {
                                                u0.f_2.b(childStack, childBody);
                                            } else {
                                                for (; childBody != null; childBody = childBody.m) {
                                                    if ((childBody.j & 0x400) != 0) {
                                                        L.d_2 scratchBuffer = null;
                                                        while (childBody != null) {
                                                            if (childBody instanceof a0.s_2) {
                                                                a0.s_2 targetChild = (a0.s_2) childBody;
                                                                if (focusTargetNode != null) {
                                                                    multiFocusState = true;
                                                                }
                                                                if (recordedTargets.c(targetChild)) {
                                                                    recordingNodes.a(targetChild);
                                                                    focusStateToLift = false;
                                                                }
                                                                focusTargetNode = targetChild;
                                                            } else if ((childBody.j & 0x400) != 0 && childBody instanceof u0.m_2) {
                                                                V.n_2 nextDelegate = ((u0.m_2) childBody).v;
                                                                int childCount = 0;
                                                                for (; nextDelegate != null; nextDelegate = nextDelegate.m) {
                                                                    if ((nextDelegate.j & 0x400) != 0) {
                                                                        if (++childCount == 1) {
                                                                            childBody = nextDelegate;
                                                                        } else {
                                                                            if (scratchBuffer == null) {
                                                                                scratchBuffer = new L.d_2(new V.n_2[16]);
                                                                            }
                                                                            if (childBody != null) {
                                                                                scratchBuffer.c(childBody);
                                                                                childBody = null;
                                                                            }
                                                                            scratchBuffer.c(nextDelegate);
                                                                        }
                                                                    }
                                                                }
                                                                if (childCount == 1) {
                                                                    continue;
                                                                }
                                                            }
                                                            childBody = u0.f_2.f(scratchBuffer);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (focusStateToLift) {
                                            // With more than one target the state comes from
                                            // a0.d_2.o. With exactly one it is that target's F0().
                                            // With none it is Inactive.
                                            targetNode.A(multiFocusState ? a0.d_2.o(targetNode) : focusTargetNode != null ? focusTargetNode.F0() : inactive);
                                        }
                                    }
                                }
                                value >>= 8;
                            }
                            if (limitB != 8) break;
                        }
                        if (index == slotIndexB) break;
                        index++;
                    }
                }
                deferredSets.b();
                Object[] keysC = recordedTargets.b;
                long[] metaDataC = recordedTargets.a;
                int slotIndexC = metaDataC.length - 2;
                if (slotIndexC >= 0) {
                    int index = 0;
                    while (true) {
                        long value = metaDataC[index];
                        // Skip groups without a used slot; a used slot has the high bit of its control byte clear.
                        if ((~value << 7 & value & 0x8080808080808080L) != -9187201950435737472L) {
                            int limitC = 8 - (~(index - slotIndexC) >>> 31);
                            for (int bitC = 0; bitC < limitC; bitC++) {
                                if ((value & 0xffL) < 128L) {
                                    a0.s_2 targetNode = (a0.s_2) keysC[(index << 3) + bitC];
                                    // Detached targets are skipped entirely.
                                    if (targetNode.t_3) {
                                        // F0() is read before I0() so that a change caused by I0()
                                        // can be seen. a0.d_2.A also runs, even without a change,
                                        // for targets the second pass passed to recordingNodes.
                                        a0.r_2 focusState = targetNode.F0();
                                        targetNode.I0();
                                        if (focusState != targetNode.F0() || recordingNodes.c(targetNode)) {
                                            a0.d_2.A(targetNode);
                                        }
                                    }
                                }
                                value >>= 8;
                            }
                            if (limitC != 8) break;
                        }
                        if (index == slotIndexC) break;
                        index++;
                    }
                }
                // recordedTargets.b() must wait until here, because the second pass queries
                // recordedTargets.c and the third pass reads its slots. recordingNodes is needed
                // until the third pass ends.
                recordedTargets.b();
                recordingNodes.b();
                AppMetricaViews.b.c();
                // After all passes, each of the three sets must satisfy g(). Otherwise r0.a_2.f
                // receives a message naming that set.
                if (!deferredNodes.g()) {
                    r0.a_2.f("Unprocessed FocusProperties nodes");
                    throw null;
                }
                if (!deferredSets.g()) {
                    r0.a_2.f("Unprocessed FocusEvent nodes");
                    throw null;
                }
                if (!recordedTargets.g()) {
                    r0.a_2.f("Unprocessed FocusTarget nodes");
                    throw null;
                }
                return o4.o_2.a;
            }
            case 6: {
                androidx.compose.ui.focus.b_2 AppMetricaViews = (androidx.compose.ui.focus.b_2) this.i;
                a0.r_2 focusState = AppMetricaViews.f.F0();
                // Acts only when f reports Inactive. Any other state leaves c untouched.
                if (focusState == a0.r_2.Inactive) {
                    AppMetricaViews.c.c();
                }
                return o4.o_2.a;
            }
            case 7: {
                c.D AppMetricaViews = (c.D) this.i;
                AppMetricaViews.e();
                return o4.o_2.a;
            }
            case 8: {
                c.D AppMetricaViews = (c.D) this.i;
                AppMetricaViews.e();
                return o4.o_2.a;
            }
            case 9: {
                NotificationTask AppMetricaViews = (NotificationTask) this.i;
                AppMetricaViews.onAction();
                return o4.o_2.a;
            }
            case 10: {
                View AppMetricaViews = (View) this.i;
                // y0.h_2.a is applied only from API 30 on.
                if (Build.VERSION.SDK_INT >= 30) {
                    y0.h_2.a(AppMetricaViews, 1);
                }
                // ContentCaptureSession exists only from API 29, so older releases get null. A
                // view without a session also gets null.
                if (Build.VERSION.SDK_INT < 29) {
                    return null;
                } else {
                    ContentCaptureSession contentCaptureSession = y0.g_2.a(AppMetricaViews);
                    if (contentCaptureSession == null) {
                        return null;
                    } else {
                        return new y0.e_2(contentCaptureSession, AppMetricaViews);
                    }
                }
            }
            case 11: {
                v0.s_2 AppMetricaViews = (v0.s_2) this.i;
                // clearFocus runs only when isFocused or hasFocus reports true.
                if (AppMetricaViews.isFocused() || AppMetricaViews.hasFocus()) {
                    AppMetricaViews.clearFocus();
                }
                return o4.o_2.a;
            }
            // Any caseIndex outside 0 to 11 lands here.
            default: {
                v0.s_2 AppMetricaViews = (v0.s_2) this.i;
                return AppMetricaViews.v();
            }
        }
    }
}
