package org.bouncycastle.math.ec;

public final class a_2 {

    private a_2() {
    }

    public static String t(String a, String b) {
        return a + b;
    }
}
