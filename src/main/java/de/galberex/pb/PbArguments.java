/*
 * Rejects a null argument with a NullPointerException whose message is the argument's name.
 */
package de.galberex.pb;

public final class PbArguments {
    private PbArguments() {
    }

    public static void checkNotNull(final Object value, final String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
