/*
 * Static native bindings for store, boxed-integer and release calls, attached to the xzwo library
 * by _startup and detached by _shutdown; calling a native method while detached raises
 * UnsatisfiedLinkError.
 */
package de.galberex.pb.jna;

import com.sun.jna.Pointer;

public class PbJnaLibrary {
    public static void _startup() {
        PbJnaUtils.registerXzwoLibrary(PbJnaLibrary.class);
    }

    public static void _shutdown() {
        PbJnaUtils.unregisterXzwoLibrary(PbJnaLibrary.class);
    }

    public static native void pbObjRelease(Pointer obj);

    public static native Pointer pbStoreCreate();

    public static native void pbStoreSetValueCstr(Pointer store, String address, String value);

    public static native long pbStoreLength(Pointer store);

    /**
     * Valid indexes run from 0 to pbStoreLength minus one.
     */
    public static native String pbStoreAddressAt(Pointer store, long index);

    public static native String pbStoreValueAt(Pointer store, long index);

    public static native Pointer pbBoxedIntCreate(long value);

    public static native long pbBoxedIntValue(Pointer boxedInt);

}
