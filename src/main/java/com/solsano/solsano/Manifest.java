/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package com.solsano.solsano;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.solsano.solsano.permission.MAPS_RECEIVE";
    }
}
