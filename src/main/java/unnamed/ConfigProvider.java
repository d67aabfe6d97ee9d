/*
 * Lazily makes and then reuses a single AccountState.
 */
package unnamed;

import android.content.Context;

/** Hands out the one AccountState of the process (AccountState.provider). */
public final class ConfigProvider {
    private AccountState accountState;

    /**
     * Synchronized so two threads cannot create two instances; the first caller's context builds
     * it and later contexts are ignored.
     */
    public synchronized AccountState get(Context context) {
        if (accountState == null) accountState = new AccountState(context);
        return accountState;
    }
}
