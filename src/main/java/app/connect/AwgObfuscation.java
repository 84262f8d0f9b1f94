package app.connect;

public final class AwgObfuscation {
    public final int padding1;
    public final int junkMin;
    public final int padding3;
    public final int padding2;
    public final int padding4;
    public final long header2;
    public final long header1;
    public final int junkMax;
    public final int junkCount;
    public final long header3;
    public final long header4;

    /**
     * Arguments arrive as junkCount, junkMin, junkMax, padding1 to padding4, then header1 to
     * header4, which differs from the field declaration order. Callers must follow the parameter
     * order, because swapping two neighbouring int or long values compiles without complaint.
     */
    public AwgObfuscation(int junkCount2, int junkMin2, int junkMax2, int padding12, int padding22, int padding32, int padding42, long header12, long header22, long header32, long header42) {
        this.junkCount = junkCount2;
        this.junkMin = junkMin2;
        this.junkMax = junkMax2;
        this.padding1 = padding12;
        this.padding2 = padding22;
        this.padding3 = padding32;
        this.padding4 = padding42;
        this.header1 = header12;
        this.header2 = header22;
        this.header3 = header32;
        this.header4 = header42;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AwgObfuscation)) {
            return false;
        }
        AwgObfuscation awgObfuscation = (AwgObfuscation) other;
        if (this.junkCount != awgObfuscation.junkCount) {
            return false;
        }
        if (this.junkMin != awgObfuscation.junkMin) {
            return false;
        }
        if (this.junkMax != awgObfuscation.junkMax) {
            return false;
        }
        if (this.padding1 != awgObfuscation.padding1) {
            return false;
        }
        if (this.padding2 != awgObfuscation.padding2) {
            return false;
        }
        if (this.padding3 != awgObfuscation.padding3) {
            return false;
        }
        if (this.padding4 != awgObfuscation.padding4) {
            return false;
        }
        if (this.header1 != awgObfuscation.header1) {
            return false;
        }
        // The last three headers are checked in one condition, and any mismatch among them falls
        // through to false.
        if (this.header2 == awgObfuscation.header2 && this.header3 == awgObfuscation.header3 && this.header4 == awgObfuscation.header4) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from Integer.hashCode(junkCount) * 31 and passes the running value through
        // m.j_2.b once per remaining int field, ending with padding4.
        int b = m.j_2.b(this.padding4, m.j_2.b(this.padding3, m.j_2.b(this.padding2, m.j_2.b(this.padding1, m.j_2.b(this.junkMax, m.j_2.b(this.junkMin, Integer.hashCode(this.junkCount) * 31, 31), 31), 31), 31), 31), 31);
        long j = this.header1;
        long j2 = this.header2;
        int f = com.google.android.gms.internal.play_billing.s_2.f(com.google.android.gms.internal.play_billing.s_2.f(com.google.android.gms.internal.play_billing.s_2.f(b, 31, j), 31, j2), 31, this.header3);
        long j3 = this.header4;
        // The Long.hashCode of header4 is added last, with no multiplier after it.
        return f + Long.hashCode(j3);
    }

    @Override
    public final String toString() {
        int i = this.junkCount;
        int i2 = this.junkMin;
        int i3 = this.junkMax;
        int i4 = this.padding1;
        int i5 = this.padding2;
        int i6 = this.padding3;
        int i7 = this.padding4;
        long j = this.header1;
        long j2 = this.header2;
        long j3 = this.header3;
        // Labels are short: jc, jmin and jmax are the junk fields, s1 to s4 are padding1 to
        // padding4, and h1 to h4 are the headers.
        return "AwgObfuscation(jc=" + i + ", jmin=" + i2 + ", jmax=" + i3 + ", s1=" + i4 + ", s2=" + i5 + ", s3=" + i6 + ", s4=" + i7 + ", h1=" + j + ", h2=" + j2 + ", h3=" + j3 + ", h4=" + this.header4 + ")";
    }
}
