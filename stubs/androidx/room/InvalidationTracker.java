// Stand-in for the androidx.room runtime (served only as an AAR; the annotations come from the
// real room-common): not the library's code, only what this project calls.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Knows the observed tables of a database; observers are not part of this stand-in. */
public class InvalidationTracker {
    private final RoomDatabase database;
    private final Map<String, String> shadowTablesMap;
    private final Map<String, Set<String>> viewTables;
    private final Set<String> tableNames;
    private boolean initialized;

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
                               Map<String, Set<String>> viewTables, String... tableNames) {
        this.database = database;
        this.shadowTablesMap = shadowTablesMap;
        this.viewTables = viewTables;
        this.tableNames = new LinkedHashSet<>(Arrays.asList(tableNames));
    }

    void internalInit(SupportSQLiteDatabase db) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Set<String> getTableNames() {
        return Collections.unmodifiableSet(tableNames);
    }
}
