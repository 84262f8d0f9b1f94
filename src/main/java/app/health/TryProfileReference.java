/*
 * Callable wrapper that fixes seven captured values and forwards each three-argument call to
 * SmartConnectEngine.connectLocked$tryProfile. The captured values are the Ref boxes, the set, the
 * engine and the network type. The boxes and the set are held by reference, so every call through
 * one instance passes the same objects. A call supplies the profile as ConnectParams, a Boolean
 * flag and the continuation, in that order. The variant number only picks a switch branch, and all
 * branches make the same call.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import app.connect.ConnectParams;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Reference to the local function tryProfile inside SmartConnectEngine.connectLocked.
public final class TryProfileReference extends FunctionReferenceImpl implements Function3 {
    public final int variant;
    public final Ref.LongRef longRef;
    public final Ref.IntRef intRef;
    public final Ref.BooleanRef flagRef;
    public final Set set;
    public final SmartConnectEngine engine;
    public final NetworkType networkType;
    public final Ref.BooleanRef secondFlagRef;

    /**
     * This constructor takes the set as a LinkedHashSet and always uses variant 2, which reaches
     * the default branch.
     */
    public TryProfileReference(Ref.LongRef longRef, Ref.IntRef intRef, Ref.BooleanRef booleanRef, LinkedHashSet set, SmartConnectEngine smartConnectEngine, NetworkType networkType, Ref.BooleanRef booleanRef2) {
        // The FunctionReferenceImpl arguments record arity 3, the name tryProfile and its JVM
        // signature for reflection and the text form; invoke does not use them.
        super(3, Intrinsics.Kotlin.class, "tryProfile", "connectLocked$tryProfile(Lkotlin/jvm/internal/Ref$LongRef;Lkotlin/jvm/internal/Ref$IntRef;Lkotlin/jvm/internal/Ref$BooleanRef;Ljava/util/Set;Lcom/drarirel/app/vpn/SmartConnectEngine;Lcom/drarirel/app/vpn/NetworkType;Lkotlin/jvm/internal/Ref$BooleanRef;Lcom/drarirel/app/data/PreparedVpnProfile;ZLkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
        this.variant = 2;
        this.longRef = longRef;
        this.intRef = intRef;
        this.flagRef = booleanRef;
        this.set = set;
        this.engine = smartConnectEngine;
        this.networkType = networkType;
        this.secondFlagRef = booleanRef2;
    }

    /**
     * Here the caller chooses the variant. Variants 0 and 1 pass the set as given; any other value
     * casts it to LinkedHashSet, which throws ClassCastException for other Set types.
     */
    public TryProfileReference(Ref.LongRef longRef, Ref.IntRef intRef, Ref.BooleanRef booleanRef, Set set, SmartConnectEngine smartConnectEngine, NetworkType networkType, Ref.BooleanRef booleanRef2, int i) {
        super(3, Intrinsics.Kotlin.class, "tryProfile", "connectLocked$tryProfile(Lkotlin/jvm/internal/Ref$LongRef;Lkotlin/jvm/internal/Ref$IntRef;Lkotlin/jvm/internal/Ref$BooleanRef;Ljava/util/Set;Lcom/drarirel/app/vpn/SmartConnectEngine;Lcom/drarirel/app/vpn/NetworkType;Lkotlin/jvm/internal/Ref$BooleanRef;Lcom/drarirel/app/data/PreparedVpnProfile;ZLkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
        this.variant = i;
        this.longRef = longRef;
        this.intRef = intRef;
        this.flagRef = booleanRef;
        this.set = set;
        this.engine = smartConnectEngine;
        this.networkType = networkType;
        this.secondFlagRef = booleanRef2;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0:
                ConnectParams params = (ConnectParams) obj;
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                Continuation continuation = (Continuation) obj3;
                return SmartConnectEngine.connectLocked$tryProfile(this.longRef, this.intRef, this.flagRef, this.set, this.engine, this.networkType, this.secondFlagRef, params, booleanValue, continuation);
            case 1:
                ConnectParams params2 = (ConnectParams) obj;
                boolean booleanValue2 = ((Boolean) obj2).booleanValue();
                Continuation continuation2 = (Continuation) obj3;
                return SmartConnectEngine.connectLocked$tryProfile(this.longRef, this.intRef, this.flagRef, this.set, this.engine, this.networkType, this.secondFlagRef, params2, booleanValue2, continuation2);
            default:
                ConnectParams params3 = (ConnectParams) obj;
                boolean booleanValue3 = ((Boolean) obj2).booleanValue();
                Continuation continuation3 = (Continuation) obj3;
                return SmartConnectEngine.connectLocked$tryProfile(this.longRef, this.intRef, this.flagRef, (LinkedHashSet) this.set, this.engine, this.networkType, this.secondFlagRef, params3, booleanValue3, continuation3);
        }
    }
}
