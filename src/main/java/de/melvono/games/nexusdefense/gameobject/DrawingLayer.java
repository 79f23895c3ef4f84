/*
 * Holds an ordered list of drawable objects for a subclass to render in drawAll; add appends to
 * the end, and removal works either by object or by index.
 */
package de.melvono.games.nexusdefense.gameobject;

import java.util.ArrayList;

/**
 * A abstract drawing layer class
 */
public abstract class DrawingLayer {
	protected ArrayList<DrawableGameObject> gameObjects;

	public DrawingLayer() {
		gameObjects = new ArrayList<DrawableGameObject>();
	}

	public void add(DrawableGameObject object) {
		gameObjects.add(object);
	}

	public void remove(DrawableGameObject object) {
		gameObjects.remove(object);
	}
	
	public void clear() {
		gameObjects.clear();
	}

	/**
	 * Shifts later objects down one index; an index outside 0 to size minus one throws.
	 */
	public DrawableGameObject remove(int index) {
		return gameObjects.remove(index);
	}

	public int size() {
		return gameObjects.size();
	}
	
	public abstract void drawAll();
}
