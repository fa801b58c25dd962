/*
 * Typed wrapper around a native identifier pointer; wrap builds one from a raw pointer and
 * wrapImpl rebuilds one around an existing pointer reference.
 */
package de.galberex.pb.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public final class PbJnaIdentifier extends PbJnaObject<PbJnaIdentifier> {
    public static PbJnaIdentifier wrap(final Pointer ptr) {
        return new PbJnaIdentifier(ptr);
    }

    private PbJnaIdentifier(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaIdentifier(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected PbJnaIdentifier wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaIdentifier(ptrByRef);
    }
}
