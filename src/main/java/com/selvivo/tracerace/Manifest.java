package com.selvivo.tracerace;

/**
 * Holds the package-prefixed C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        /** Permission to receive Google Cloud Messaging messages. */
        public static final String C2D_MESSAGE = "com.selvivo.tracerace.permission.C2D_MESSAGE";
    }
}
