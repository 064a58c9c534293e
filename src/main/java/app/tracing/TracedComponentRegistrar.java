/*
 * Rewraps Firebase components so each named component's factory runs inside a tracing section
 * named after it. processRegistrar copies the registrar's components into a new list in order. A
 * named one is replaced by a copy whose factory calls traceComponent, while unnamed ones are added
 * unchanged.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/** Wraps the factory of every named component so that its creation is traced. */
public class TracedComponentRegistrar implements ComponentRegistrarProcessor {

    private static Object traceComponent(String s, Component component, ComponentContainer container) {
        try {
            Tracer.begin(s);
            return component.getFactory().create(container);
        } finally {
            Tracer.end();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> retValue = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            String className = component.getName();
            if (className != null) {
                // The loop variable is reassigned below, so the lambda captures this separate
                // final reference to the original component.
                final Component c = component;
                component = c.withFactory(
                        container -> traceComponent(className, c, container));
            }
            retValue.add(component);
        }
        return retValue;
    }

}
