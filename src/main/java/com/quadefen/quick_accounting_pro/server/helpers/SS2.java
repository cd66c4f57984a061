/*
 * Orders and filters lists of shareable rows by the user ids each row carries, and posts changed
 * rows as JSON to the sync server. prepareForUser and filterByUser both rely on isSharedWith,
 * which treats a null share list as shared with nobody. pushEntity loads one row from the database
 * and hands it to pushEntities. pushEntities reads the server address from the spvalues
 * preferences, builds a body of table, operation, user_id and entities, and reports success only
 * on HTTP 200. The push blocks on the network, so it belongs off the main thread.
 */
package com.quadefen.quick_accounting_pro.server.helpers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadefen.quick_accounting_pro.helpers.AccountingDb;
import com.quadefen.quick_accounting_pro.server.dac.SharedEntity;
import com.quadefen.quick_accounting_pro.server.models.SyncedUserServer;
import com.quadefen.quick_accounting_pro.server.models.UserServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Rows shared with users of the sync server: the lists each user sees, and the push of changed rows to the server. */
public final class SS2 {

    /** Setting (file spvalues) holding the sync server's address, e.g. https://host:port. */
    public static final String SYNC_SERVER_URL = "sync_server_url";

    private static final Gson GSON = new Gson();

    private SS2() {
    }

    /** Orders the rows for the user's sharing screen, in place: the rows shared with the user first, then newest first. */
    public static <T extends SharedEntity> void prepareForUser(List<T> items, SyncedUserServer user) {
        // List.sort reorders the caller's list itself, so it must be mutable.
        items.sort((a, b) -> {
            boolean sharedA = isSharedWith(a, user.getId());
            boolean sharedB = isSharedWith(b, user.getId());
            // Example: row A (shared, created 100) and row B (not shared, created 200) sort A
            // before B. Two shared rows created 100 and 200 sort the 200 one first, because b is
            // compared before a.
            return sharedA != sharedB ? (sharedA ? -1 : 1) : Long.compare(b.getCreatedAt(), a.getCreatedAt());
        });
    }

    /** Keeps, in place, the rows shared with the signed-in user; with nobody signed in, every row stays. */
    public static <T extends SharedEntity> void filterByUser(List<T> items, UserServer user) {
        if (user == null) return;
        // removeIf also needs a mutable list; a row whose share list is null is removed, since
        // isSharedWith returns false for it.
        items.removeIf(item -> !isSharedWith(item, user.getId()));
    }

    private static boolean isSharedWith(SharedEntity item, String userId) {
        // A null share list counts as not shared instead of throwing.
        return item.getSharedWith() != null && item.getSharedWith().contains(userId);
    }

    /**
     * Sends the rows of the table, with the operation, to the sync server in one request (POST address/push).
     * Nothing is sent when the address setting is empty or there are no rows. True when the server took them.
     */
    public static boolean pushEntities(Application app, SyncedUserServer user, List<SharedEntity> entities,
                                       String table, String operation) {
        // A missing setting reads as null and is treated like an empty one below.
        String address = app.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getString(SYNC_SERVER_URL, null);
        // Returns false without any network call, the same value a failed push gives.
        if (address == null || address.isEmpty() || entities.isEmpty()) return false;
        JsonObject body = new JsonObject();
        body.addProperty("table", table);
        body.addProperty("operation", operation);
        body.addProperty("user_id", user.getId());
        // Gson writes each row's fields by reflection, so the JSON keys are the field names of the
        // row classes.
        body.add("entities", GSON.toJsonTree(entities));
        try {
            // openConnection does not connect yet; the request goes out when the body is written.
            HttpURLConnection connection = (HttpURLConnection) new URL(address + "/push").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body stream is closed before the response code is read, which completes the
                // request body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200, including other 2xx codes, counts as a failure.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                // Runs after success, a failed status and exceptions alike, releasing the
                // connection.
                connection.disconnect();
            }
        } catch (IOException e) {
            // I/O errors, including an unreachable or malformed address, are logged and reported
            // as false rather than thrown.
            Log.w("SS2", "Push to " + table + " failed", e);
            return false;
        }
    }

    /** Reads the row with the id from the table (bonus_rules or account_groups) and pushes it alone as an update. */
    public static boolean pushEntity(Application app, SyncedUserServer user, String id, String table) {
        AccountingDb db = AccountingDb.getInstance(app);
        SharedEntity entity = null;
        // Any other table name leaves entity null, so false is returned with no request.
        if ("bonus_rules".equals(table)) entity = db.bonusRuleDao().findById(id);
        else if ("account_groups".equals(table)) entity = db.accountGroupDao().findById(id);
        // The row goes out as a one-row list with operation_update; a row that is not found also
        // gives false.
        return entity != null && pushEntities(app, user, Collections.singletonList(entity), table, "operation_update");
    }
}
