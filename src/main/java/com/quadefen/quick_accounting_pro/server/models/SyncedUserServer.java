package com.quadefen.quick_accounting_pro.server.models;

/** A user of the sync server that the owner shares data with. */
public class SyncedUserServer {
    private String id;

    public String getId() {
        return id;
    }
}
