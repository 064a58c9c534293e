/*
 * Produces a user agent string from the library versions collected in the container plus any held
 * by the registry instance.
 */
package components;

import java.util.Iterator;
import java.util.Set;

import lazyset.Component;
import lazyset.ComponentContainer;
import lazyset.Dependency;

/** Builds a user agent string from the registered library versions. **/
public class UserAgentProvider implements UserAgentSource {
    private final String userAgent;
    private final LibraryVersionRegistry registry;

    UserAgentProvider(Set<LibraryVersion> libraries, LibraryVersionRegistry registry) {
        // The container's set is formatted once here; only the registry part is read again on each
        // getUserAgent call.
        this.userAgent = formatLibraries(libraries);
        this.registry = registry;
    }

    public static Component<UserAgentSource> createComponent() {
        return Component.builder(UserAgentSource.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(UserAgentProvider::createInstance)
                .build();
    }

    private static UserAgentSource createInstance(ComponentContainer container) {
        return new UserAgentProvider(container.setOf(LibraryVersion.class), LibraryVersionRegistry.getInstance());
    }

    /**
     * Joins entries as name/version separated by single spaces, e.g. entries a 1 and b 2 give "a/1
     * b/2"; an empty set gives an empty string.
     */
    private static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iter = libraries.iterator();
        while (iter.hasNext()) {
            LibraryVersion library = iter.next();
            sb.append(library.getName()).append('/').append(library.getVersion());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With an empty container set and a registry holding c 3, the result is " c/3", since a
        // space is always added before the registry entries.
        if (this.registry.getVersions().isEmpty()) {
            return userAgent;
        }
        return userAgent + ' ' + formatLibraries(registry.getVersions());
    }
}
