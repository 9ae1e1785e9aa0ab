/*
 * Exposes one permission name as a compile-time string constant for code in this package.
 */
package com.android.billingclient;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.pelratra.android.noodle2_ja.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
