// Stand-in for Firebase Components (com.google.firebase.components): not the vendor's code,
// only what this project calls.
package com.google.firebase.components;

/** Creates a component's instance from its container. */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
