/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.activity;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String CHANGE_CONFIGURATION = "android.permission.CHANGE_CONFIGURATION";
        public static final String C2D_MESSAGE = "com.logic.mrcpro.permission.C2D_MESSAGE";
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        public static final String READ_LOGS = "android.permission.READ_LOGS";
    }
}
