package querylambdas;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/** Query block (kind 27): the accounts of the account group with this id. */
public final class KeyedQueryLambda implements Function1<SQLiteConnection, Object> {
    private final String groupId;
    public KeyedQueryLambda(String groupId, int kind) {
        this.groupId = groupId;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        return DaoRows.list(connection, "SELECT * FROM accounts WHERE group_id = ?", DaoRows::account, groupId);
    }
}
