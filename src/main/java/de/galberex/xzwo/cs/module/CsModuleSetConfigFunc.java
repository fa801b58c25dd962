/*
 * Callback receiving a configuration store to apply, together with the module's closure.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;

public interface CsModuleSetConfigFunc<CLOSURE> {
    void run(PbOptional<CLOSURE> closure, PbStore config);
}
