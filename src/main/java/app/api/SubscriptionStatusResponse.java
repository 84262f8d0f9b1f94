/*
 * Immutable value for a subscription status reply: plan, status, expiry, the trial and
 * billing-router flags, and the IP country; equals, hashCode and toString each read all six
 * fields.
 */
package app.api;

import util.HashBuilder;

public final class SubscriptionStatusResponse {
	public final String plan;
	public final String status;
	public final String expiresAt;
	public final boolean trialUsed;
	public final boolean billingRouterEnabled;
	public final String ipCountry;

	public SubscriptionStatusResponse(String plan, String status, String expiresAt, boolean trialUsed, boolean billingRouterEnabled, String ipCountry) {
		this.plan = plan;
		this.status = status;
		this.expiresAt = expiresAt;
		this.trialUsed = trialUsed;
		this.billingRouterEnabled = billingRouterEnabled;
		this.ipCountry = ipCountry;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) { return true; } if (!(obj instanceof SubscriptionStatusResponse)) { return false; }
		SubscriptionStatusResponse other = (SubscriptionStatusResponse) obj;
		if (!C4.k_2.a(this.plan, other.plan)) { return false; } if (!C4.k_2.a(this.status, other.status)) { return false; }
		if (!C4.k_2.a(this.expiresAt, other.expiresAt)) { return false; }
		// The two flags are compared by value, while the four strings go through C4.k_2.a.
		if (this.trialUsed != other.trialUsed) { return false; }
		if (this.billingRouterEnabled != other.billingRouterEnabled) { return false; } 
		if (!C4.k_2.a(this.ipCountry, other.ipCountry)) { return false; }
		return true;
	}

	@Override
	public final int hashCode() {
		// plan.hashCode() is called directly, so a null plan throws NullPointerException here,
		// whereas expiresAt and ipCountry add 0 when null.
		int hash = HashBuilder.hashWith(this.plan.hashCode() * 31, this.status, 31);
		String expiresAt_hash = this.expiresAt;
		// expiresAt's hash is added before the multiply by 31, then trialUsed and
		// billingRouterEnabled are folded in with the same multiplier.
		int combined = com.google.android.gms.internal.play_billing.s_2.g(com.google.android.gms.internal.play_billing.s_2.g((hash + (expiresAt_hash == null ? 0 : expiresAt_hash.hashCode())) * 31, 31, this.trialUsed), 31, this.billingRouterEnabled);
		String country = this.ipCountry;
		return combined + (country != null ? country.hashCode() : 0);
	}

    @Override
	public final String toString() {
		// Output starts like SubscriptionStatusResponse(plan=pro, status=active, expiresAt=null,
		// trialUsed=false, billingRouterEnabled=true, ipCountry=, and the ending is left to
		// HashBuilder.finish.
		StringBuilder sb = new StringBuilder("SubscriptionStatusResponse(plan=");
		sb.append(this.plan);
		sb.append(", status=");
		sb.append(this.status);
		sb.append(", expiresAt=");
		sb.append(this.expiresAt);
		sb.append(", trialUsed=");
		sb.append(this.trialUsed);
		sb.append(", billingRouterEnabled=");
		sb.append(this.billingRouterEnabled);
		sb.append(", ipCountry=");
		return HashBuilder.finish(sb, this.ipCountry, ")");
	}
}
