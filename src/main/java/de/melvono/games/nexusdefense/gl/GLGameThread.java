/*
 * Runs the game loop by calling doUpdate on the engine again and again while it reports running.
 * The engine is held weakly, but run copies it into a local once, which keeps it alive for the
 * whole loop; if it is already gone, the thread ends at once.
 */
package de.melvono.games.nexusdefense.gl;

import java.lang.ref.WeakReference;

public class GLGameThread extends Thread {
	private WeakReference<GLEngine> ref;
	
	public GLGameThread( GLEngine engine ) {
		ref = new WeakReference<GLEngine>( engine );
	}
	
	@Override
	public void run() {
		final GLEngine engine = ref.get();
		
		// thread will end if engine is isRunning() == false
		while( engine!=null && engine.isRunning() ) 
			engine.doUpdate();
	}
}
