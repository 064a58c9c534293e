/*
 * Callback contract whose three methods each take one string: add, update and remove an entry.
 */
package com.dralevia.robotopia.ui.dialogs;

public interface StringEntryListener {
    void addEntry(String name);
    void updateEntry(String moduleName);
    void remove(String name);
}
