package src.calculations.triangulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class DelaunayTriangulationTest {

	private static final Pnt[] COINS = { new Pnt(-10000, -10000), new Pnt(10000, -10000), new Pnt(0, 10000) };

	// 40 distinct points of a 20 x 20 grid: many collinear and cocircular cases.
	private static List<Pnt> place(DelaunayTriangulation dt, long graine) {
		Random rnd = new Random(graine);
		Set<Integer> pris = new HashSet<Integer>();
		List<Pnt> pts = new ArrayList<Pnt>();
		while (pts.size() < 40) {
			int r = rnd.nextInt(20);
			int c = rnd.nextInt(20);
			if (pris.add(r * 20 + c)) {
				pts.add(new Pnt(r, c));
				dt.delaunayPlace(pts.get(pts.size() - 1));
			}
		}
		return pts;
	}

	private static long cross(Pnt a, Pnt b, Pnt c) {
		return (long) ((b.coord(0) - a.coord(0)) * (c.coord(1) - a.coord(1)) - (b.coord(1) - a.coord(1)) * (c.coord(0) - a.coord(0)));
	}

	// Exact in long for these coordinates: > 0 when p is strictly inside the circumcircle.
	private static long inCircle(Pnt[] t, Pnt p) {
		long[] d = new long[6];
		for (int i = 0; i < 3; i++) {
			d[2 * i] = (long) (t[i].coord(0) - p.coord(0));
			d[2 * i + 1] = (long) (t[i].coord(1) - p.coord(1));
		}
		long det = 0;
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3;
			int k = (i + 2) % 3;
			det += (d[2 * i] * d[2 * i] + d[2 * i + 1] * d[2 * i + 1]) * (d[2 * j] * d[2 * k + 1] - d[2 * k] * d[2 * j + 1]);
		}
		return det * Long.signum(cross(t[0], t[1], t[2]));
	}

	@Test
	public void trianglesFormADelaunayPartition() {
		for (long graine = 1; graine <= 5; graine++) {
			DelaunayTriangulation dt = new DelaunayTriangulation(new Simplex<Pnt>(COINS));
			List<Pnt> pts = place(dt, graine);
			pts.addAll(List.of(COINS));
			int nb = 0;
			long aire = 0;
			for (Simplex<Pnt> t : dt) {
				Pnt[] v = t.toArray(new Pnt[0]);
				assertEquals(3, v.length);
				assertTrue("flat triangle", cross(v[0], v[1], v[2]) != 0);
				aire += Math.abs(cross(v[0], v[1], v[2]));
				for (Pnt p : pts)
					assertTrue("point inside a circumcircle", inCircle(v, p) <= 0);
				nb++;
			}
			// No overlap and no hole: the areas add up to the initial triangle.
			assertEquals(Math.abs(cross(COINS[0], COINS[1], COINS[2])), aire);
			assertEquals(2 * 40 + 1, nb);
		}
	}

	@Test
	public void neighborsShareAnEdge() {
		DelaunayTriangulation dt = new DelaunayTriangulation(new Simplex<Pnt>(COINS));
		place(dt, 7);
		int liens = 0;
		for (Simplex<Pnt> t : dt) {
			for (Simplex<Pnt> o : dt.neighbors(t)) {
				Set<Pnt> commun = new HashSet<Pnt>(t);
				commun.retainAll(o);
				assertEquals(2, commun.size());
				assertTrue(dt.neighbors(o).contains(t));
				liens++;
			}
		}
		// 3n interior edges, each seen from both sides.
		assertEquals(6 * 40, liens);
	}

	@Test
	public void tesselationFillsTheZones() {
		int[][][] cells = new int[10][10][1];
		ImageTesselation it = new ImageTesselation(cells);
		// Line c = r + 2 from far outside the grid, and a steeper one cutting off the corner
		// (0, 9), which gets no seed.
		it.drawLine(-100000, -99998, 100000, 100002);
		it.drawLine(-2, 3, 4, 12);
		assertEquals(-1, cells[0][2][0]);
		assertEquals(-1, cells[7][9][0]);
		int[] bas = { 7 };
		int[] autre = { 9 };
		int[] haut = { 3 };
		cells[9][0] = bas;
		cells[5][0] = bas;
		cells[9][9] = autre;
		cells[0][4] = haut;
		it.fillZone(9, 0);
		it.fillZone(5, 0);
		it.fillZone(9, 9);
		it.fillZone(0, 4);
		assertEquals(0, cells[0][9][0]);
		it.effaceLignes();
		int[] tab = it.getTab();
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 10; c++) {
				int v = tab[r * 10 + c];
				assertEquals(c < r + 2 ? 7 : c > r + 2 ? 3 : v, v);
				assertTrue(v == 3 || v == 7);
			}
		}
		// Seed arrays, shared or not, must never be written into.
		assertEquals(7, bas[0]);
		assertEquals(9, autre[0]);
		assertEquals(3, haut[0]);
	}

}
