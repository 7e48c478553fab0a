package com.zalrizo.view.debug.editortracker;

import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.cache.IntArrayCache;

import java.util.Arrays;

/**
 * Utility singleton used to reduce memory usage in EditorTracker.
 * It assigns an integer ID to each recorded stack trace element and allows
 * looking up an element by its ID and vice versa, so recorded stack traces
 * can be stored as (cached) arrays of IDs.
 */
public class StackTraceRegistry {

    /**
     * One registry serves every tracker. Ids are unique process-wide, and this class never removes
     * them.
     */
    private static StackTraceRegistry instance;

    private DualHashMap<StackTraceElement, Integer> elementIds;
    /**
     * Ids are handed out consecutively from 0: the first new frame gets 0, the next gets 1.
     */
    private int nextId = 0;

    private IntArrayCache idArrayCache;

    private StackTraceRegistry() {
        this.elementIds = new DualHashMap<>();
        this.idArrayCache = new IntArrayCache();
    }

    public static StackTraceRegistry getInstance() {
        if (instance == null) {
            instance = new StackTraceRegistry();
        }
        return instance;
    }

    public int[] addStackTraceAndGetIds(StackTraceElement[] elements) {
        int[] ids = Arrays.stream(elements)
                .mapToInt(e -> {
                    Integer id;
                    // StackTraceElement equality covers class, method, file and line, so the same
                    // call site always reuses its id.
                    if (elementIds.containsKey(e)) {
                        id = elementIds.getValue(e);
                    } else {
                        elementIds.put(e, new Integer(nextId));
                        id = nextId;
                        nextId++;
                    }
                    return id;
                })
                .toArray();

        return idArrayCache.put(ids);
    }

    public StackTraceElement[] getStackTraceByIds(int[] ids) {
        StackTraceElement[] elements = new StackTraceElement[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Reverse lookup. The ids must come from addStackTraceAndGetIds of this registry.
            elements[i] = elementIds.getKey(ids[i]);
        }
        return elements;
    }
}
