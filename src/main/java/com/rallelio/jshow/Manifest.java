/*
 * Holds the custom permission name string as a compile-time constant.
 */
package com.rallelio.jshow;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.rallelio.jshow.permission.C2D_MESSAGE";
    }
}
