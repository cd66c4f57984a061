package formatting;

public final class CommandFormatter {

    private CommandFormatter() {
    }

    /** Appends a + s1 + b + s2 to the builder. */
    public static void appendPair(StringBuilder sb, int a, String s1, int b, String s2) {
        sb.append(a).append(s1).append(b).append(s2);
    }
}
