/*
 * Builds the list of account-and-password logins from the switch-account history that CacheStore
 * keeps. It filters the cached users by login type, sorts them by last login time, and copies each
 * name and password into a SavedAccount.
 */
package com.tellevan.ymeng.oversea;

import android.content.Context;

import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.utils.CacheStore;
import com.tellevan.ymeng.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Account-and-password logins kept in the switch-account history.
 */
public class SavedAccounts {
    /**
     * Only users whose loginType equals this value are listed; every other login type in the cache
     * is skipped.
     */
    private static final int ACCOUNT_LOGIN_TYPE = 9;

    /**
     * Most recent first; empty when there is none.
     */
    public static List<SavedAccount> getAccounts(Context context) {
        List<SdkUser> users = new ArrayList<>();
        Object cached = CacheStore.getInstance(context).get(ConstantUtils.LOGIN_SWITCH_KEY);
        // A missing key, an unreadable file or a value that is not a list gives an empty result,
        // and elements that are not SdkUser are ignored.
        if (cached instanceof List) {
            for (Object o : (List<?>) cached) {
                if (o instanceof SdkUser && ((SdkUser) o).loginType == ACCOUNT_LOGIN_TYPE) {
                    users.add((SdkUser) o);
                }
            }
        }
        // Sorts in descending order: times 100, 300 and 200 come out as 300, 200, 100. Equal times
        // keep their cached order because the sort is stable.
        Collections.sort(users, (a, b) -> Long.compare(b.lastLoginTime, a.lastLoginTime));
        List<SavedAccount> accounts = new ArrayList<>();
        for (SdkUser user : users) {
            accounts.add(new SavedAccount(user.loginName, user.password));
        }
        return accounts;
    }
}
