/*
 * Callback producing a module's configuration store from its closure and the two inclusion flags.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;

public interface CsModuleConfigFunc<CLOSURE> {
    PbStore run(PbOptional<CLOSURE> closure, boolean includeDefaults, boolean includePrivateData);
}
