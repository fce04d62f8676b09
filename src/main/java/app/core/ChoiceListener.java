/*
 * Receives the choice number, 1 or 2, reported by AppHelper's cancel helpers.
 */
package app.core;

public interface ChoiceListener {
    void onChoice(int choice);
}
