package de.melvono.games.nexusdefense.gl;

import de.melvono.games.nexusdefense.util.QuickSort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A scene is an abstract wrapper to make it easier to deal with a lot of
 * objects at a time. Drawing is performed by calling the draw() method of the
 * objects.
 * 
 */
public class GLScene {
	private ArrayList<GLRenderObject> objects = new ArrayList<GLRenderObject>();
	private Ordering ordering = Ordering.UNORDERED;
	private boolean usingBlending = true;

	public static enum Ordering {
		Z_ORDERED, UNORDERED
	}

	/**
	 * Creates a scene with the default ordering (UNORDERED) and blending
	 * enabled (true)
	 */
	public GLScene() {
	}

	/**
	 * Creates a scene with the specified ordering property and blending
	 * enabled/disabled
	 * 
	 * @param ordering
	 *            Sets the order in which objects are drawn/updated in the scene
	 * @param usingBlending
	 *            Sets if the scene is using transparency when drawn
	 */
	public GLScene(Ordering ordering, boolean usingBlending) {
		this.ordering = ordering;
		this.usingBlending = usingBlending;
	}

	/**
	 * Adds the specified object to the scene
	 * 
	 * @param o
	 *            The object to be added
	 * @return true if the object has been added
	 */
	public boolean add(GLRenderObject o) {
		// Duplicates are allowed: an object added twice is drawn twice, and remove(o) removes only
		// the first occurrence.
		return objects.add(o);
	}

	/**
	 * Checks if the scene contains the specified object
	 * 
	 * @param o
	 *            The object to be checked to be in the scene
	 * @return true if the object exists inside this scene, false otherwise
	 */
	public boolean contains(GLRenderObject o) {
		return objects.contains(o);
	}

	/**
	 * Get the object of the specified index. The index specifies the objects
	 * order in which the objects have been added to the scene.
	 * 
	 * @param index
	 *            The index for which object to return, ranging from 0 to
	 *            count()-1
	 * @return The object as specified by index
	 */
	public GLRenderObject get(int index) {
		// Throws IndexOutOfBoundsException outside 0 to count()-1.
		return objects.get(index);
	}

	/**
	 * Completely remove the specified object from the scene, using the items
	 * index value
	 * 
	 * @param index
	 *            The index of the item which should be removed from the scene
	 * @return The object which has been removed from the scene
	 */
	public GLRenderObject remove(int index) {
		return objects.remove(index);
	}

	/**
	 * Completely removes the specified object from the scene
	 * 
	 * @param o
	 *            The object to be removed from the scene
	 * @return true if the object has actually been removed, false otherwise
	 */
	public boolean remove(GLRenderObject o) {
		return objects.remove(o);
	}

	/**
	 * Get the number of objects inside this scene.
	 * 
	 * @return The number of objects inside this scene.
	 */
	public int count() {
		return objects.size();
	}

	/**
	 * Draws all objects inside this scene with the specified offsets and global
	 * scaling
	 * 
	 * @param offsetX
	 *            The horizontal offset of all of the objects
	 * @param offsetY
	 *            The vertical offset of all of the objects
	 * @param globalScale
	 *            The global scaling factor of the camera
	 */
	public void draw(int offsetX, int offsetY, float globalScale) {
		// An empty scene skips sorting and the transparency toggles entirely.
		if (objects.size() > 0) {

			// sort the objects in the scene if Z_ORDERING is enabled
			if (this.ordering == Ordering.Z_ORDERED) {
				// The list is sorted in place, so after a Z_ORDERED draw the indices used by get()
				// and remove(int) no longer match insertion order.
				QuickSort.sort(objects, zOrderingComparator);
			}

			// Transparency is switched off only around this scene's objects and switched on again
			// afterwards, so it ends up enabled even if it was off before. Both calls need
			// GLSystem.getGL(), so draw only during onDraw.
			if (!usingBlending) {
				GLHelper.disableTransparency(GLSystem.getGL());
			}

			// draw all objects
			for (int i = 0; i < objects.size(); i++) {
				GLRenderObject o = objects.get(i);
				o.draw(offsetX, offsetY, globalScale);
			}

			if (!usingBlending) {
				GLHelper.enableTransparency(GLSystem.getGL());
			}
		}
	}

	/**
	 * Sets the Ordering for the scene to determine if the objects in the scene
	 * should be sorted (Z_ORDERED) or not UNORDERED
	 * 
	 * @param ordering
	 *            The ordering property
	 */
	public void setOrdering(Ordering ordering) {
		this.ordering = ordering;
	}

	/**
	 * Gets the current ordering set for the scene.
	 * 
	 * @return Ordering The ordering property for this scene
	 */
	public Ordering getOrdering() {
		return this.ordering;
	}

	/**
	 * Sets blending flag on or off for this scene. If you disable blending,
	 * transparency should be disabled.
	 * 
	 * @param useBlending
	 *            Set true to enable blending for this scene, false to disable
	 *            it
	 */
	public void setUsingBlending(boolean useBlending) {
		this.usingBlending = useBlending;
	}

	/**
	 * Gets the current blending status for this scene. True if blending is
	 * enabled, false otherwise
	 * 
	 * @return boolean True if blending is enabled for this scene, false
	 *         otherwise
	 */
	public boolean isUsingBlending() {
		return usingBlending;
	}

	/**
	 * The zOrderingComparator can be used with a QuickSort to sort objects
	 * inside the scene to their corresponding Z index.
	 */
	public static Comparator<GLRenderObject> zOrderingComparator = (new Comparator<GLRenderObject>() {
		@Override
		public int compare(GLRenderObject object1, GLRenderObject object2) {
			// Sorts by ascending y, so objects lower on screen are drawn later and appear in
			// front. Equal y is ordered by descending x. Example: (5,10) comes before (5,20); at
			// y=10, x=8 comes before x=3.
			return object1.getY() < object2.getY() ? -1 : object1.getY() > object2
					.getY() ? 1 : object1.getX() > object2.getX() ? -1 : object1
					.getX() < object2.getX() ? 1 : 0;
		}
	});
}
