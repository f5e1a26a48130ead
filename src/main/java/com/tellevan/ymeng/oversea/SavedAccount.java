/*
 * Holds one saved account name and its password, in the form SavedAccounts returns them.
 */
package com.tellevan.ymeng.oversea;

public class SavedAccount {
    public String account;
    public String password;

    SavedAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
