/*
 * Lists the accounts whose group_id equals the given id, as a block run on a SQLite connection
 * through DaoRows.list with the account mapper. The id is bound as a query parameter, and the
 * instance holds only that id.
 */
package queries;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/** Query block: the accounts of the account group with this id. */
public final class GroupAccountsQuery implements Function1<SQLiteConnection, Object> {
    private final String groupId;

    public GroupAccountsQuery(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        return DaoRows.list(connection, "SELECT * FROM accounts WHERE group_id = ?", DaoRows::account, groupId);
    }
}
