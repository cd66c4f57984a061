/*
 * Runs caller-built SQL for a DAO's findByIds on a SQLite connection, binding the ids in list
 * order as the placeholder values and mapping each row to an account group or a bonus rule by
 * kind.
 */
package queries;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Query block of a DAO's findByIds: sql holds one placeholder per id (one NULL for a null list);
 * kind 0 reads account groups, 1 bonus rules.
 */
public final class ParameterizedQuery implements Function1<SQLiteConnection, Object> {
    private final String sql;
    private final int kind;
    private final List<String> ids;

    public ParameterizedQuery(String sql, int kind, List<String> ids) {
        this.sql = sql;
        this.kind = kind;
        this.ids = ids;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // A null list binds a single null to the one NULL placeholder, and the database test
        // expects no rows from it. Duplicate ids each bind their own placeholder; that test
        // expects ids g1, g2, g1, x to yield two groups.
        Object[] args = ids == null ? new Object[] {null} : ids.toArray();
        // Kind 0 maps rows to account groups, and every other kind maps them to bonus rules.
        if (kind == 0) {
            return DaoRows.list(connection, sql, DaoRows::group, args);
        }
        return DaoRows.list(connection, sql, DaoRows::rule, args);
    }
}
