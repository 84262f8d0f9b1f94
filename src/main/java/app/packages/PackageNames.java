package app.packages;

import runtime.text.TextPattern;

/** The form of an Android package name, used to filter the bypass list. */
public final class PackageNames {
    public static final TextPattern PATTERN = new TextPattern("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    private PackageNames() {
    }
}
