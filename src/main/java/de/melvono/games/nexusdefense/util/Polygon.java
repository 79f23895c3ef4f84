package de.melvono.games.nexusdefense.util;

public class Polygon {

	/**
	 * Flat array of x, y pairs, with vertex i at index 2i and 2i+1.
	 */
	public int[] points;
	
	/**
	 * Creates a polygon with the given number of points
	 * or vertices.
	 * 
	 * @param vertices The number of vertices of this polygon
	 * 
	 */
	public Polygon(int vertices){
		this.points = new int[vertices * 2];
		
	}

	/**
	 * Sets a vertex of this polygon
	 * @param vertex the vertex's id (starts at 0)
	 * @param x the vertex x position (in pixel)
	 * @param y the vertex y position (in pixel)
	 */
	public void set(int vertex, int x, int y) {
		int i = vertex * 2;
		this.points[i++] = x;
		this.points[i] = y;
	}

	/**
	 * The vertex's x value
	 * 
	 * @param vertex the vertex's id (start at 0)
	 * @return this vertex's x value
	 */
	public int getX(int vertex) {
		return this.points[vertex * 2];
	}
	
	/**
	 * The vertex's y value
	 * 
	 * @param vertex the vertex's id (start at 0)
	 * @return this vertex's y value
	 */
	public int getY(int vertex) {
		return this.points[vertex * 2 + 1];
	}

	/**
	 * Tells if a point is within the surface of this polygon
	 * 
	 * @param x x position of the point
	 * @param y y position of the point
	 * @return true if point inside the surface of this polygon
	 */
	public boolean contains(int x, int y) {
		// Winding test that sums the signed angle each edge spans as seen from the point. The sum
		// is near ±2π inside and near 0 outside, with π as the threshold.
		double angle = 0; 
		int n = this.points.length / 2; 
		int length = this.points.length; 
		
		for (int i = 0; i < n; i++) { 
			int j = i * 2;
			int x1 = this.points[j] - x; 
			int y1 = this.points[j + 1] - y; 
			// The modulo wraps the last vertex back to the first, closing the polygon.
			int x2 = this.points[(j + 2) % length] - x; 
			int y2 = this.points[(j + 3) % length] - y; 
			angle += getAngle(x1, y1, x2, y2); 
		} 
		
		return !(Math.abs(angle) < Math.PI);
	}
	
	private double getAngle(double x1, double y1, double x2, double y2) { 
		double twoPI = 2.0 * Math.PI;

		double theta1 = Math.atan2(y1, x1);
		double theta2 = Math.atan2(y2, x2);
		double dtheta = theta2 - theta1;
		// Normalizes to -π..π so each edge adds its short-way turn.
		while (dtheta > Math.PI)
			dtheta -= twoPI;
		while (dtheta < -Math.PI)
			dtheta += twoPI;
		
		return dtheta;
	} 
}
