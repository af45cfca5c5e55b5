package src.calculations.triangulation;

/**
 * Grid of cells [row][column][1] cut by segments, then filled zone by zone from seeds. The outer
 * array is kept, so the seed arrays the caller puts in it later are seen here. Seed arrays may be
 * shared by several cells and are never written into: a filled cell takes the seed's reference.
 */
public class ImageTesselation {

	private static final int LIGNE = -1;

	private final int[][][] cells;

	private final int height;

	private final int width;

	// Cells already given a value by fillZone or effaceLignes.
	private final boolean[][] filled;

	// Work stack of fillZone, shared: each cell is pushed once at most over all the fills.
	private int[] pile;

	public ImageTesselation(int[][][] cells) {

		this.cells = cells;
		this.height = cells.length;
		this.width = height == 0 ? 0 : cells[0].length;
		this.filled = new boolean[height][width];

	}

	/**
	 * Marks the cells of the segment with -1 (Bresenham, 8-connected). The segment is first
	 * clipped to the grid (Liang-Barsky, in double so that far ends do not overflow).
	 */
	public void drawLine(int r1, int c1, int r2, int c2) {
		if (height == 0 || width == 0)
			return;

		double dr = (double) r2 - r1;
		double dc = (double) c2 - c1;
		double[] t = { 0, 1 };
		if (!clip(-dr, r1, t) || !clip(dr, height - 1 - (double) r1, t) || !clip(-dc, c1, t)
				|| !clip(dc, width - 1 - (double) c1, t))
			return;

		// An end inside the grid is kept as is, so segments meeting there still touch.
		int ra = t[0] == 0 ? r1 : borne(r1 + t[0] * dr, height);
		int ca = t[0] == 0 ? c1 : borne(c1 + t[0] * dc, width);
		int rb = t[1] == 1 ? r2 : borne(r1 + t[1] * dr, height);
		int cb = t[1] == 1 ? c2 : borne(c1 + t[1] * dc, width);

		int dx = Math.abs(cb - ca);
		int dy = -Math.abs(rb - ra);
		int sx = ca < cb ? 1 : -1;
		int sy = ra < rb ? 1 : -1;
		int err = dx + dy;
		while (true) {
			cells[ra][ca][0] = LIGNE;
			if (ra == rb && ca == cb)
				break;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				ca += sx;
			}
			if (e2 <= dx) {
				err += dx;
				ra += sy;
			}
		}
	}

	// Narrows [t0, t1] to p * t <= q; false when nothing is left.
	private static boolean clip(double p, double q, double[] t) {
		if (p == 0)
			return q >= 0;

		double r = q / p;
		if (p < 0) {
			if (r > t[1])
				return false;
			if (r > t[0])
				t[0] = r;
		} else {
			if (r < t[0])
				return false;
			if (r < t[1])
				t[1] = r;
		}
		return true;
	}

	private static int borne(double v, int n) {

		return (int) Math.max(0, Math.min(n - 1, Math.round(v)));

	}

	/**
	 * Gives every cell 4-connected to (r, c) without crossing a line the array of that seed cell.
	 * Cells filled before are left alone.
	 */
	public void fillZone(int r, int c) {
		if (filled[r][c] || cells[r][c][0] == LIGNE)
			return;
		if (pile == null)
			pile = new int[height * width];

		int[] germe = cells[r][c];
		int n = 0;
		filled[r][c] = true;
		pile[n++] = r * width + c;
		while (n > 0) {
			int i = pile[--n];
			int ri = i / width;
			int ci = i % width;
			for (int k = 0; k < 4; k++) {
				int rv = ri + (k == 0 ? -1 : k == 1 ? 1 : 0);
				int cv = ci + (k == 2 ? -1 : k == 3 ? 1 : 0);
				if (rv >= 0 && rv < height && cv >= 0 && cv < width && !filled[rv][cv] && cells[rv][cv][0] != LIGNE) {
					cells[rv][cv] = germe;
					filled[rv][cv] = true;
					pile[n++] = rv * width + cv;
				}
			}
		}
	}

	/**
	 * Gives each cell left unfilled (lines, zones without seed) the array of a filled neighbour,
	 * 4-neighbours first, then diagonal ones. Done layer by layer from the filled cells, so a
	 * cell takes the value of a nearest zone. Cells with no filled cell around stay as they are.
	 */
	public void effaceLignes() {
		if (height == 0 || width == 0)
			return;

		int[] file = new int[height * width];
		boolean[][] vu = new boolean[height][width];
		int fin = 0;
		for (int r = 0; r < height; r++) {
			for (int c = 0; c < width; c++) {
				if (!filled[r][c] && voisinRempli(r, c) != null) {
					vu[r][c] = true;
					file[fin++] = r * width + c;
				}
			}
		}

		int debut = 0;
		while (debut < fin) {
			// Values are read before the layer is filled, so it does not feed itself.
			int[][] valeurs = new int[fin - debut][];
			for (int i = debut; i < fin; i++)
				valeurs[i - debut] = voisinRempli(file[i] / width, file[i] % width);
			for (int i = debut; i < fin; i++) {
				cells[file[i] / width][file[i] % width] = valeurs[i - debut];
				filled[file[i] / width][file[i] % width] = true;
			}

			int finCouche = fin;
			for (int i = debut; i < finCouche; i++) {
				int r = file[i] / width;
				int c = file[i] % width;
				for (int rv = Math.max(0, r - 1); rv <= Math.min(height - 1, r + 1); rv++) {
					for (int cv = Math.max(0, c - 1); cv <= Math.min(width - 1, c + 1); cv++) {
						if (!filled[rv][cv] && !vu[rv][cv]) {
							vu[rv][cv] = true;
							file[fin++] = rv * width + cv;
						}
					}
				}
			}
			debut = finCouche;
		}
	}

	// Array of a filled neighbour of (r, c), 4-neighbours first; null if there is none.
	private int[] voisinRempli(int r, int c) {
		int[] best = null;

		for (int rv = Math.max(0, r - 1); rv <= Math.min(height - 1, r + 1); rv++) {
			for (int cv = Math.max(0, c - 1); cv <= Math.min(width - 1, c + 1); cv++) {
				if (filled[rv][cv]) {
					if (rv == r || cv == c)
						return cells[rv][cv];
					if (best == null)
						best = cells[rv][cv];
				}
			}
		}

		return best;
	}

	/**
	 * The values cells[r][c][0], row by row.
	 */
	public int[] getTab() {
		int[] tab = new int[height * width];

		for (int r = 0; r < height; r++) {
			for (int c = 0; c < width; c++)
				tab[r * width + c] = cells[r][c][0];
		}

		return tab;
	}

}
