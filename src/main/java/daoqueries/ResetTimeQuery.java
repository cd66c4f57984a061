/*
 * A block run on a database connection that writes one timestamp into every company_info row. The
 * kind chooses the column, and whatever DaoRows.write returns is passed back to the caller.
 */
package daoqueries;

import androidx.sqlite.SQLiteConnection;

import com.quadefen.quick_accounting_pro.dao.DaoRows;

import kotlin.jvm.functions.Function1;

/** Write block on the company row: kind 3 sets its last reset time, kind 2 its next reset time. */
public final class ResetTimeQuery implements Function1<SQLiteConnection, Object> {
    private final long time;
    private final int kind;

    public ResetTimeQuery(long time, int kind) {
        this.time = time;
        this.kind = kind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        if (kind == 3) {
            return DaoRows.write(connection, "UPDATE company_info SET last_reset_time = ?", time);
        }
        // Any kind other than 3, not just 2, writes next_reset_time.
        return DaoRows.write(connection, "UPDATE company_info SET next_reset_time = ?", time);
    }
}
