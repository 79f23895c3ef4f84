/*
 * Stores the most recently constructed Application in a static field so code without a Context can
 * fetch one.
 */
package de.melvono.games.nexusdefense.gl;

import android.app.Application;
import android.content.Context;

public class GLApplication extends Application {
    private static GLApplication instance;
    
    public GLApplication() {
        instance = this;
    } 

    public static Context getContext() {
        return instance;
    }
}
