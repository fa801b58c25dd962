/*
 * Common base for typed native wrappers: each keeps its pointer in a PointerByReference, and the
 * self-typed parameter lets wrapImpl return the concrete subclass.
 */
package de.galberex.pb.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public abstract class PbJnaObject<T extends PbJnaObject<T>> {
    /**
     * Read through getValue on each use, so _ptr reflects whatever the reference currently holds.
     */
    protected final PointerByReference ptrByRef;

    protected PbJnaObject(final Pointer ptr) {
        this(new PointerByReference(ptr));
    }

    protected PbJnaObject(final PointerByReference ptrByRef) {
        this.ptrByRef = ptrByRef;
    }

    public Pointer _ptr() {
        return ptrByRef.getValue();
    }

    protected abstract T wrapImpl(PointerByReference ptrByRef);

    public static final class Internals {
        private Internals() {
        }

        public static Pointer ptr(final PbJnaObject<?> object) {
            return object._ptr();
        }
    }
}
