/*
 * Read-only holder for one server message and its seen and hide flags, filled by the constructor,
 * with no setters.
 */
package com.quadefen.quick_accounting_pro.models.network;

import androidx.annotation.Keep;

/** A message from the server: title and body; seen 0 until the user confirms it, hide non-zero to collapse it. */
@Keep
public class NestedInstallMessages {
    private String title;
    private String body;
    private int seen;
    private int hide;
    /**
     * Kept as the text received, not parsed into a time.
     */
    private String updatedAt;

    public NestedInstallMessages(String title, String body, int seen, int hide, String updatedAt) {
        this.title = title;
        this.body = body;
        this.seen = seen;
        this.hide = hide;
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getSeen() {
        return seen;
    }

    public int getHide() {
        return hide;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
