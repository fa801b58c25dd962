/*
 * Exposes the native library's module-wide options: getOptions wraps the pointer that library
 * returns, setOptions passes one back, and wrapImpl rebuilds a CsModule from a pointer reference.
 */
package de.galberex.xzwo_jna.cs;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.jna.PbJnaObject;

public final class CsModule extends PbJnaObject<CsModule> {
    public static CsModuleOptions getOptions() {
        return CsModuleOptions.wrap(JnaCsLibrary.csModuleOptions());
    }

    public static void setOptions(final CsModuleOptions options) {
        JnaCsLibrary.csModuleSetOptions(Internals.ptr(options));
    }

    private CsModule(final Pointer ptr) {
        super(ptr);
    }

    private CsModule(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected CsModule wrapImpl(final PointerByReference ptrByRef) {
        return new CsModule(ptrByRef);
    }
}
