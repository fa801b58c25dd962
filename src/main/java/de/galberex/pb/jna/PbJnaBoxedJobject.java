/*
 * Lets an arbitrary Java object pass through native code as a native boxed integer holding its
 * index into a static list; value() reads that integer back and returns the object stored at it.
 */
package de.galberex.pb.jna;

import java.util.ArrayList;
import java.util.List;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public final class PbJnaBoxedJobject extends PbJnaObject<PbJnaBoxedJobject> {
    private static final List<Object> OBJECTS = new ArrayList<Object>();

    public static PbJnaBoxedJobject create(final Object value) {
        // The lock makes the add and the size read one step, so the index sent is the one just
        // added; for example, the first object gets index 0. The index stays valid because the
        // list is only appended to.
        synchronized (OBJECTS) {
            OBJECTS.add(value);
            return wrap(PbJnaLibrary.pbBoxedIntCreate(OBJECTS.size() - 1));
        }
    }

    public static PbJnaBoxedJobject wrap(final Pointer ptr) {
        return new PbJnaBoxedJobject(ptr);
    }

    private PbJnaBoxedJobject(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaBoxedJobject(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @SuppressWarnings("unchecked")
    public <T> T value() {
        synchronized (OBJECTS) {
            return (T) OBJECTS.get((int) PbJnaLibrary.pbBoxedIntValue(ptrByRef.getValue()));
        }
    }

    @Override
    protected PbJnaBoxedJobject wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaBoxedJobject(ptrByRef);
    }
}
