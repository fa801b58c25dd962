/*
 * Releases the native object behind a wrapper through pbObjRelease, using its current pointer.
 */
package de.galberex.pb.rc;

import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaObject;

public final class PbRcReferences {
    private PbRcReferences() {
    }

    public static void cleanup(final PbJnaObject<?> object) {
        PbJnaLibrary.pbObjRelease(object._ptr());
    }
}
