package src.calculations.triangulation;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 2-D Delaunay triangulation built point by point (Bowyer-Watson) inside a starting triangle,
 * which must strictly enclose every placed point. Its corners stay in the triangulation, so
 * the triangles touching them are part of the iteration.
 */
public class DelaunayTriangulation implements Iterable<Simplex<Pnt>> {

	// Relative bound under which a floating-point predicate is recomputed exactly.
	private static final double EPS = 1e-12;

	private final Pnt[] corners;

	private final Set<Simplex<Pnt>> triangles = new LinkedHashSet<Simplex<Pnt>>();

	// Each edge (a two-vertex Simplex) gives the one or two triangles holding it.
	private final Map<Simplex<Pnt>, List<Simplex<Pnt>>> edges = new HashMap<Simplex<Pnt>, List<Simplex<Pnt>>>();

	// Start of the point location walk: the last triangle created.
	private Simplex<Pnt> last;

	public DelaunayTriangulation(Simplex<Pnt> initialTriangle) {

		corners = initialTriangle.toArray(new Pnt[0]);
		if (corners.length != 3 || orient(corners[0], corners[1], corners[2]) == 0)
			throw new IllegalArgumentException("The initial triangle needs three non-collinear vertices");
		add(initialTriangle);

	}

	/**
	 * Adds p: the triangles whose circumcircle strictly holds p are removed and the boundary of
	 * the hole is joined to p. A point equal to a vertex already placed is ignored.
	 */
	public void delaunayPlace(Pnt p) {
		int o = orient(corners[0], corners[1], corners[2]);
		if (orient(corners[0], corners[1], p) != o || orient(corners[1], corners[2], p) != o
				|| orient(corners[2], corners[0], p) != o)
			throw new IllegalArgumentException("Point outside the initial triangle");

		Simplex<Pnt> start = locate(p);
		for (Pnt v : start) {
			if (v.coord(0) == p.coord(0) && v.coord(1) == p.coord(1))
				return;
		}

		// The cavity is grown from the triangle holding p; an edge whose other side stays out
		// of it is on the boundary.
		Set<Simplex<Pnt>> cavity = new HashSet<Simplex<Pnt>>();
		Deque<Simplex<Pnt>> todo = new ArrayDeque<Simplex<Pnt>>();
		List<Pnt[]> boundary = new ArrayList<Pnt[]>();
		cavity.add(start);
		todo.add(start);
		while (!todo.isEmpty()) {
			Simplex<Pnt> t = todo.poll();
			Pnt[] v = t.toArray(new Pnt[0]);
			for (int i = 0; i < 3; i++) {
				Pnt a = v[i];
				Pnt b = v[(i + 1) % 3];
				Simplex<Pnt> other = across(t, a, b);
				if (other != null && (cavity.contains(other) || inCircle(other, p) > 0)) {
					if (cavity.add(other))
						todo.add(other);
				} else {
					boundary.add(new Pnt[] { a, b });
				}
			}
		}

		for (Simplex<Pnt> t : cavity)
			remove(t);
		for (Pnt[] e : boundary)
			add(new Simplex<Pnt>(new Pnt[] { e[0], e[1], p }));
	}

	@Override
	public Iterator<Simplex<Pnt>> iterator() {

		return Collections.unmodifiableSet(triangles).iterator();

	}

	/**
	 * The triangles sharing an edge with triangle.
	 */
	public Set<Simplex<Pnt>> neighbors(Simplex<Pnt> triangle) {
		Set<Simplex<Pnt>> result = new LinkedHashSet<Simplex<Pnt>>();
		Pnt[] v = triangle.toArray(new Pnt[0]);

		for (int i = 0; i < v.length; i++) {
			List<Simplex<Pnt>> l = edges.get(edge(v[i], v[(i + 1) % v.length]));
			if (l != null) {
				for (Simplex<Pnt> t : l) {
					if (!t.equals(triangle))
						result.add(t);
				}
			}
		}

		return result;
	}

	/**
	 * Visibility walk from the last triangle created: it ends in a Delaunay triangulation, the
	 * full scan is only a safeguard.
	 */
	private Simplex<Pnt> locate(Pnt p) {
		Simplex<Pnt> t = last;

		for (int steps = 0; steps <= triangles.size(); steps++) {
			Pnt[] v = t.toArray(new Pnt[0]);
			Simplex<Pnt> next = null;
			for (int i = 0; i < 3 && next == null; i++) {
				Pnt a = v[i];
				Pnt b = v[(i + 1) % 3];
				if (orient(a, b, p) * orient(a, b, v[(i + 2) % 3]) < 0)
					next = across(t, a, b);
			}
			if (next == null)
				return t;
			t = next;
		}

		for (Simplex<Pnt> s : triangles) {
			Pnt[] v = s.toArray(new Pnt[0]);
			int o = orient(v[0], v[1], v[2]);
			if (orient(v[0], v[1], p) * o >= 0 && orient(v[1], v[2], p) * o >= 0 && orient(v[2], v[0], p) * o >= 0)
				return s;
		}
		throw new IllegalStateException("No triangle holds the point");
	}

	private Simplex<Pnt> across(Simplex<Pnt> t, Pnt a, Pnt b) {
		List<Simplex<Pnt>> l = edges.get(edge(a, b));

		for (Simplex<Pnt> s : l) {
			if (!s.equals(t))
				return s;
		}

		return null;
	}

	private void add(Simplex<Pnt> t) {
		Pnt[] v = t.toArray(new Pnt[0]);

		triangles.add(t);
		for (int i = 0; i < 3; i++) {
			Simplex<Pnt> e = edge(v[i], v[(i + 1) % 3]);
			List<Simplex<Pnt>> l = edges.get(e);
			if (l == null) {
				l = new ArrayList<Simplex<Pnt>>(2);
				edges.put(e, l);
			}
			l.add(t);
		}
		last = t;
	}

	private void remove(Simplex<Pnt> t) {
		Pnt[] v = t.toArray(new Pnt[0]);

		triangles.remove(t);
		for (int i = 0; i < 3; i++) {
			Simplex<Pnt> e = edge(v[i], v[(i + 1) % 3]);
			List<Simplex<Pnt>> l = edges.get(e);
			l.remove(t);
			if (l.isEmpty())
				edges.remove(e);
		}
	}

	private static Simplex<Pnt> edge(Pnt a, Pnt b) {

		return new Simplex<Pnt>(new Pnt[] { a, b });

	}

	/**
	 * Sign of the orientation of (a, b, c): 1 or -1 by turning direction, 0 if collinear.
	 */
	private static int orient(Pnt a, Pnt b, Pnt c) {
		double l = (b.coord(0) - a.coord(0)) * (c.coord(1) - a.coord(1));
		double r = (b.coord(1) - a.coord(1)) * (c.coord(0) - a.coord(0));
		double det = l - r;

		if (Math.abs(det) > EPS * (Math.abs(l) + Math.abs(r)))
			return det > 0 ? 1 : -1;

		BigDecimal bx = big(b, 0).subtract(big(a, 0));
		BigDecimal by = big(b, 1).subtract(big(a, 1));
		BigDecimal cx = big(c, 0).subtract(big(a, 0));
		BigDecimal cy = big(c, 1).subtract(big(a, 1));
		return bx.multiply(cy).subtract(by.multiply(cx)).signum();
	}

	/**
	 * 1 if p is strictly inside the circumcircle of t, 0 on it, -1 outside.
	 */
	private static int inCircle(Simplex<Pnt> t, Pnt p) {
		Pnt[] v = t.toArray(new Pnt[0]);

		return inCircle(v[0], v[1], v[2], p) * orient(v[0], v[1], v[2]);
	}

	// Positive when p is inside the circle and (a, b, c) has orientation 1.
	private static int inCircle(Pnt a, Pnt b, Pnt c, Pnt p) {
		double adx = a.coord(0) - p.coord(0);
		double ady = a.coord(1) - p.coord(1);
		double bdx = b.coord(0) - p.coord(0);
		double bdy = b.coord(1) - p.coord(1);
		double cdx = c.coord(0) - p.coord(0);
		double cdy = c.coord(1) - p.coord(1);
		double alift = adx * adx + ady * ady;
		double blift = bdx * bdx + bdy * bdy;
		double clift = cdx * cdx + cdy * cdy;
		double det = alift * (bdx * cdy - cdx * bdy) + blift * (cdx * ady - adx * cdy) + clift * (adx * bdy - bdx * ady);
		double perm = alift * (Math.abs(bdx * cdy) + Math.abs(cdx * bdy)) + blift * (Math.abs(cdx * ady) + Math.abs(adx * cdy))
				+ clift * (Math.abs(adx * bdy) + Math.abs(bdx * ady));

		if (Math.abs(det) > EPS * perm)
			return det > 0 ? 1 : -1;

		BigDecimal[] d = new BigDecimal[6];
		Pnt[] v = { a, b, c };
		for (int i = 0; i < 3; i++) {
			d[2 * i] = big(v[i], 0).subtract(big(p, 0));
			d[2 * i + 1] = big(v[i], 1).subtract(big(p, 1));
		}
		BigDecimal exact = BigDecimal.ZERO;
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3;
			int k = (i + 2) % 3;
			BigDecimal lift = d[2 * i].multiply(d[2 * i]).add(d[2 * i + 1].multiply(d[2 * i + 1]));
			exact = exact.add(lift.multiply(d[2 * j].multiply(d[2 * k + 1]).subtract(d[2 * k].multiply(d[2 * j + 1]))));
		}
		return exact.signum();
	}

	private static BigDecimal big(Pnt p, int i) {

		return new BigDecimal(p.coord(i));

	}

}
