package src.util;

import java.awt.image.SampleModel;
import java.util.HashMap;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import src.calculations.Enregistrable;

public class UtilAlgo {

	/**
	 * calcul le nombre de bandes d'une image
	 * 
	 * @param image
	 * @return le nombre de bande de l'image
	 */
	public static int getNbrBands(final PlanarImage image) {

		SampleModel sm = image.getSampleModel();

		return sm.getNumBands();

	}

	/**
	 * Starts from 0, so an empty or all-negative array returns 0.
	 */
	public static int getValMax(final int[] tab) {

		int valMax = 0;

		for (int i = 0; i < tab.length; i++) {

			if (valMax < tab[i])
				valMax = tab[i];

		}

		return valMax;

	}

	public static double getValMax(final Enregistrable tab) {

		double valMax = -Double.MAX_VALUE;

		double result = 0;
		for (int i = 0; i < tab.getTaille(); i++) {

			result = tab.getDouble();

			if (valMax < result) {

				valMax = result;

			}

		}

		return valMax;

	}

	/**
	 * 
	 * @param color
	 *            Une valeur de niveau de gris de cette <code>Image</code>
	 * @param valMin
	 *            valeur min de l'image
	 * @param valMax
	 *            Valeur max de l'image
	 * @return la densite calcule de la couleur passee en parametre
	 */
	public static double getDensiteFromColorGrayScale(final int color, final double valMin, final double valMax) {

		// Maps the grey level 0..255 linearly onto valMin..valMax. With color 128, valMin 0 and
		// valMax 10: 128 * 10 / 255 ≈ 5.02.
		return (color * ((valMax - valMin) / 255)) + valMin;

	}

	/**
	 * Retourne les valeurs minimum et maximum
	 * 
	 * @return un tableau de double, le premier est le minimum, le second le
	 *         maximum
	 */
	public static double[] getValMinMax(final Enregistrable tab) {

		// The first value is read here, so the loop starts at 1 and getDouble() is still called
		// getTaille() times in all.
		double valMax = tab.getDouble();

		double valMin = valMax;

		double resultat;

		for (int i = 1; i < tab.getTaille(); i++) {

			resultat = tab.getDouble();

			if (valMax < resultat) {

				valMax = resultat;

			}

			if (valMin > resultat) {

				valMin = resultat;

			}

		}

		double tabMinMax[] = { valMin, valMax };

		return tabMinMax;

	}

	public static double getValMin(final Enregistrable tab) {

		double valMin = Double.MAX_VALUE;

		double resultat;

		for (int i = 0; i < tab.getTaille(); i++) {

			resultat = tab.getDouble();

			if (valMin > resultat) {

				valMin = resultat;

			}

		}

		return valMin;

	}

	/**
	 * 
	 * @param tab
	 * @param couleurMax
	 * @return une liste contenant les valeurs differentes contenues dans la
	 *         matrice
	 */
	public static LinkedList<Integer> getValsDiff(final int[] tab,
			final int couleurMax) {
		LinkedList<Integer> result = new LinkedList<Integer>();

		// Values must lie in 0..couleurMax: negatives are skipped and larger ones overflow the
		// palette index.
		boolean[] palette = new boolean[couleurMax + 1];
		for (int i = 0; i < tab.length; i++) {

			if (tab[i] >= 0)
				if (!palette[tab[i]]) {
					palette[tab[i]] = true;
					// Values are kept in order of first appearance, each only once.
					result.addLast(tab[i]);
				}

		}
		return result;
	}

	/**
	 * Recupere les valeurs de densites contenus dans la matrice de valeurs
	 * 
	 * @param tab
	 * @param couleurMax
	 * @return le nombre d'occurrences de chaque valeur, dans l'ordre
	 *         d'apparition
	 */
	public static LinkedList<Integer> getDensites(final int[] tab,
			final int couleurMax) {

		LinkedList<Integer> result = new LinkedList<Integer>();

		LinkedList<Integer> indices = new LinkedList<Integer>();

		// On creer un tableau avec les valeurs possibles de densites
		int[] palette = new int[couleurMax + 1];

		// Example: tab {3, 1, 3, -1, 3} gives indices [3, 1] and counts [3, 1]; the -1 is ignored.
		for (int i = 0; i < tab.length; i++) {

			if (tab[i] >= 0)
				if (palette[tab[i]] == 0) {

					palette[tab[i]] = 1;

					indices.addLast(tab[i]);

				} else {

					palette[tab[i]] = palette[tab[i]] + 1;

				}

		}

		// On transforme le tableau en liste
		for (Integer pp : indices) {

			// Counts come out in the same order as indices, that is, by first appearance.
			result.add(palette[pp]);
		}

		return result;

	}

	/**
	 * Recupere les valeurs de densites contenus dans la matrice des valeurs
	 * 
	 * @param tab
	 * @param couleurMax
	 * @return pour chaque valeur, son nombre d'occurrences
	 */
	public static HashMap<Integer, Integer> getDensitesFred(final int[] tab,
			final int couleurMax) {

		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

		for (int i = 0; i < tab.length; i++) {

			// Negative values are skipped and are never keys in the map.
			if (tab[i] >= 0)
				if (!result.containsKey(tab[i])) {

					// valeur,nb occurencs
					result.put(tab[i], 1);

				} else {

					result.put(tab[i], result.get(tab[i]) + 1);

				}

		}

		return result;

	}

	/**
	 * 
	 * @param tab
	 * @param couleurMax
	 * @return le nombre de valeur differentes contenu dans le tableau
	 */
	public static int getNbValsDiff(final int[] tab, final int couleurMax) {

		boolean[] palette = new boolean[couleurMax + 1];
		int result = 0;
		for (int i = 0; i < tab.length; i++) {

			if (tab[i] >= 0)
				if (!palette[tab[i]]) {
					result++;
					palette[tab[i]] = true;
				}

		}
		return result;

	}

	public static String affichageMatrice(final int[][] tab) {
		String result = "";

		for (int i = 0; i < tab.length; i++) {

			result += tab[i][0];

			// Spaces after a value number 7 - floor(log10(v)), so columns are 8 wide: 5 is
			// followed by 7 spaces and 123 by 5. A zero counts as one digit.
			int val = (tab[i][0] == 0) ? 7
					: 7 - (int) Math.log10(tab[i][0]);

			for (int j = 1; j < tab[i].length; j++) {

				for (int k = 0; k < val; k++) {
					result += " ";

				}
				result += tab[i][j];

				val = (tab[i][j] == 0) ? 7
						: 7 - (int) Math.log10(tab[i][j]);

			}

			result += "\n";

		}
		return result;

	}

	public static double[] moyenneEcartTypeErreurMinMaxImage(
			final Enregistrable tempTab, final boolean firstMaskFond,
			final boolean secondMaskFond) {

		double valMax = -Double.MAX_VALUE;
		double valMin = Double.MAX_VALUE;

		double moyenne = 0;
		double moyenneCarre = 0;
		double resultat = -1;

		int cpt = 0;
		for (int i = 0; i < tempTab.getTaille(); i++) {

			resultat = tempTab.getDouble();

			if (resultat > 100 || resultat < 0) {
				O.out("moyenne" + resultat);
			}

			if (valMax < resultat) {

				valMax = resultat;

			}

			if (valMin > resultat) {

				valMin = resultat;

			}

			moyenne += resultat;

			moyenneCarre += (resultat * resultat);

			// Nonzero values are counted so that, with both background masks, zeros can be left
			// out of the divisor.
			if (resultat != 0) {

				cpt++;

			}
		}

		int diviseurMoyenne = tempTab.getTaille();

		// Avec les deux masques de fond, seules les valeurs non nulles comptent
		if (firstMaskFond && secondMaskFond) {

			diviseurMoyenne = cpt;

		}

		moyenne /= diviseurMoyenne;

		moyenneCarre /= diviseurMoyenne;

		// Population deviation from E[x²] - E[x]², and error = deviation / sqrt(n). For {0, 2, 4}
		// with both masks: n = 2, mean 3, deviation 1, error ≈ 0.707. Without them: n = 3, mean 2,
		// deviation ≈ 1.633.
		double ecartType = Math.sqrt(moyenneCarre - (moyenne * moyenne));

		double erreur = ecartType / Math.sqrt(diviseurMoyenne);

		O.out("ERREUR : -->" + erreur);

		// Order of the result: mean, deviation, error, minimum, maximum.
		double tab[] = { moyenne, ecartType, erreur, valMin, valMax };

		return tab;
	}

	public static double moyenne(final Enregistrable tempTab) {

		double moyenne = 0;
		double resultat = -1;

		for (int i = 0; i < tempTab.getTaille(); i++) {

			resultat = tempTab.getDouble();

			moyenne += resultat;

		}

		moyenne /= tempTab.getTaille();

		return moyenne;
	}

	public static double ecartType(final Enregistrable tempTab) {

		double moyenne = 0;

		double moyenneCarre = 0;
		double resultat = -1;

		for (int i = 0; i < tempTab.getTaille(); i++) {

			resultat = tempTab.getDouble();
			moyenne += resultat;

			moyenneCarre += (resultat * resultat);

		}

		moyenne /= tempTab.getTaille();

		moyenneCarre /= tempTab.getTaille();

		// Calcul de l'ecart type
		double ecartType = Math.sqrt(moyenneCarre - (moyenne * moyenne));

		return ecartType;
	}

	public static Enregistrable multiplication(
			final Enregistrable tempMultiplication, final Enregistrable tempTab) {

		Enregistrable tempNew = tempMultiplication.getNew("multiplication");

		for (int i = 0; i < tempMultiplication.getTaille(); i++) {

			// Each value is scaled by log10(t / 100 + 1): t = 100 gives ×0.301 and t = 0 gives 0.
			// Both inputs are read in step, for as many values as the first holds.
			double temp = tempMultiplication.getDouble()
					* Math.log10((tempTab.getDouble() / 100) + 1);

			tempNew.putDouble(temp);

		}

		// The first input is deleted once read; callers must not use it afterwards.
		O.out("DELETE Division ---->" + tempMultiplication.delete());
		return tempNew;
	}

	public static Enregistrable multiplicationb(
			final Enregistrable tempMultiplication, final double m) {

		Enregistrable tempNew = tempMultiplication.getNew("multiplicationb");

		for (int i = 0; i < tempMultiplication.getTaille(); i++) {

			tempNew.putDouble(tempMultiplication.getDouble() * m);

		}

		O.out("DELETE Division ---->" + tempMultiplication.delete());
		return tempNew;
	}

	public static Enregistrable logMulti(final Enregistrable tempMultiplication,
			final double valMax, final double valDef) {

		Enregistrable tempNew = tempMultiplication.getNew("multiplicationb");

		for (int i = 0; i < tempMultiplication.getTaille(); i++) {

			double temp = (tempMultiplication.getDouble());

			// A zero is replaced by valDef before the logarithm. A value equal to valMax gives 0
			// and valMax / 10 gives -1.
			if (temp == 0)
				temp = valDef;

			tempNew.putDouble(Math.log10(temp / valMax));

		}

		return tempNew;
	}

	public static double minApres0(final Enregistrable e) {

		double result = 0;

		for (int i = 0; i < e.getTaille(); i++) {

			double temp = e.getDouble();

			// Returns the smallest nonzero value, or 0 only when every value is zero or there are
			// none.
			if (result == 0 || (temp != 0 && temp < result)) {

				result = temp;

			}
		}

		return result;

	}

	public static Enregistrable somme(final Enregistrable tempSomme,
			final Enregistrable tempTab) {

		Enregistrable tempNew = tempSomme.getNew("somme");

		for (int i = 0; i < tempSomme.getTaille(); i++) {

			tempNew.putDouble(tempSomme.getDouble() + tempTab.getDouble());

		}

		O.out("DELETE Somme ---->" + tempSomme.delete());
		return tempNew;

	}

	public static Enregistrable division(final Enregistrable tempDivision,
			final int cptNbrEchelle) {

		Enregistrable tempNew = tempDivision.getNew("division");

		for (int i = 0; i < tempDivision.getTaille(); i++) {

			// Floating-point division: a divisor of 0 yields Infinity or NaN, not an exception.
			tempNew.putDouble(tempDivision.getDouble() / cptNbrEchelle);

		}

		O.out("DELETE Division ---->" + tempDivision.delete());
		return tempNew;

	}

	/**
	 * converristit un tableau de int en tableau de byte
	 * 
	 * @param tab
	 * @return le tableau converti en byte.
	 */
	public static byte[] convertArrayIntToArrayByte(final int[] tab) {
		byte[] data = new byte[tab.length];

		for (int x = 0; x < tab.length; x++) {
			// Only the low 8 bits are kept: 200 becomes -56 and 256 becomes 0.
			data[x] = (byte) tab[x];
		}
		return data;
	}

	public static double moyenne(final int[] tab) {

		double moyenne = 0;
		double somme = 0;
		int cpt = 0;
		for (int i = 0; i < tab.length; i++) {

			if (tab[i] >= 0) {

				somme += tab[i];
				cpt++;

			}

		}

		// Negative values are left out: {2, -1, 4} gives 3. If none remain, 0.0 / 0 gives NaN.
		moyenne = somme / cpt;

		return moyenne;

	}

}
