// Plain stand-in for DataFixerUpper's DynamicOps: builds values of one serialized format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createList(List<T> values);

    /** Keeps the map's iteration order. */
    T createMap(Map<String, T> entries);
}
