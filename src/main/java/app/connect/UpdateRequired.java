/*
 * Launch-gate status for a mandatory update, with the same three fields and value semantics as
 * UpdateAvailable but a distinct type.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateRequired implements LaunchGateStatus {
    public final String apkUrl;
    public final String changelog;
    public final String latestVersionName;

    /**
     * The arguments come in the order apkUrl, latestVersionName, changelog, which differs from the
     * order the fields are declared in.
     */
    public UpdateRequired(String str, String str2, String str3) {
        this.apkUrl = str;
        this.latestVersionName = str2;
        this.changelog = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because of this type check, an UpdateAvailable with the same fields never compares equal
        // to this.
        if (!(obj instanceof UpdateRequired)) {
            return false;
        }
        UpdateRequired updateRequired = (UpdateRequired) obj;
        if (!Intrinsics.areEqual(this.apkUrl, updateRequired.apkUrl) || !Intrinsics.areEqual(this.latestVersionName, updateRequired.latestVersionName) || !Intrinsics.areEqual(this.changelog, updateRequired.changelog)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.apkUrl;
        int i = 0;
        // Combines the three field hashes in the order apkUrl, latestVersionName, changelog with a
        // multiplier of 31, hashing each null field as 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.latestVersionName;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.changelog;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        return "UpdateRequired(apkUrl=" + this.apkUrl + ", latestVersionName=" + this.latestVersionName + ", changelog=" + this.changelog + ')';
    }
}
