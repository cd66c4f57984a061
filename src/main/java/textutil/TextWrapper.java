package textutil;

public final class TextWrapper {

    private TextWrapper() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
