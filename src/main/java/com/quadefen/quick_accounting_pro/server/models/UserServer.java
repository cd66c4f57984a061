/*
 * Wraps the signed-in user's id, which filterByUser matches against each row's share list.
 */
package com.quadefen.quick_accounting_pro.server.models;

/** The sync-server user signed in on this device (one row of user_server). */
public class UserServer {
    private String id;

    public UserServer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
