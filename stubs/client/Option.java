// Stand-in for Google sign-in's API option key of Play services (not on this host): it only carries
// its kind.
package client;

public final class Option {
    public final int kind;

    public Option(int kind) {
        this.kind = kind;
    }
}
