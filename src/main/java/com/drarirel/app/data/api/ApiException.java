/*
 * An IOException that also carries an integer code, kept in the public final field code next to
 * the message.
 */
package com.drarirel.app.data.api;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ApiException extends IOException {
    public final int code;

    public ApiException(@NotNull String message, int code) {
        super(message);
        this.code = code;
    }
}
