/*
 * Exposes the reorder-tasks permission name as a compile-time string constant.
 */
package com.yixia.vitamio.library;

public final class Manifest {

    public static final class permission {
        public static final String REORDER_TASKS = "android.permission.REORDER_TASKS";
    }
}
