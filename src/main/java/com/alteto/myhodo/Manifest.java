/*
 * Holds the C2D_MESSAGE permission name as a constant for code to reference.
 */
package com.alteto.myhodo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.alteto.rowins.permission.C2D_MESSAGE";
    }
}
