/*
 * Stand-in for strongSwan's VpnStateService (org.strongswan.android), the IKEv2 client service,
 * which no registry serves. It takes the profile's values in the Bundle (gateway, username,
 * password, remote_id) and builds no tunnel: a profile with a gateway, username and password
 * reports CONNECTED until disconnect(); otherwise it stays DISABLED with an error state.
 */
package org.strongswan.android.logic;

import android.os.Bundle;

public class VpnStateService {
    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR, PASSWORD_MISSING, CERTIFICATE_UNAVAILABLE }

    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;

    /**
     * The state is set at once and never passes through CONNECTING; strongSwan's service connects
     * in the background and reports its progress later. Likewise, disconnect skips DISCONNECTING.
     */
    public synchronized void connect(Bundle profileInfo, boolean fromScratch) {
        if (profileInfo.getString("gateway", "").isEmpty()) {
            state = State.DISABLED;
            errorState = ErrorState.LOOKUP_FAILED;
        } else if (profileInfo.getString("username", "").isEmpty() || profileInfo.getString("password", "").isEmpty()) {
            state = State.DISABLED;
            errorState = ErrorState.PASSWORD_MISSING;
        } else {
            state = State.CONNECTED;
            errorState = ErrorState.NO_ERROR;
        }
    }

    public synchronized void disconnect() {
        state = State.DISABLED;
        errorState = ErrorState.NO_ERROR;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized ErrorState getErrorState() {
        return errorState;
    }
}
