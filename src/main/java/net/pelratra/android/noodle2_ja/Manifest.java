/*
 * Declares the same permission string that the other two Manifest classes also hold.
 */
package net.pelratra.android.noodle2_ja;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.pelratra.android.noodle2_ja.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
