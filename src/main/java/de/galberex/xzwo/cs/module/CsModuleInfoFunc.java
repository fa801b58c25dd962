/*
 * Callback producing a module's information store from its optional closure.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;

public interface CsModuleInfoFunc<CLOSURE> {
    PbStore run(PbOptional<CLOSURE> closure);
}
