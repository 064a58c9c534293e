// Stand-in for the androidx.room runtime (served only as an AAR; the annotations come from the
// real room-common): not the library's code, only what this project calls.
package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A table's schema, as expected by the code or as read from the file, compared with equals().
 * read() reads the columns; foreign keys and indices are read as none.
 */
public final class TableInfo {
    public static final int CREATED_FROM_UNKNOWN = 0;
    public static final int CREATED_FROM_ENTITY = 1;
    public static final int CREATED_FROM_DATABASE = 2;

    public final String name;
    public final Map<String, Column> columns;
    public final Set<ForeignKey> foreignKeys;
    public final Set<Index> indices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        try (Cursor cursor = db.query("SELECT name, type, \"notnull\", pk, dflt_value FROM pragma_table_info(?)", new Object[]{tableName})) {
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(0);
                columns.put(columnName, new Column(columnName, cursor.getString(1), cursor.getInt(2) != 0,
                        cursor.getInt(3), cursor.isNull(4) ? null : cursor.getString(4), CREATED_FROM_DATABASE));
            }
        }
        // Foreign keys and indices come back empty here, whereas Room's read also loads them from
        // the database, so an expected table that declares any will not equal what this stub
        // reads.
        return new TableInfo(tableName, columns, new HashSet<>(), new HashSet<>());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableInfo)) return false;
        TableInfo other = (TableInfo) o;
        // Indices are always compared here; Room skips that comparison when either side's indices
        // are null.
        return Objects.equals(name, other.name) && Objects.equals(columns, other.columns)
                && Objects.equals(foreignKeys, other.foreignKeys) && Objects.equals(indices, other.indices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + '}';
    }

    /** A column: name, declared type (compared by its SQLite affinity), null rule and key position. */
    public static final class Column {
        public final String name;
        public final String type;
        public final boolean notNull;
        public final int primaryKeyPosition;
        public final String defaultValue;
        public final int createdFrom;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
            this.createdFrom = createdFrom;
        }

        /** SQLite's type affinity rules, in their order. */
        static String affinity(String type) {
            if (type == null) return "BLOB";
            String t = type.toUpperCase(Locale.US);
            if (t.contains("INT")) return "INTEGER";
            if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT")) return "TEXT";
            if (t.isEmpty() || t.contains("BLOB")) return "BLOB";
            if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) return "REAL";
            return "NUMERIC";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Column)) return false;
            Column other = (Column) o;
            // Room's Column.equals also weighs default values according to createdFrom; this stub
            // ignores defaultValue and checks only whether each column belongs to the primary key.
            return name.equals(other.name) && notNull == other.notNull
                    && (primaryKeyPosition > 0) == (other.primaryKeyPosition > 0)
                    && affinity(type).equals(affinity(other.type));
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, notNull, primaryKeyPosition > 0, affinity(type));
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
        }
    }

    /** A foreign key of the table. */
    public static final class ForeignKey {
        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;

        /**
         * Room's ForeignKey also holds and compares the local and referenced column names, which
         * this stub lacks.
         */
        public ForeignKey(String referenceTable, String onDelete, String onUpdate) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ForeignKey)) return false;
            ForeignKey other = (ForeignKey) o;
            return Objects.equals(referenceTable, other.referenceTable) && Objects.equals(onDelete, other.onDelete)
                    && Objects.equals(onUpdate, other.onUpdate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(referenceTable, onDelete, onUpdate);
        }
    }

    /** An index of the table. */
    public static final class Index {
        public final String name;
        public final boolean unique;

        /**
         * Room's Index also carries its column list; here only name and uniqueness take part in
         * equals.
         */
        public Index(String name, boolean unique) {
            this.name = name;
            this.unique = unique;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Index)) return false;
            Index other = (Index) o;
            return Objects.equals(name, other.name) && unique == other.unique;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique);
        }
    }
}
