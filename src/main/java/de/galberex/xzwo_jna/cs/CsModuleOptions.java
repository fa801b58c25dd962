/*
 * Wraps a native options object and reads or changes its fields through JnaCsLibrary, each call
 * passing the pointer this object currently holds.
 */
package de.galberex.xzwo_jna.cs;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.jna.PbJnaIdentifier;
import de.galberex.pb.jna.PbJnaObject;

public final class CsModuleOptions extends PbJnaObject<CsModuleOptions> {
    public static CsModuleOptions wrap(final Pointer ptr) {
        return new CsModuleOptions(ptr);
    }

    private CsModuleOptions(final Pointer ptr) {
        super(ptr);
    }

    private CsModuleOptions(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    public PbJnaIdentifier getIdentifier() {
        return PbJnaIdentifier.wrap(JnaCsLibrary.csOptionsSystemIdentifier(ptrByRef.getValue()));
    }

    public boolean isIncludePrivateData() {
        return JnaCsLibrary.csOptionsIncludePrivateData(ptrByRef.getValue());
    }

    /**
     * The reference itself is passed, not its value, so the native setter may store a different
     * object pointer into it, and later getters here read that one through getValue.
     */
    public void setIncludePrivateData(final boolean value) {
        JnaCsLibrary.csOptionsSetIncludePrivateData(ptrByRef, value);
    }

    @Override
    protected CsModuleOptions wrapImpl(final PointerByReference ptrByRef) {
        return new CsModuleOptions(ptrByRef);
    }
}
