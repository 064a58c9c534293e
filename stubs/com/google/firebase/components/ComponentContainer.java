// Stand-in for Firebase Components (com.google.firebase.components): not the vendor's code,
// only what this project calls.
package com.google.firebase.components;

/** Hands a component factory the instances it depends on. */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
