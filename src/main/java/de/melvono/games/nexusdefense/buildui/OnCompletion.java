/*
 * Callback base whose run does nothing unless a subclass overrides it.
 */
package de.melvono.games.nexusdefense.buildui;

public abstract class OnCompletion {
    public void run() {};
}
