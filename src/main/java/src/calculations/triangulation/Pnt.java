package src.calculations.triangulation;

/**
 * A point given by its coordinates. Equality stays identity: the triangulation reuses the same
 * objects.
 */
public class Pnt {

	private final double[] coords;

	public Pnt(double... coords) {

		this.coords = coords.clone();

	}

	public double coord(int i) {

		return coords[i];

	}

	/**
	 * Centre of the circle through the first three points, in 2-D. Collinear points give infinite
	 * or NaN coordinates.
	 */
	public static Pnt circumcenter(Pnt[] triangle) {
		if (triangle.length < 3)
			throw new IllegalArgumentException("circumcenter needs three points");

		// Computed relative to the first vertex, which keeps the products small.
		double ax = triangle[0].coords[0];
		double ay = triangle[0].coords[1];
		double bx = triangle[1].coords[0] - ax;
		double by = triangle[1].coords[1] - ay;
		double cx = triangle[2].coords[0] - ax;
		double cy = triangle[2].coords[1] - ay;
		double b2 = bx * bx + by * by;
		double c2 = cx * cx + cy * cy;
		double d = 2 * (bx * cy - by * cx);

		return new Pnt(ax + (cy * b2 - by * c2) / d, ay + (bx * c2 - cx * b2) / d);
	}

}
