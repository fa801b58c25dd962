/*
 * Typed wrapper around a native module pointer, built from a raw pointer by wrap or around an
 * existing pointer reference by wrapImpl.
 */
package de.galberex.pb.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public final class PbJnaModule extends PbJnaObject<PbJnaModule> {
    public static PbJnaModule wrap(final Pointer ptr) {
        return new PbJnaModule(ptr);
    }

    private PbJnaModule(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaModule(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected PbJnaModule wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaModule(ptrByRef);
    }
}
