/*
 * Tests that module options act as a copy, changing the module only through setOptions, and that
 * the native binding can be shut down and started again.
 */
package de.galberex.xzwo_jna.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import de.galberex.pb.jna.PbJnaLibrary;

public final class CsModuleTest {
    @BeforeClass
    public static void startup() {
        PbJnaLibrary._startup();
        JnaCsLibrary._startup();
    }

    @Test
    public void changedOptionsBecomeTheModulesOnlyWhenSet() {
        final CsModuleOptions options = CsModule.getOptions();
        final boolean before = options.isIncludePrivateData();
        assertNotNull(options.getIdentifier()._ptr());

        // Flipping the flag on the copy must leave the module's own setting unchanged until
        // setOptions runs.
        options.setIncludePrivateData(!before);
        assertEquals(before, CsModule.getOptions().isIncludePrivateData());
        CsModule.setOptions(options);

        final CsModuleOptions after = CsModule.getOptions();
        assertEquals(!before, after.isIncludePrivateData());
        // The identifier pointer survives the round trip through setOptions.
        assertEquals(options.getIdentifier()._ptr(), after.getIdentifier()._ptr());
    }

    @Test
    public void bindingStartsAgainAfterShutdown() {
        // With the binding detached, the native call behind getOptions raises
        // UnsatisfiedLinkError; the catch re-attaches it so the final check and later tests can
        // still call into the library.
        JnaCsLibrary._shutdown();
        try {
            CsModule.getOptions();
            fail();
        } catch (final UnsatisfiedLinkError expected) {
            JnaCsLibrary._startup();
        }
        assertNotNull(CsModule.getOptions()._ptr());
    }
}
