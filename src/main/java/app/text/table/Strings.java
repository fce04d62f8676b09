/*
 * Forwards every lookup unchanged to StringTable.get, so both classes give the same entry for a
 * position.
 */
package app.text.table;

import app.res.strings.StringTable;

/**
 * The string table under its second name.
 */
public final class Strings {

    private Strings() { }

    public static String get(int index) {
        return StringTable.get(index);
    }
}
