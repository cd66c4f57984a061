package commands;

public final class CommandBuilder {

    private CommandBuilder() {
    }

    /** A new builder holding prefix + x + separator + y + suffix. */
    public static StringBuilder withPoint(int x, int y, String prefix, String separator, String suffix) {
        return new StringBuilder(prefix).append(x).append(separator).append(y).append(suffix);
    }

    /** A new builder holding prefix + name + suffix. */
    public static StringBuilder wrap(String prefix, String name, String suffix) {
        return new StringBuilder(prefix).append(name).append(suffix);
    }

    /** Appends prefix + text + suffix to the builder. */
    public static void appendWrapped(String prefix, String text, String suffix, StringBuilder sb) {
        sb.append(prefix).append(text).append(suffix);
    }
}
