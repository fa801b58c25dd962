/*
 * Runnable walk-through of the module runtime from Java: it flips the include-private-data option,
 * registers a backend whose callbacks serve one Java config store, gathers and saves the
 * configuration to a temporary file, loads it back, applies it through an update table, and prints
 * the backend's info and status. createBackend and values are shared with the backend tests.
 */
package de.galberex.xzwo_jna.cs;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbOverload;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaModule;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.jna.PbJnaUtils;
import de.galberex.xzwo.cs.module.CsModuleConfigFunc;
import de.galberex.xzwo.cs.module.CsModuleInfoFunc;
import de.galberex.xzwo.cs.module.CsModuleSetConfigFunc;
import de.galberex.xzwo_jna.cs.status.JnaCsStatus;

public final class JnaCsExample {
    static {
        // Runs on first use of the class, so tests calling these four helpers get them bound
        // without going through main.
        PbJnaUtils.registerXzwoLibrary(JnaCsExample.class);
    }

    static native Pointer pbModuleCreate(String name);

    static native Pointer pbStringCreateFromCstr(String cstr);

    static native Pointer csModuleBackendInfo(Pointer backend);

    static native Pointer csModuleBackendStatus(Pointer backend);

    private JnaCsExample() {
    }

    public static void main(final String[] args) throws IOException {
        PbJnaLibrary._startup();
        JnaCsLibrary._startup();

        // getOptions hands back a copy; the change takes effect only through setOptions, which the
        // second print confirms.
        final CsModuleOptions options = CsModule.getOptions();
        System.out.println("include private data: " + options.isIncludePrivateData());
        options.setIncludePrivateData(true);
        CsModule.setOptions(options);
        System.out.println("include private data, set: " + CsModule.getOptions().isIncludePrivateData());

        final PbStore config = new PbStore();
        config.setValue("greeting", "hello");
        // The set-config callback only prints the store the runtime hands back to it.
        final JnaCsModuleBackend backend = createBackend("example", config, new CsModuleSetConfigFunc<PbStore>() {
            @Override
            public void run(final PbOptional<PbStore> closure, final PbStore config) {
                System.out.println("config got back: " + config.values());
            }
        });

        System.out.println("backends answered: " + JnaCsLibrary.csConfigGather());
        final File file = File.createTempFile("xzwo", ".config");
        file.deleteOnExit();
        // Config file calls take paths as native string objects, so the temporary path is
        // converted once and reused for both save and load.
        final Pointer fileString = pbStringCreateFromCstr(file.getPath());
        // Saves the currently kept config store to the file, then reads that file back as a
        // separate store.
        JnaCsLibrary.cs___ConfigStoreSaveToFile(JnaCsLibrary.cs___ConfigStoreLoad(), fileString);
        final Pointer loaded = JnaCsLibrary.cs___ConfigStoreLoadFromFile(fileString);
        System.out.println("gathered config: " + values(JnaCsLibrary.csConfigConfig(loaded)));

        // The table starts empty; csUpdateSetCurrent fills it with an update built from the loaded
        // config, and csUpdateTableUpdate applies it, which is when the set-config callback runs.
        final PointerByReference table = new PointerByReference();
        JnaCsLibrary.csUpdateSetCurrent(table, JnaCsLibrary.csUpdateCreate(JnaCsLibrary.csConfigConfig(loaded)));
        JnaCsLibrary.csUpdateTableUpdate(table);

        System.out.println("info: " + values(csModuleBackendInfo(backend._ptr())));
        System.out.println("status items: "
                + values(JnaCsLibrary.csStatusItemsStore(csModuleBackendStatus(backend._ptr()))));
    }

    /**
     * Uses the NR1 overload, whose callbacks work on Java PbStore values; the config store itself
     * is the closure, so the config and info callbacks return it unchanged and the status callback
     * converts it to a native store and restores status items from that.
     */
    static JnaCsModuleBackend createBackend(final String moduleName, final PbStore config,
                                            final CsModuleSetConfigFunc<PbStore> setConfigFunc) {
        return JnaCsModuleBackend.create(PbOverload.NR1, PbJnaModule.wrap(pbModuleCreate(moduleName)),
                PbOptional.of(new CsModuleConfigFunc<PbStore>() {
                    @Override
                    public PbStore run(final PbOptional<PbStore> closure, final boolean includeDefaults,
                                       final boolean includePrivateData) {
                        System.out.println("config asked, include private data: " + includePrivateData);
                        return closure.get();
                    }
                }),
                PbOptional.of(setConfigFunc),
                PbOptional.of(new CsModuleInfoFunc<PbStore>() {
                    @Override
                    public PbStore run(final PbOptional<PbStore> closure) {
                        return closure.get();
                    }
                }),
                PbOptional.of(new JnaCsModuleBackend.StatusFunc<PbStore>() {
                    @Override
                    public JnaCsStatus run(final PbOptional<PbStore> closure) {
                        return JnaCsStatus.wrap(
                                JnaCsLibrary.csStatusItemsRestore(PbJnaStore.fromStore(closure.get())._ptr()));
                    }
                }),
                PbOptional.of(config));
    }

    /**
     * Copies the entries of a native store, given as a raw pointer, into a read-only Java map.
     */
    static Map<String, String> values(final Pointer store) {
        return PbJnaStore.wrap(store).toStore().values();
    }
}
