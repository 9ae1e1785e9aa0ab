/*
 * Repeats the permission constant for this package; callers compile its value inline, so edits
 * require rebuilding them.
 */
package net.pelratra.android.noodle2_ja.resources;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.pelratra.android.noodle2_ja.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
