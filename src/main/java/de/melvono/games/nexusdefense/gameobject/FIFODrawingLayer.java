package de.melvono.games.nexusdefense.gameobject;

/**
 * A first-in-first-out drawing layer. Will draw all <code>GameObject</code>s in dependence of the position in the layer.
 */
public class FIFODrawingLayer extends DrawingLayer {

	public FIFODrawingLayer() {
		super();
	}

	/**
	 * Every object gets preLayerDraw() before any draw(), and all draws finish before
	 * postLayerDraw(). The size is read once, so the list must not change during this method.
	 */
	public void drawAll() {
		int size = gameObjects.size();

		for (int i = 0; i < size; i++) {
			gameObjects.get(i).preLayerDraw();
		}
		for (int i = 0; i < size; i++) {
			gameObjects.get(i).draw();
		}
		for (int i = 0; i < size; i++) {
			gameObjects.get(i).postLayerDraw();
		}
	}
}
