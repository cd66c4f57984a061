package format;

public final class CommandFormatter {

    private CommandFormatter() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
