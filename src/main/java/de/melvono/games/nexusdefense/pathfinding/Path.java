package de.melvono.games.nexusdefense.pathfinding;

import java.util.ArrayList;

/**
 * A path of tile steps: step 0 is the start tile, the last step the target tile. The native path
 * finder builds it with appendStep before handing it out; it is only read afterwards, so threads
 * may share it.
 */
public class Path {

	/** One tile of a path. */
	public static class Step {
		private final int x;
		private final int y;

		public Step(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	private final ArrayList<Step> steps = new ArrayList<Step>();

	/** Number of steps; 0 means no path. */
	public int getLength() {
		return steps.size();
	}

	public Step getStep(int index) {
		return steps.get(index);
	}

	public int getX(int index) {
		return steps.get(index).x;
	}

	public int getY(int index) {
		return steps.get(index).y;
	}

	/** Adds a step at the end (called by the native path finder). */
	public void appendStep(int x, int y) {
		steps.add(new Step(x, y));
	}
}
