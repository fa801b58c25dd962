/*
 * Insertion-ordered string map from address to value; setting an existing address replaces its
 * value but keeps its position, and values() gives a read-only view that reflects later changes.
 */
package de.galberex.pb;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PbStore {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void setValue(final String address, final String value) {
        values.put(address, value);
    }

    public Map<String, String> values() {
        return Collections.unmodifiableMap(values);
    }
}
