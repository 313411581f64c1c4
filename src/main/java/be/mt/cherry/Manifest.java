/*
 * Declares the app's C2D_MESSAGE permission name as a constant.
 */
package be.mt.cherry;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="be.mt.cherry.permission.C2D_MESSAGE";
    }
}
