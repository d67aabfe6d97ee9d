package unnamed;

import android.content.Context;

/** Hands out the one AccountState of the process (AccountState.provider and its other names). */
public final class ConfigProvider {
    private AccountState accountState;

    public synchronized AccountState get(Context context) {
        if (accountState == null) accountState = new AccountState(context);
        return accountState;
    }

    public AccountState getAccountState(Context context) {
        return get(context);
    }

    public AccountState getInstance(Context context) {
        return get(context);
    }

    public AccountState getAccount(Context context) {
        return get(context);
    }

    public AccountState load(Context context) {
        return get(context);
    }

    public AccountState getSession(Context context) {
        return get(context);
    }
}
