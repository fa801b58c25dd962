/*
 * Binds or unbinds a class's native methods to the native library named xzwo through JNA direct
 * mapping.
 */
package de.galberex.pb.jna;

import com.sun.jna.Native;

public final class PbJnaUtils {
    private PbJnaUtils() {
    }

    public static void registerXzwoLibrary(final Class<?> cls) {
        Native.register(cls, "xzwo");
    }

    public static void unregisterXzwoLibrary(final Class<?> cls) {
        Native.unregister(cls);
    }
}
