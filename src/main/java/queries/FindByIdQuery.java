/*
 * Looks up one row by id for a DAO's findById, as a block run on a SQLite connection. The kind
 * picks the table and the row mapper, and the id is always bound as a parameter rather than
 * spliced into the SQL.
 */
package queries;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/**
 * Query block of a DAO's findById: kind 19 the account group with this id, 21 the bonus rule;
 * null when there is none.
 */
public final class FindByIdQuery implements Function1<SQLiteConnection, Object> {
    private final String id;
    private final int kind;

    public FindByIdQuery(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // Any kind other than 19 falls through to the bonus rules table, so an unknown kind reads
        // bonus rules rather than failing.
        if (kind == 19) {
            return DaoRows.one(connection, "SELECT * FROM account_groups WHERE id = ?", DaoRows::group, id);
        }
        return DaoRows.one(connection, "SELECT * FROM bonus_rules WHERE bonus_rule_id = ?", DaoRows::rule, id);
    }
}
