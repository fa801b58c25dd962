/*
 * Typed wrapper around a native status pointer; wrap builds one from a raw pointer, as the
 * example's status callback does, and wrapImpl rebuilds one around an existing reference.
 */
package de.galberex.xzwo_jna.cs.status;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.jna.PbJnaObject;

public final class JnaCsStatus extends PbJnaObject<JnaCsStatus> {
    public static JnaCsStatus wrap(final Pointer ptr) {
        return new JnaCsStatus(ptr);
    }

    private JnaCsStatus(final Pointer ptr) {
        super(ptr);
    }

    private JnaCsStatus(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected JnaCsStatus wrapImpl(final PointerByReference ptrByRef) {
        return new JnaCsStatus(ptrByRef);
    }
}
