/*
 * Computes texture and diversity measures over square windows of class values stored row by row in
 * flat int arrays, where -1 marks a cell to ignore. getMaskVals finds per-row column bounds of a
 * centred disk, and appliqueMask writes -1 outside them so the neighbour-counting methods skip
 * those cells. getDensitesVoisinsDiag counts each 8-adjacent pair of cells once, and getHc turns
 * those counts into normalised entropies. The init methods fill normalisation fields that later
 * calls read, so each must run before the measures that use it, with initHd before initHdShannon.
 */
package src.calculations;

import java.util.Calendar;
import java.util.LinkedList;

import org.apache.commons.math.stat.correlation.PearsonsCorrelation;

import src.util.O;
import src.util.UtilAlgo;

public class FenetreCalcul {

	public static final String SIMPLE_COUNT_AVEC_ORDRE = "Simple Count Avec Ordre";
	public static final String SIMPLE_COUNT_SANS_ORDRE = "Simple Count Sans Ordre";
	public static final String DOUBLE_COUNT = "Double Count";

	/**
	 * appliqueMask and toString treat each cell as nbands consecutive entries, while the neighbour
	 * methods take sqrt(tab.length) as the side.
	 */
	private int[] tab, tab2;
	private int nbCells, nbCells2;
	private double nbCellsCarre;
	private int nbCouleurs;
	/**
	 * Set by the first getHc call and reused by later calls without recounting.
	 */
	private int nbAppariements = 0;
	private double logNbAppariements;

	private double EmaxHc, EmaxHcSCSO;

	private double normDensite, normHd;
	private double normhdShannon;
	private int nbands;
	private int nbands2;

	public FenetreCalcul(int[] tab, int[] tab2, int nbands, int nbands2, int nbCells, int nbCells2, int nbCouleurs) {
		// Arrays are kept by reference, so appliqueMask also changes the caller's arrays.
		this.tab = tab;
		this.tab2 = tab2;
		this.nbands = nbands;
		this.nbands2 = nbands2;
		this.nbCells = nbCells;
		this.nbCells2 = nbCells2;
		this.nbCouleurs = nbCouleurs;
	}

	public void initDensite() {
		normDensite = 1 / (nbCells * Math.log(nbCells));
	}

	public void initHc() {
		EmaxHc = 2 * Math.log(nbCouleurs);
	}

	public void initHcSCSO() {
		// ln of the number of unordered class pairs with repeats: 4 colours give 4*5/2 = 10; the
		// product is even, so the division is exact.
		EmaxHcSCSO = Math.log(nbCouleurs * (nbCouleurs + 1) / 2);
	}

	public void initHd() {
		// The square is taken in double so a large cell count cannot overflow int.
		normHd = 1 / (Math.log(nbCells) * Math.log(nbCouleurs));
		nbCellsCarre = (double) nbCells * nbCells;
	}

	public void initHdShannon() {
		normhdShannon = normHd / nbCells;
	}

	public int[] getTab() {
		return tab;
	}

	public int[] getTab2() {
		return tab2;
	}

	public int getNbands() {
		return nbands;
	}

	public int getNbCells() {
		return nbCells;
	}

	public void setTab(int[] tab) {
		this.tab = tab;
	}

	public void setTab2(int[] tab2) {
		this.tab2 = tab2;
	}

	public void appliqueMask(int[][] valsMask, int indice) {
		// indice 1 masks tab and 2 masks tab2; other values change nothing. Each valsMask row
		// masks columns before xmin and from xmax on in one top row, and the mirrored cells in the
		// matching bottom row, with ind walking forward and inverseInd backward from the end.
		if (indice == 1) {
			int sqrtLength = (int) Math.sqrt(tab.length / nbands);

			int valDef = -1;

			int ind = 0;
			int inverseInd = tab.length - nbands;

			for (int i = 0; i < valsMask.length; i++) {
				int xmin = valsMask[i][0];
				for (int j = 0; j < xmin; j++) {
					for (int k = 0; k < nbands; k++) {
						tab[ind + k] = valDef;
						tab[inverseInd + k] = valDef;
					}
					ind += nbands;
					inverseInd -= nbands;
				}
				int xmax = valsMask[i][1];
				ind += nbands * (xmax - xmin);
				inverseInd -= nbands * (xmax - xmin);
				for (int j = xmax; j < sqrtLength; j++) {
					for (int k = 0; k < nbands; k++) {
						tab[ind + k] = valDef;
						tab[inverseInd + k] = valDef;
					}
					ind += nbands;
					inverseInd -= nbands;
				}
			}
		} else if (indice == 2) {
			int sqrtLength = (int) Math.sqrt(tab2.length / nbands2);

			// -1 marks a masked cell, which the counting methods skip as negative.
			int valDef = -1;

			int ind = 0;
			int inverseInd = tab2.length - nbands2;

			for (int i = 0; i < valsMask.length; i++) {
				int xmin = valsMask[i][0];
				for (int j = 0; j < xmin; j++) {
					for (int k = 0; k < nbands2; k++) {
						tab2[ind + k] = valDef;
						tab2[inverseInd + k] = valDef;
					}
					ind += nbands2;
					inverseInd -= nbands2;
				}
				int xmax = valsMask[i][1];
				ind += nbands2 * (xmax - xmin);
				inverseInd -= nbands2 * (xmax - xmin);
				for (int j = xmax; j < sqrtLength; j++) {
					for (int k = 0; k < nbands2; k++) {
						tab2[ind + k] = valDef;
						tab2[inverseInd + k] = valDef;
					}
					ind += nbands2;
					inverseInd -= nbands2;
				}
			}
		}
	}

	/**
	 * Starting just above the centre and moving up, the loop stops at the first row whose rounded
	 * inset is not 0; nearer rows span the full width and are left out. For side 10: rows 4 and 3
	 * give insets 0.53 and 0.73, both 0; row 2 gives 1.17, so n = 2 and the result is {3,7},
	 * {1,9}, {1,9}.
	 */
	public static int[][] getMaskVals(int[] tab, int nbands) {
		Calendar c = Calendar.getInstance();
		long debTache = c.getTimeInMillis();

		double sqrtLength = Math.sqrt(tab.length / nbands);
		double large = sqrtLength / 2;
		int n = (int) large;
		int xmin = 0;
		while (n > 0 && xmin == 0) {
			n--;
			double y = large - n - 0.5;
			double x = Math.sqrt(large * large - y * y);
			xmin = (int) (large - x + 0.5);
			// The sum is whole only when the inset is exactly a half, so such ties round down.
			if (xmin == large - x + 0.5) {
				xmin--;
			}
		}
		int[][] result = new int[n + 1][2];

		result[n][0] = xmin;
		result[n][1] = (int) sqrtLength - xmin;
		for (int i = 0; i < n; i++) {
			double y = large - i - 0.5;
			double x = Math.sqrt(large * large - y * y);
			xmin = (int) (large - x + 0.5);
			if (xmin == large - x + 0.5) {
				xmin--;
			}
			result[i][0] = xmin;
			result[i][1] = (int) sqrtLength - xmin;
		}

		c = Calendar.getInstance();
		long fin = c.getTimeInMillis();
		O.out("calcul du masque : fin" + (fin - debTache));
		return result;
	}

	/**
	 * Same bounds, but the chord half-width comes from the given radius while the circle stays
	 * centred on the window.
	 */
	public static int[][] getMaskVals(int[] tab, int nbands, double rayon) {
		double sqrtLength = Math.sqrt(tab.length / nbands);
		double large = sqrtLength / 2;
		int n = (int) large;
		int xmin = 0;
		while (n > 0 && xmin == 0) {
			n--;
			double y = large - n - 0.5;
			double x = Math.sqrt(rayon * rayon - y * y);
			xmin = (int) (large - x + 0.5);
			if (xmin == large - x + 0.5) {
				xmin--;
			}
		}
		int[][] result = new int[n + 1][2];

		result[n][0] = xmin;
		result[n][1] = (int) sqrtLength - xmin;
		for (int i = 0; i < n; i++) {
			double y = large - i - 0.5;
			double x = Math.sqrt(rayon * rayon - y * y);
			xmin = (int) (large - x + 0.5);
			if (xmin == large - x + 0.5) {
				xmin--;
			}
			result[i][0] = xmin;
			result[i][1] = (int) sqrtLength - xmin;
		}
		return result;
	}

	/**
	 * Requires initDensite, else every result is 0. A stored value above valMax overflows tamp; a
	 * requested value above valMax stays 0.
	 */
	public double[] getDensite(Integer[] valeurs, int valMax) {
		double[] tamp = new double[valMax + 1];

		for (int i = 0; i < tab.length; i++) {
			if (tab[i] >= 0) {
				tamp[tab[i]]++;
			}
		}
		double[] result = new double[valeurs.length];

		for (int i = 0; i < valeurs.length; i++) {
			if (valeurs[i] <= valMax) {
				result[i] = tamp[valeurs[i]] * normDensite;
			}
		}
		return result;
	}

	public double getDistance() {
		double moyenne1 = UtilAlgo.moyenne(tab);
		double moyenne2 = UtilAlgo.moyenne(tab2);
		double result = Math.abs(moyenne1 - moyenne2);
		return result;
	}

	public double getCrossCorrelation() {

		double[] tempTab = new double[tab.length];
		double[] tempTab2 = new double[tab2.length];

		// tab2 is indexed by tab's length, so it needs at least that many entries; -1 cells take
		// part.
		for (int i = 0; i < tab.length; i++) {
			tempTab[i] = tab[i];
			tempTab2[i] = tab2[i];
		}
		PearsonsCorrelation corrMaker = new PearsonsCorrelation();
		double correlation = corrMaker.correlation(tempTab, tempTab2);

		return correlation;
	}

	/*
	 * Calcul de l'entropie de Shannon Suppose que les valeurs sont comprises
	 * entre 0 nbCouleurs
	 */
	public double[] getHc(boolean simpleCOrd, boolean simpleCSansOrd, boolean doubleC, int valMax) {
		double[] result = new double[3];
		int[][] voisins;
		int voisDer;
		// The first call requests the totals row to read nbAppariements from its corner. Both
		// branches leave voisDer equal to the number of classes present; with at most one class,
		// zeros are returned.
		if (nbAppariements == 0) {
			voisins = getDensitesVoisinsDiag(valMax, true);
			voisDer = voisins.length - 1;
			nbAppariements = voisins[voisDer][voisDer];
			logNbAppariements = Math.log(nbAppariements);
			if (voisins.length <= 2) {
				return result;
			}
		} else {
			voisins = getDensitesVoisinsDiag(valMax, false);
			voisDer = voisins.length;
			if (voisins.length < 2) {
				return result;
			}
		}

		// Ordered-pair entropy divided by EmaxHc and ln nbAppariements; without initHc, result[0]
		// stays the raw sum of p ln p.
		if (simpleCOrd) {
			for (int j = 0; j < voisDer; j++) {
				for (int k = 0; k < voisDer; k++) {
					double p = (double) voisins[j][k] / nbAppariements;
					if (p != 0) {
						result[0] += p * Math.log(p);
					}
				}
			}

			if (EmaxHc > 0) {
				result[0] = -result[0] / EmaxHc;
				result[0] /= logNbAppariements;
			}
		}
		// Unordered pairs: both directions are added together, the last diagonal after the loop.
		// For [0 1; 1 0] with 6 pairs this gives p = 1/6, 4/6, 1/6. voisDer is restored
		// afterwards.
		if (simpleCSansOrd) {
			voisDer--;
			double p;
			for (int j = 0; j < voisDer; j++) {
				p = (double) voisins[j][j] / nbAppariements;
				if (p != 0) {
					result[1] += p * Math.log(p);
				}
				for (int k = j + 1; k <= voisDer; k++) {
					p = (double) (voisins[j][k] + voisins[k][j]) / nbAppariements;
					if (p != 0) {
						result[1] += p * Math.log(p);
					}
				}
			}
			if (voisins[voisDer][voisDer] != 0) {
				p = (double) voisins[voisDer][voisDer] / nbAppariements;
				result[1] += p * Math.log(p);
			}
			if (EmaxHcSCSO > 0) {
				result[1] = -result[1] / EmaxHcSCSO;
				result[1] /= logNbAppariements;
			}

			voisDer++;
		}
		// Each off-diagonal pair is split evenly, (a + b) / 2N, and counted twice, so a symmetric
		// matrix gives the ordered entropy.
		if (doubleC) {
			double nbTot = nbAppariements * 2;

			voisDer--;
			double p;
			for (int j = 0; j < voisDer; j++) {
				p = (double) voisins[j][j] / nbAppariements;
				if (p != 0) {
					result[2] += p * Math.log(p);
				}
				for (int k = j + 1; k <= voisDer; k++) {
					p = (voisins[j][k] + voisins[k][j]) / nbTot;
					if (p != 0) {
						result[2] += 2 * p * Math.log(p);
					}
				}
			}
			if (voisins[voisDer][voisDer] != 0) {
				p = (double) voisins[voisDer][voisDer] / nbAppariements;
				result[2] += p * Math.log(p);
			}
			if (EmaxHc > 0) {
				result[2] = -result[2] / EmaxHc;
				result[2] /= logNbAppariements;
			}

			return result;
		}
		return result;
	}

	/*
	 * Calcul de la diversité (MacArthur) listVals = liste des valeurs présentes
	 * dans la fenêtre
	 */
	public double getHd(int nbCouleurs, LinkedList<Integer> listVals) {
		/* somme des carrés des effectifs des classes */
		double result = 0;

		// Sum of squared class counts over nbCells squared, negated in log and scaled by normHd:
		// counts {2, 2} in 4 cells give 8 / 16 = 0.5 and -ln 0.5 ≈ 0.693.
		for (Integer val : listVals) {
			result += (double) val * val;
		}

		result = -(Math.log(result / (nbCellsCarre))) * normHd;
		return result;
	}

	public double getHdShannon(int nbCouleurs, LinkedList<Integer> listVals) {
		double result = 0;

		// A count of 0 gives 0 × −∞ = NaN, so each count must be positive.
		for (Integer val : listVals) {
			result += (double) val * Math.log((double) val / nbCells);
		}
		result = -result * normhdShannon;
		return result;
	}

	/*
	 * Attention : les classes vont de 0 à valMax result[i][j] est la fréquence
	 * de passer de la classe i à la classe j (si sommerAppariements false)
	 */
	public int[][] getDensitesVoisinsDiag(int valMax, boolean sommerAppariements) {
		// Each valid cell pairs with its right, down-left, down and down-right neighbours where
		// present, so each adjacent pair counts once, earlier cell to later. Edge cells skip
		// missing neighbours and a -1 on either side drops the pair. For [0 1; 1 0]: [0][0]=1,
		// [0][1]=2, [1][0]=2, [1][1]=1. Values must lie in 0..valMax.
		LinkedList<Integer> list = new LinkedList<>();
		int dimFenetre = (int) Math.sqrt(tab.length);

		int[][] matriceVois = new int[valMax + 1][valMax + 1];
		// Classes are listed in first-appearance order, which fixes the returned matrix order.
		boolean[] presenceClasse = new boolean[valMax + 1];
		int i = 0;
		int finDim = dimFenetre - 1;
		int[] tabTests = { dimFenetre - 1, dimFenetre, dimFenetre + 1, 1 };

		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				// Premier point
				for (int l = 1; l < tabTests.length; l++) {
					int vois = tab[i + tabTests[l]];
					if (vois >= 0) {
						matriceVois[tab[i]][vois]++;
					}
				}
			}
			i++;
			// L'essentiel de la fenetre
			for (int k = 1; k < finDim; k++) {
				if (tab[i] >= 0) {
					if (!presenceClasse[tab[i]]) {
						presenceClasse[tab[i]] = true;
						list.addLast(tab[i]);
					}
					for (int l = 0; l < tabTests.length; l++) {
						int vois = tab[i + tabTests[l]];
						if (vois >= 0) {
							matriceVois[tab[i]][vois]++;
						}
					}
				}
				i++;
			}
			if (tab[i] >= 0) {
				// Dernier point d'une ligne
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + dimFenetre - 1];
				if (vois >= 0) {
					matriceVois[tab[i]][vois]++;
				}
				vois = tab[i + dimFenetre];
				if (vois >= 0) {
					matriceVois[tab[i]][vois]++;
				}
			}
			i++;
		}
		// Derniere ligne
		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + 1];
				if (vois >= 0) {
					matriceVois[tab[i]][vois]++;
				}
			}
			i++;
		}
		if (tab[i] >= 0) {
			// Dernier point de la fenetre
			if (!presenceClasse[tab[i]]) {
				presenceClasse[tab[i]] = true;
				list.addLast(tab[i]);
			}
		}
		int nbVals = list.size();
		int[] vals = new int[nbVals];
		i = 0;
		for (int val : list) {
			vals[i] = val;
			i++;
		}
		if (sommerAppariements) {
			return getTabResultsWithNbAppariements(matriceVois, nbVals, vals);
		} else {
			return getTabResults(matriceVois, nbVals, vals);
		}
	}

	private static int[][] getTabResults(int[][] matriceVois, int nbVals, int[] vals) {
		int[][] result = new int[nbVals][nbVals];

		for (int i = 0; i < nbVals; i++) {
			result[i][i] = matriceVois[vals[i]][vals[i]];
			for (int j = i + 1; j < nbVals; j++) {
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
			}
		}
		return result;
	}

	/**
	 * Adds row sums in the last column, column sums in the last row and the total in the corner.
	 * Row i's sum is complete when added to the corner, since earlier iterations filled its
	 * below-diagonal entries. The 2x2 example gives [[1,2,3],[2,1,3],[3,3,6]].
	 */
	private static int[][] getTabResultsWithNbAppariements(int[][] matriceVois, int nbVals, int[] vals) {
		int[][] result = new int[nbVals + 1][nbVals + 1];

		for (int i = 0; i < nbVals; i++) {
			result[i][i] = matriceVois[vals[i]][vals[i]];
			result[i][nbVals] += result[i][i];
			result[nbVals][i] += result[i][i];
			for (int j = i + 1; j < nbVals; j++) {
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
				result[i][nbVals] += result[i][j];
				result[j][nbVals] += result[j][i];
				result[nbVals][i] += result[j][i];
				result[nbVals][j] += result[i][j];
			}
			result[nbVals][nbVals] += result[i][nbVals];
		}
		return result;
	}

	/**
	 * Mean squared difference over the same pairs as getDensitesVoisinsDiag, halved: for [0 1; 1
	 * 0], 4 / 12 ≈ 0.333. No valid pair gives 0 / 0, NaN.
	 */
	public double getContraste() {
		int dimFenetre = (int) Math.sqrt(tab.length);

		int nbVois = 0;
		int cumDiff = 0;

		int i = 0;
		int finDim = dimFenetre - 1;
		int[] tabTests = { dimFenetre - 1, dimFenetre, dimFenetre + 1, 1 };

		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				// Premier point
				for (int l = 1; l < tabTests.length; l++) {
					int vois = tab[i + tabTests[l]];
					if (vois >= 0) {
						nbVois++;
						cumDiff += (tab[i] - vois) * (tab[i] - vois);
					}
				}
			}
			i++;
			// L'essentiel de la fenetre
			for (int k = 1; k < finDim; k++) {
				if (tab[i] >= 0) {
					for (int l = 0; l < tabTests.length; l++) {
						int vois = tab[i + tabTests[l]];
						if (vois >= 0) {
							nbVois++;
							cumDiff += (tab[i] - vois) * (tab[i] - vois);
						}
					}
				}
				i++;
			}
			if (tab[i] >= 0) {
				// Dernier point d'une ligne
				int vois = tab[i + dimFenetre];
				if (vois >= 0) {
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
				vois = tab[i + dimFenetre - 1];
				if (vois >= 0) {
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
			}
			i++;
		}
		// Derniere ligne
		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				int vois = tab[i + 1];
				if (vois >= 0) {
					nbVois++;
					cumDiff += (tab[i] - vois) * (tab[i] - vois);
				}
			}
			i++;
		}

		return (double) cumDiff / (nbVois * 2);
	}

	public int getValeurAuCentre1() {
		// An odd length lands on the centre cell, index 4 of 3x3; an even side uses the top-left
		// of the central 2x2 block: side 4 gives 8 − 2 − 1 = 5.
		double d = (double) tab.length / 2;
		int ind = (int) d;
		if (d == ind) {
			ind = ind - (int) Math.sqrt(tab.length / 4) - 1;
		}
		return tab[ind];
	}

	public int getValeurAuCentre2() {
		double d = (double) tab2.length / 2;
		int ind = (int) d;
		if (d == ind) {
			ind = ind - (int) Math.sqrt(tab2.length / 4) - 1;
		}
		return tab2[ind];
	}

	@Override
	public String toString() {
		String result = "";

		result += "nbCells = " + nbCells + "\n";

		// Only the first side × side entries are printed, four spaces apart.
		int length = (int) Math.sqrt(tab.length / nbands);

		int n = 0;

		for (int i = 0; i < length; i++) {
			result += tab[n];
			n++;
			for (int j = 1; j < length; j++) {
				result += "    " + tab[n];
				n++;
			}
			result += "\n";
		}
		return result;
	}
}
