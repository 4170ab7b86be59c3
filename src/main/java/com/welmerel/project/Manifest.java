/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.welmerel.project;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welmerel.project.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.welmerel.project.permission.MAPS_RECEIVE";
    }
}
