// Stand-in for Firebase Components (com.google.firebase.components): not the vendor's code,
// only what this project calls.
package com.google.firebase.components;

/** A named, provided type with the factory that makes it. */
public final class Component<T> {
    private final String name;
    private final Class<T> type;
    private final ComponentFactory<T> factory;

    private Component(String name, Class<T> type, ComponentFactory<T> factory) {
        this.name = name;
        this.type = type;
        this.factory = factory;
    }

    public static <T> Component<T> of(String name, Class<T> type, ComponentFactory<T> factory) {
        return new Component<>(name, type, factory);
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** The same component made by another factory. */
    public Component<T> withFactory(ComponentFactory<T> newFactory) {
        return new Component<>(name, type, newFactory);
    }
}
