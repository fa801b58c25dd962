/*
 * Drives the native module runtime through Java backends: the NR0 overload with a callback
 * returning a native store, the NR1 overload with PbStore callbacks via the example's
 * createBackend, saving and loading the config store through files, and the null-module check.
 */
package de.galberex.xzwo_jna.cs;

import static de.galberex.xzwo_jna.cs.JnaCsExample.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbOverload;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaModule;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.xzwo.cs.module.CsModuleConfigFunc;
import de.galberex.xzwo.cs.module.CsModuleInfoFunc;
import de.galberex.xzwo.cs.module.CsModuleSetConfigFunc;

public final class JnaCsModuleBackendTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startup() {
        PbJnaLibrary._startup();
        JnaCsLibrary._startup();
    }

    @Test
    public void runtimeCallsJnaCallbacksWithClosureAndOptionFlag() {
        // Private data is switched on here so the expected callback flag does not depend on what
        // other tests left set.
        final CsModuleOptions options = CsModule.getOptions();
        options.setIncludePrivateData(true);
        CsModule.setOptions(options);
        final List<String> calls = new ArrayList<String>();
        final JnaCsModuleBackend backend = JnaCsModuleBackend.create(PbOverload.NR0,
                PbJnaModule.wrap(JnaCsExample.pbModuleCreate("nr0")),
                PbOptional.of(new JnaCsModuleBackend.ConfigFunc<String>() {
                    @Override
                    public PbJnaStore run(final PbOptional<String> closure, final boolean includeDefaults,
                                          final boolean includePrivateData) {
                        // Records one line per call; with the option on and a plain gather, the
                        // single expected line is closure false true.
                        calls.add(closure.get() + " " + includeDefaults + " " + includePrivateData);
                        return PbJnaStore.fromStore(new PbStore());
                    }
                }),
                PbOptional.empty(), PbOptional.empty(), PbOptional.empty(), PbOptional.of("closure"));

        // At least one backend answers, since backends created by other tests may also still be
        // registered.
        assertTrue(JnaCsLibrary.csConfigGather() >= 1);
        assertEquals(Arrays.asList("closure false true"), calls);
        // No info or status callback was given, so both queries return null.
        assertNull(JnaCsExample.csModuleBackendInfo(backend._ptr()));
        assertNull(JnaCsExample.csModuleBackendStatus(backend._ptr()));
    }

    @Test
    public void runtimeGathersAppliesAndReadsJavaStoreBackend() {
        final PbStore config = new PbStore();
        config.setValue("greeting", "hello");
        final List<Map<String, String>> applied = new ArrayList<Map<String, String>>();
        final JnaCsModuleBackend backend = JnaCsExample.createBackend("nr1", config,
                new CsModuleSetConfigFunc<PbStore>() {
                    @Override
                    public void run(final PbOptional<PbStore> closure, final PbStore config) {
                        applied.add(config.values());
                    }
                });

        JnaCsLibrary.csConfigGather();
        final Pointer gathered = JnaCsLibrary.cs___ConfigStoreLoad();
        // Gathered keys are the module name, a slash and the backend's own key, so greeting in
        // module nr1 becomes nr1/greeting.
        assertEquals("hello", values(JnaCsLibrary.csConfigConfig(gathered)).get("nr1/greeting"));

        final PointerByReference table = new PointerByReference();
        // Builds the update straight from the gathered store, where the example goes through
        // csConfigConfig and csUpdateCreate instead.
        JnaCsLibrary.csUpdateSetCurrent(table, JnaCsLibrary.csUpdateCreateFrom(gathered));
        assertNotNull(JnaCsLibrary.csUpdateCurrent(table.getValue()));
        JnaCsLibrary.csUpdateTableUpdate(table);
        // Applying the table calls the set-config callback exactly once, with the same entries the
        // backend supplied.
        assertEquals(Arrays.asList(config.values()), applied);

        // Info and status both come from the closure store, so each must equal the original
        // config.
        assertEquals(config.values(), values(JnaCsExample.csModuleBackendInfo(backend._ptr())));
        assertEquals(config.values(),
                values(JnaCsLibrary.csStatusItemsStore(JnaCsExample.csModuleBackendStatus(backend._ptr()))));
    }

    @Test
    public void configStoreIsKeptSavedAndLoaded() throws IOException {
        final File file = folder.newFile();
        // Each line is an address and a value split at the first equals sign, so m/b=x=y yields
        // the value x=y.
        Files.write(file.toPath(), Arrays.asList("m/a=1", "m/b=x=y"));
        final Pointer loaded = JnaCsLibrary.cs___ConfigStoreLoadFromFile(path(file));
        assertEquals("x=y", values(JnaCsLibrary.csConfigConfig(loaded)).get("m/b"));

        final File copy = new File(folder.getRoot(), "copy");
        // Saving writes the same lines back, so the copy matches the source file line for line.
        assertTrue(JnaCsLibrary.cs___ConfigStoreSaveToFile(loaded, path(copy)));
        assertEquals(Files.readAllLines(file.toPath()), Files.readAllLines(copy.toPath()));
        assertTrue(JnaCsLibrary.cs___ConfigStoreSave(loaded));
        // After an explicit save, loading returns a pointer to the very same native store.
        assertEquals(loaded, JnaCsLibrary.cs___ConfigStoreLoad());
        // A missing file yields null rather than an empty store.
        assertNull(JnaCsLibrary.cs___ConfigStoreLoadFromFile(path(new File(folder.getRoot(), "missing"))));
    }

    @Test
    public void createWithoutModuleNamesIt() {
        try {
            // The exception message names the rejected parameter.
            JnaCsModuleBackend.create(PbOverload.NR1, null, PbOptional.empty(), PbOptional.empty(),
                    PbOptional.empty(), PbOptional.empty(), PbOptional.empty());
            fail();
        } catch (final NullPointerException expected) {
            assertEquals("module", expected.getMessage());
        }
    }

    /**
     * Converts a file path into the native string object that the config file calls take.
     */
    private static Pointer path(final File file) {
        return JnaCsExample.pbStringCreateFromCstr(file.getPath());
    }
}
