/*
 * Builds a native module backend whose configuration, set-configuration, info and status requests
 * are answered by Java functions. create turns each given function into a JNA callback wrapper,
 * bundles the wrappers with the caller's closure in a ClosureWrapper, boxes that bundle, and hands
 * the wrappers and the box pointer to csModuleBackendCreate. When native code later calls a
 * wrapper, the wrapper unboxes the closure pointer it receives, casts it back to the
 * ClosureWrapper and calls the Java function with the caller's closure. The Nr1 overload only
 * adapts store-based functions to PbJnaStore-based ones and then delegates to Nr0.
 */
package de.galberex.xzwo_jna.cs;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbOverload;
import de.galberex.pb.jna.PbJnaBoxedJobject;
import de.galberex.pb.jna.PbJnaCallback;
import de.galberex.pb.jna.PbJnaModule;
import de.galberex.pb.jna.PbJnaObject;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.xzwo.cs.module.CsModuleConfigFunc;
import de.galberex.xzwo.cs.module.CsModuleInfoFunc;
import de.galberex.xzwo.cs.module.CsModuleSetConfigFunc;
import de.galberex.xzwo_jna.cs.status.JnaCsStatus;

public final class JnaCsModuleBackend extends PbJnaObject<JnaCsModuleBackend> {
    /**
     * The overload tag type keeps the two create methods apart, since all their PbOptional
     * parameters erase to the same type. Every optional must itself be non-null; an empty one
     * means that function is absent.
     */
    @SuppressWarnings("unchecked")
    public static <CLOSURE> JnaCsModuleBackend create(
            final PbOverload.Nr0 overload,
            final PbJnaModule module,
            final PbOptional<ConfigFunc<CLOSURE>> configFunc,
            final PbOptional<SetConfigFunc<CLOSURE>> setConfigFunc,
            final PbOptional<InfoFunc<CLOSURE>> infoFunc,
            final PbOptional<StatusFunc<CLOSURE>> statusFunc,
            final PbOptional<CLOSURE> closure
    ) {
        PbArguments.checkNotNull(module, "module");
        PbArguments.checkNotNull(configFunc, "configFunc");
        PbArguments.checkNotNull(setConfigFunc, "setConfigFunc");
        PbArguments.checkNotNull(infoFunc, "infoFunc");
        PbArguments.checkNotNull(statusFunc, "statusFunc");
        PbArguments.checkNotNull(closure, "closure");

        // Wrappers start empty and are filled only for functions the caller supplied, so an absent
        // function reaches the native call as null.
        PbOptional<ConfigFuncWrapper> configFuncWrapper = PbOptional.empty();
        PbOptional<SetConfigFuncWrapper> setConfigFuncWrapper = PbOptional.empty();
        PbOptional<InfoFuncWrapper> infoFuncWrapper = PbOptional.empty();
        PbOptional<StatusFuncWrapper> statusFuncWrapper = PbOptional.empty();

        if (configFunc.isPresent()) {
            configFuncWrapper = PbOptional.of(new ConfigFuncWrapperImpl<CLOSURE>(configFunc.get()));
        }
        if (setConfigFunc.isPresent()) {
            setConfigFuncWrapper = PbOptional.of(new SetConfigFuncWrapperImpl<CLOSURE>(setConfigFunc.get()));
        }
        if (infoFunc.isPresent()) {
            infoFuncWrapper = PbOptional.of(new InfoFuncWrapperImpl<CLOSURE>(infoFunc.get()));
        }
        if (statusFunc.isPresent()) {
            statusFuncWrapper = PbOptional.of(new StatusFuncWrapperImpl<CLOSURE>(statusFunc.get()));
        }

        // The callback wrappers are kept inside the boxed closure as well as being passed
        // directly; JNA needs callback objects to stay reachable for as long as native code may
        // invoke them, and this ties them to the closure object rather than to this method's
        // locals.
        final ClosureWrapper<CLOSURE> closureWrapper =
                new ClosureWrapper<CLOSURE>(configFuncWrapper, setConfigFuncWrapper, infoFuncWrapper,
                        statusFuncWrapper, closure);
        // This boxed object is what every wrapper's callback later unboxes and casts to
        // ClosureWrapper, so only a ClosureWrapper may be boxed here.
        final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.create(closureWrapper);

        try {
            return wrap(JnaCsLibrary.csModuleBackendCreate(module._ptr(),
                    closureWrapper.getConfigFuncWrapper().orElse(null),
                    closureWrapper.getSetConfigFuncWrapper().orElse(null),
                    closureWrapper.getInfoFuncWrapper().orElse(null),
                    closureWrapper.getStatusFuncWrapper().orElse(null),
                    closureBoxed._ptr()
            ));
        } finally {
            // Runs on both the success and the exception path, so closureBoxed is handed to
            // PbRcReferences.cleanup even when wrap or the native call throws.
            PbRcReferences.cleanup(closureBoxed);
        }
    }

    /**
     * Adapts functions that work with plain stores: their results are converted with
     * PbJnaStore.fromStore and incoming configuration with toStore, while statusFunc is passed
     * through unchanged. module and closure are not checked here but by the Nr0 overload this
     * delegates to.
     */
    public static <CLOSURE> JnaCsModuleBackend create(
            final PbOverload.Nr1 overload,
            final PbJnaModule module,
            final PbOptional<CsModuleConfigFunc<CLOSURE>> configFunc,
            final PbOptional<CsModuleSetConfigFunc<CLOSURE>> setConfigFunc,
            final PbOptional<CsModuleInfoFunc<CLOSURE>> infoFunc,
            final PbOptional<StatusFunc<CLOSURE>> statusFunc,
            final PbOptional<CLOSURE> closure
    ) {
        PbArguments.checkNotNull(configFunc, "configFunc");
        PbArguments.checkNotNull(setConfigFunc, "setConfigFunc");
        PbArguments.checkNotNull(infoFunc, "infoFunc");
        PbArguments.checkNotNull(statusFunc, "statusFunc");

        PbOptional<ConfigFunc<CLOSURE>> configFuncJna = PbOptional.empty();
        if (configFunc.isPresent()) {
            configFuncJna = PbOptional.of(new ConfigFunc<CLOSURE>() {
                @Override
                public PbJnaStore run(
                        final PbOptional<CLOSURE> closure,
                        final boolean includeDefaults,
                        final boolean includePrivateData
                ) {
                    // Example: when native code asks for configuration with includeDefaults true
                    // and includePrivateData false, both flags reach the caller's function
                    // unchanged and its store is converted before being returned.
                    return PbJnaStore.fromStore(configFunc.get().run(closure, includeDefaults, includePrivateData));
                }
            });
        }

        PbOptional<SetConfigFunc<CLOSURE>> setConfigFuncJna = PbOptional.empty();
        if (setConfigFunc.isPresent()) {
            setConfigFuncJna = PbOptional.of(new SetConfigFunc<CLOSURE>() {
                @Override
                public void run(final PbOptional<CLOSURE> closure, final PbJnaStore config) {
                    setConfigFunc.get().run(closure, config.toStore());
                }
            });
        }

        PbOptional<InfoFunc<CLOSURE>> infoFuncJna = PbOptional.empty();
        if (infoFunc.isPresent()) {
            infoFuncJna = PbOptional.of(new InfoFunc<CLOSURE>() {
                @Override
                public PbJnaStore run(final PbOptional<CLOSURE> closure) {
                    return PbJnaStore.fromStore(infoFunc.get().run(closure));
                }
            });
        }

        // Each adapter captures the caller's function and calls it only when the matching native
        // callback fires, so empty optionals are passed on empty.
        return create(PbOverload.NR0, module, configFuncJna, setConfigFuncJna, infoFuncJna, statusFunc, closure);
    }

    /**
     * Wraps an existing native backend pointer; create uses it on the pointer
     * csModuleBackendCreate returns.
     */
    public static JnaCsModuleBackend wrap(final Pointer ptr) {
        return new JnaCsModuleBackend(ptr);
    }

    private JnaCsModuleBackend(final Pointer ptr) {
        super(ptr);
    }

    private JnaCsModuleBackend(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected JnaCsModuleBackend wrapImpl(final PointerByReference ptrByRef) {
        return new JnaCsModuleBackend(ptrByRef);
    }

    /**
     * Produces the configuration store handed back to native code; both flags come straight from
     * the native request.
     */
    public interface ConfigFunc<CLOSURE> {
        PbJnaStore run(PbOptional<CLOSURE> closure, boolean includeDefaults, boolean includePrivateData);
    }

    /**
     * A JNA callback interface must match the native function signature, so the closure arrives as
     * a raw pointer and the result leaves as a raw pointer.
     */
    private interface ConfigFuncWrapper extends Callback {
        Pointer callback(Pointer closure, boolean includeDefaults, boolean includePrivateData);
    }


    private static final class ConfigFuncWrapperImpl<CLOSURE> extends PbJnaCallback implements ConfigFuncWrapper {
        private final ConfigFunc<CLOSURE> configFunc;

        public ConfigFuncWrapperImpl(final ConfigFunc<CLOSURE> configFunc) {
            PbArguments.checkNotNull(configFunc, "configFunc");
            this.configFunc = configFunc;
        }

        /**
         * The unchecked cast holds because create only ever boxes a ClosureWrapper; run must
         * return a non-null store, since its pointer is read at once.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final Pointer callback(final Pointer closure, final boolean includeDefaults,
                                      final boolean includePrivateData) {
            final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.wrap(closure);
            final ClosureWrapper<CLOSURE> backendClosure = (ClosureWrapper<CLOSURE>) closureBoxed.<Object>value();
            final PbJnaStore result =
                    configFunc.run(backendClosure.getClosure(), includeDefaults, includePrivateData);
            return result._ptr();
        }
    }

    public interface SetConfigFunc<CLOSURE> {
        void run(PbOptional<CLOSURE> closure, PbJnaStore config);
    }

    private interface SetConfigFuncWrapper extends Callback {
        void callback(Pointer closure, Pointer config);
    }

    private static final class SetConfigFuncWrapperImpl<CLOSURE> extends PbJnaCallback implements SetConfigFuncWrapper {
        private final SetConfigFunc<CLOSURE> setConfigFunc;

        public SetConfigFuncWrapperImpl(final SetConfigFunc<CLOSURE> setConfigFunc) {
            PbArguments.checkNotNull(setConfigFunc, "setConfigFunc");
            this.setConfigFunc = setConfigFunc;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void callback(final Pointer closure, final Pointer config) {
            final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.wrap(closure);
            // The native configuration pointer is wrapped so the Java function receives a
            // PbJnaStore rather than a raw pointer.
            final PbJnaStore configJna = PbJnaStore.wrap(config);
            final ClosureWrapper<CLOSURE> backendClosure = (ClosureWrapper<CLOSURE>) closureBoxed.<Object>value();
            setConfigFunc.run(backendClosure.getClosure(), configJna);
        }
    }

    public interface InfoFunc<CLOSURE> {
        PbJnaStore run(PbOptional<CLOSURE> closure);
    }

    private interface InfoFuncWrapper extends Callback {
        Pointer callback(Pointer closure);
    }

    private static final class InfoFuncWrapperImpl<CLOSURE> extends PbJnaCallback implements InfoFuncWrapper {
        private final InfoFunc<CLOSURE> infoFunc;

        public InfoFuncWrapperImpl(final InfoFunc<CLOSURE> infoFunc) {
            PbArguments.checkNotNull(infoFunc, "infoFunc");
            this.infoFunc = infoFunc;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Pointer callback(final Pointer closure) {
            // Same unboxing as in the other wrappers: the closure pointer leads back to the
            // ClosureWrapper and from it to the caller's closure.
            final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.wrap(closure);
            final ClosureWrapper<CLOSURE> backendClosure = (ClosureWrapper<CLOSURE>) closureBoxed.<Object>value();
            // run must return a non-null store, because its pointer is returned to native code
            // directly.
            final PbJnaStore result = infoFunc.run(backendClosure.getClosure());
            return result._ptr();
        }
    }

    /**
     * Returns the status object whose pointer goes back to native code; it has no store-based
     * variant, so both create overloads accept it as is.
     */
    public interface StatusFunc<CLOSURE> {
        JnaCsStatus run(PbOptional<CLOSURE> closure);
    }

    private interface StatusFuncWrapper extends Callback {
        Pointer callback(Pointer closure);
    }

    private static final class StatusFuncWrapperImpl<CLOSURE> extends PbJnaCallback implements StatusFuncWrapper {
        private final StatusFunc<CLOSURE> statusFunc;

        public StatusFuncWrapperImpl(final StatusFunc<CLOSURE> statusFunc) {
            PbArguments.checkNotNull(statusFunc, "statusFunc");
            this.statusFunc = statusFunc;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Pointer callback(final Pointer closure) {
            final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.wrap(closure);
            final ClosureWrapper<CLOSURE> backendClosure = (ClosureWrapper<CLOSURE>) closureBoxed.<Object>value();
            final JnaCsStatus result = statusFunc.run(backendClosure.getClosure());
            // run must return a non-null status, since its pointer is read here.
            return result._ptr();
        }
    }

    /**
     * Bundles the optional callback wrappers with the caller's closure; create reads the wrappers
     * back out for the native call, and each callback reads only the closure.
     */
    private static final class ClosureWrapper<CLOSURE> {
        private final PbOptional<ConfigFuncWrapper> configFuncWrapper;
        private final PbOptional<SetConfigFuncWrapper> setConfigFuncWrapper;
        private final PbOptional<InfoFuncWrapper> infoFuncWrapper;
        private final PbOptional<StatusFuncWrapper> statusFuncWrapper;
        /**
         * Kept as an optional because the caller may supply no closure; the Java functions then
         * receive an empty optional.
         */
        private final PbOptional<CLOSURE> closure;

        public ClosureWrapper(
                final PbOptional<ConfigFuncWrapper> configFuncWrapper,
                final PbOptional<SetConfigFuncWrapper> setConfigFuncWrapper,
                final PbOptional<InfoFuncWrapper> infoFuncWrapper,
                final PbOptional<StatusFuncWrapper> statusFuncWrapper,
                final PbOptional<CLOSURE> closure
        ) {
            // Every optional must be non-null, empty or not; callers pass PbOptional.empty() for
            // an absent part.
            PbArguments.checkNotNull(configFuncWrapper, "configFuncWrapper");
            PbArguments.checkNotNull(setConfigFuncWrapper, "setConfigFuncWrapper");
            PbArguments.checkNotNull(infoFuncWrapper, "infoFuncWrapper");
            PbArguments.checkNotNull(statusFuncWrapper, "statusFuncWrapper");
            PbArguments.checkNotNull(closure, "closure");

            this.configFuncWrapper = configFuncWrapper;
            this.setConfigFuncWrapper = setConfigFuncWrapper;
            this.infoFuncWrapper = infoFuncWrapper;
            this.statusFuncWrapper = statusFuncWrapper;
            this.closure = closure;
        }

        public PbOptional<ConfigFuncWrapper> getConfigFuncWrapper() {
            return configFuncWrapper;
        }

        public PbOptional<SetConfigFuncWrapper> getSetConfigFuncWrapper() {
            return setConfigFuncWrapper;
        }

        public PbOptional<InfoFuncWrapper> getInfoFuncWrapper() {
            return infoFuncWrapper;
        }

        public PbOptional<StatusFuncWrapper> getStatusFuncWrapper() {
            return statusFuncWrapper;
        }

        /**
         * Handed unchanged to every Java function, so each function sees the same closure object
         * on every call.
         */
        public PbOptional<CLOSURE> getClosure() {
            return closure;
        }
    }
}
