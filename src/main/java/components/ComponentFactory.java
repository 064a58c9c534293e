/*
 * Creates dependency-injection components that each add one LibraryVersion to the container's set.
 * One uses a fixed version; the other reads its version from the Android Context when the
 * container builds it.
 */
package components;

import android.content.Context;

import lazyset.Component;
import lazyset.ComponentContainer;
import lazyset.Dependency;

public class ComponentFactory {
    /**
     * Declares Context as a required dependency so the factory can resolve it; the extractor runs
     * only when the component is built.
     */
    public static Component<?> createContextComponent(String libraryName,
                                                                        Extractor<Context> contextExtractor) {
        return Component.setElementBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildLibraryInfo(libraryName, contextExtractor, container))
                .build();
    }

    public static Component<?> createVersionComponent(String libraryName, String version) {
        return Component.setElement(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }


    public interface Extractor<T> {
        String extract(T param);
    }


    private static LibraryVersion
    buildLibraryInfo(
            String libraryName, Extractor<Context> contextExtractor, ComponentContainer container) {
        Context androidContext = container.get(Context.class);
        String version = contextExtractor.extract(androidContext);
        return LibraryVersion.create(libraryName, version);
    }
}
