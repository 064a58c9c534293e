// Stand-in for Firebase Components (com.google.firebase.components): not the vendor's code,
// only what this project calls.
package com.google.firebase.components;

import java.util.List;

/** Offers a library's components. */
public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
