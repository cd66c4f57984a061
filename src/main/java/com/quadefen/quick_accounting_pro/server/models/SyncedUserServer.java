/*
 * Holds only a server user id; it is Serializable so SharedDataActivity can receive it as an
 * intent extra.
 */
package com.quadefen.quick_accounting_pro.server.models;

import java.io.Serializable;

/** A user of the sync server that the owner shares data with. */
public class SyncedUserServer implements Serializable {
    private String id;

    public SyncedUserServer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
