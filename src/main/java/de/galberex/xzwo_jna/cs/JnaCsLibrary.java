/*
 * Declares static native entry points for JNA direct mapping; _startup and _shutdown hand this
 * class to PbJnaUtils to register and unregister it, so the natives are meant to be called between
 * those two calls.
 */
package de.galberex.xzwo_jna.cs;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.jna.PbJnaUtils;

public class JnaCsLibrary {
    public static void _startup() {
        PbJnaUtils.registerXzwoLibrary(JnaCsLibrary.class);
    }

    public static void _shutdown() {
        PbJnaUtils.unregisterXzwoLibrary(JnaCsLibrary.class);
    }

    public static native Pointer csModuleOptions();

    public static native void csModuleSetOptions(Pointer options);

    public static native Pointer csOptionsSystemIdentifier(Pointer options);

    public static native boolean csOptionsIncludePrivateData(Pointer options);

    /**
     * Takes a PointerByReference, as csUpdateSetCurrent and csUpdateTableUpdate also do, so the
     * native side can write a replacement object pointer back through it.
     */
    public static native void csOptionsSetIncludePrivateData(PointerByReference options, boolean includePrivateData);

    public static native long csConfigGather();

    public static native Pointer csConfigConfig(Pointer store);

    public static native Pointer cs___ConfigStoreLoad();

    public static native Pointer cs___ConfigStoreLoadFromFile(Pointer file);

    public static native boolean cs___ConfigStoreSave(Pointer store);

    public static native boolean cs___ConfigStoreSaveToFile(Pointer store, Pointer file);

    /**
     * Any of the four callbacks may be null, since JnaCsModuleBackend passes null for each
     * function it was not given; the closure is a boxed object whose pointer the callback wrappers
     * unbox again from their first argument.
     */
    public static native Pointer csModuleBackendCreate(
            Pointer module,
            Callback configFunc,
            Callback setConfigFunc,
            Callback infoFunc,
            Callback statusFunc,
            Pointer closure
    );

    public static native Pointer csStatusItemsStore(Pointer status);

    public static native Pointer csStatusItemsRestore(Pointer store);

    public static native Pointer csUpdateCreate(Pointer config);

    public static native Pointer csUpdateCreateFrom(Pointer source);

    public static native Pointer csUpdateCurrent(Pointer table);

    public static native void csUpdateSetCurrent(PointerByReference table, Pointer update);

    public static native void csUpdateTableUpdate(PointerByReference table);

}
