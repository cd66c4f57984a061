/*
 * Gives SS2 each row's creation time and the user ids it is shared with.
 */
package com.quadefen.quick_accounting_pro.server.dac;

import java.util.List;

/** A row that its owner can share with users of the sync server. */
public interface SharedEntity {
    long getCreatedAt();

    List<String> getSharedWith();
}
