package lambdas;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/** Query block (kind 27): every bonus rule not deleted. */
public final class QueryLambda implements Function1<SQLiteConnection, Object> {
    public QueryLambda(int kind) {
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        return DaoRows.list(connection, "SELECT * FROM bonus_rules WHERE deleted = 0", DaoRows::rule);
    }
}
