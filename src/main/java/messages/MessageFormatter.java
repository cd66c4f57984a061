package messages;

public final class MessageFormatter {

    private MessageFormatter() {
    }

    /** The prefix followed by the error's message. */
    public static String withMessage(Throwable e, StringBuilder prefix) {
        return prefix.append(e.getMessage()).toString();
    }

    /** The command letters followed by the number. */
    public static String join(int n, String command) {
        return command + n;
    }
}
