/*
 * Immutable optional value that is empty exactly when it holds null; of rejects null, so emptiness
 * can only come from the one shared empty instance, and get throws NoSuchElementException on it.
 */
package de.galberex.pb;

import java.util.NoSuchElementException;

public final class PbOptional<T> {
    private static final PbOptional<Object> EMPTY = new PbOptional<Object>(null);

    private final T value;

    /**
     * The unchecked cast is sound because the shared instance holds no T at all.
     */
    @SuppressWarnings("unchecked")
    public static <T> PbOptional<T> empty() {
        return (PbOptional<T>) EMPTY;
    }

    public static <T> PbOptional<T> of(final T value) {
        PbArguments.checkNotNull(value, "value");
        return new PbOptional<T>(value);
    }

    private PbOptional(final T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    public T orElse(final T other) {
        return value != null ? value : other;
    }
}
