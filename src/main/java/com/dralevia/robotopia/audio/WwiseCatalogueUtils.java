package com.dralevia.robotopia.audio;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Builds a map from each catalogue field name to its ID once, so events can be looked up by
 * string.
 */
public final class WwiseCatalogueUtils {
    private static WwiseCatalogueUtils wwiseCatalogueUtil; //singleton

    private final ObjectMap<String, Long> AUDIO_RESOURCES_MAP = new ObjectMap<String, Long>();

    public WwiseCatalogueUtils() throws ReflectionException {
        initResources(WwiseCatalogue.class);
    }

    /**
     * The first call runs the reflective scan, and later calls return the same map.
     */
    public static WwiseCatalogueUtils getInstance() throws ReflectionException {
        if (wwiseCatalogueUtil == null) {
            wwiseCatalogueUtil = new WwiseCatalogueUtils();
        }
        return wwiseCatalogueUtil;
    }

    private void initResources(Class audioResourcesClass) throws ReflectionException {
        //add all long fields
        for (Field field : ClassReflection.getDeclaredFields(audioResourcesClass)) {
            // Only fields passing the isStatic() check whose getType() type is long are kept. get(null) reads a
            // field without an instance, so it only works for static fields.
            if (field.isStatic() && long.class.equals(field.getType())) {
                Long value = (Long) field.get(null);
                AUDIO_RESOURCES_MAP.put(field.getName(), value);
            }
        }

        //add all resources from internal classes
        Class[] internalClasses = audioResourcesClass.getDeclaredClasses();
        // Nested classes are walked recursively, so a class nested inside a nested class is
        // scanned too.
        if (internalClasses != null && internalClasses.length > 0) {
            for (Class internalClass : internalClasses) {
                initResources(internalClass);
            }
        }
    }

    public long getAudioResourceByName(String name) {
        // The name must match a field name exactly, case included. If f gives null for a name,
        // unboxing throws NullPointerException.
        return (Long) AUDIO_RESOURCES_MAP.get(name);
    }
}
