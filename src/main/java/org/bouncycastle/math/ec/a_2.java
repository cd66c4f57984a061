package org.bouncycastle.math.ec;

public final class a_2 {

    private a_2() {
    }

    public static String t(String a, String b) {
        return a + b;
    }

    /** Appends n + s1 + s2 + s3 to the builder. */
    public static void B(StringBuilder sb, int n, String s1, String s2, String s3) {
        sb.append(n).append(s1).append(s2).append(s3);
    }
}
