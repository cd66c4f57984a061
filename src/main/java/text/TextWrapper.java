package text;

public final class TextWrapper {

    private TextWrapper() {
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends count comma-separated "?" placeholders and the suffix; returns the SQL. */
    public static String appendPlaceholders(StringBuilder sql, int count, String suffix) {
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        return sql.append(suffix).toString();
    }
}
