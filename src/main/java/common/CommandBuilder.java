package common;

public final class CommandBuilder {

    private CommandBuilder() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
