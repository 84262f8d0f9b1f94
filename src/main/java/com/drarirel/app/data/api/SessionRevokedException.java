package com.drarirel.app.data.api;

import org.jetbrains.annotations.NotNull;

/**
 * A 401 whose body says SESSION_REVOKED: another device signed in with this account.
 */
public final class SessionRevokedException extends ApiException {
    public SessionRevokedException(@NotNull String message, int code) {
        super(message, code);
    }
}
