/*
 * Process-wide and null until the first setToken. Synchronized because CustomRequest reads it on
 * Volley's network threads while replies set it on the main thread.
 */
package com.fenbetor.wallet;

/**
 * Holds the last "rendom" token the server handed out; CustomRequest sends it back.
 */
public class TokenHandler {

    private static String token;

    public static synchronized void setToken(String newToken) {
        token = newToken;
    }

    public static synchronized String getToken() {
        return token;
    }
}
