/*
 * Holds a user's permission names; the list starts empty and the getter returns the list itself,
 * so callers can add to it.
 */
package com.quadefen.quick_accounting_pro.models.network;

import java.util.ArrayList;
import java.util.List;

public class User {
    List<String> permissions = new ArrayList<>();

    /** Names of the parts the user may manage, e.g. "Inventories", "Currencies". */
    public List<String> getPermissions() {
        return permissions;
    }
}
