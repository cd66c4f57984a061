/*
 * Reads every bonus rule whose deleted flag is 0 through DaoRows.list with the rule mapper and no
 * bound arguments. It keeps no state, so one instance can be reused.
 */
package queries;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/** Query block: every bonus rule not deleted. */
public final class LiveBonusRulesQuery implements Function1<SQLiteConnection, Object> {
    @Override
    public Object invoke(SQLiteConnection connection) {
        return DaoRows.list(connection, "SELECT * FROM bonus_rules WHERE deleted = 0", DaoRows::rule);
    }
}
