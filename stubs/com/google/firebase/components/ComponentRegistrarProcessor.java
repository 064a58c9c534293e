// Stand-in for Firebase Components (com.google.firebase.components): not the vendor's code,
// only what this project calls.
package com.google.firebase.components;

import java.util.List;

/** Turns a registrar's components into the ones that get registered. */
public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
