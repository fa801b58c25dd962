/*
 * Copies string maps between Java PbStore objects and native stores: fromStore creates a native
 * store and sets each entry on it, while toStore reads the native length and then each address and
 * value by index.
 */
package de.galberex.pb.jna;

import java.util.Map;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbStore;

public final class PbJnaStore extends PbJnaObject<PbJnaStore> {
    public static PbJnaStore wrap(final Pointer ptr) {
        return new PbJnaStore(ptr);
    }

    public static PbJnaStore fromStore(final PbStore store) {
        final PbJnaStore result = wrap(PbJnaLibrary.pbStoreCreate());
        // Entries go across in the Java store's insertion order; for example, {greeting=hello}
        // becomes a native store with the single address greeting holding hello.
        for (final Map.Entry<String, String> entry : store.values().entrySet()) {
            PbJnaLibrary.pbStoreSetValueCstr(result._ptr(), entry.getKey(), entry.getValue());
        }
        return result;
    }

    private PbJnaStore(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaStore(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    public PbStore toStore() {
        final PbStore store = new PbStore();
        final Pointer ptr = ptrByRef.getValue();
        final long length = PbJnaLibrary.pbStoreLength(ptr);
        // If the native store repeated an address, the Java copy would keep its first position and
        // the later value.
        for (long index = 0; index < length; index++) {
            store.setValue(PbJnaLibrary.pbStoreAddressAt(ptr, index), PbJnaLibrary.pbStoreValueAt(ptr, index));
        }
        return store;
    }

    @Override
    protected PbJnaStore wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaStore(ptrByRef);
    }
}
