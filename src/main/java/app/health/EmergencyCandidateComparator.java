/*
 * Comparator that looks only at each EmergencyCandidate's protocol string. Candidates of equal
 * rank compare as 0, so a stable sort keeps them in their given order.
 */
package app.health;

import app.connect.EmergencyCandidate;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

// Orders candidates by protocol: xray_xhttp first, then amneziawg, then the rest.
public final class EmergencyCandidateComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String protocol = ((EmergencyCandidate) obj).protocol;
        int otherRank = 2;
        // Matching is exact and case-sensitive, and a null or unknown protocol ranks 2. For
        // example, amneziawg against xray_xhttp gives compareValues(1, 0), a positive result, so
        // xray_xhttp sorts first.
        Integer rank = Intrinsics.areEqual(protocol, "xray_xhttp") ? 0 : Intrinsics.areEqual(protocol, "amneziawg") ? 1 : 2;
        String otherProtocol = ((EmergencyCandidate) obj2).protocol;
        if (Intrinsics.areEqual(otherProtocol, "xray_xhttp")) {
            otherRank = 0;
        } else if (Intrinsics.areEqual(otherProtocol, "amneziawg")) {
            otherRank = 1;
        }
        return ComparisonsKt.compareValues(rank, otherRank);
    }
}
