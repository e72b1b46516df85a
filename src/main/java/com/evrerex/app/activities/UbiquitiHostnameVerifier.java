/*
 * HostnameVerifier whose verify returns true for every hostname and session, ignoring both
 * arguments.
 */
package com.evrerex.app.activities;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class UbiquitiHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
