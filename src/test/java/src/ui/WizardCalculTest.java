/*
 * Builds WizardCalcul dialogs inside TestImages.onEdt and drives them through their private
 * fields, which are read by reflection. The tests click radio buttons, set combo and spinner
 * values, then check which option panels are visible and what getCalculs returns, in
 * single-calculation mode and in several-calculations mode.
 */
package src.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static src.TestImages.onEdt;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;

import org.junit.Test;

import src.model.Calcul;

/**
 * Les options du wizard lues par getCalculs, dans ses deux modes.
 */
public class WizardCalculTest {

	/**
	 * Reads a private field of the wizard by name; a renamed field fails the test with
	 * NoSuchFieldException.
	 */
	private static Object champ(WizardCalcul w, String nom) throws Exception {
		Field f = WizardCalcul.class.getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(w);
	}

	private static void cliquer(WizardCalcul w, String... noms) throws Exception {
		for (String nom : noms) {
			((AbstractButton) champ(w, nom)).doClick();
		}
	}

	private static boolean visible(WizardCalcul w, String nom) throws Exception {
		return ((JComponent) champ(w, nom)).isVisible();
	}

	/** Masques de fond du premier calcul : premiere et seconde image. */
	private static List<Boolean> masques(WizardCalcul w) {
		Calcul c = w.getCalculs().get(0);
		return Arrays.asList(c.isBackgroundFirstMask(), c.isBackgroundSecondMask());
	}

	@Test
	public void backgroundMaskIsReadTheSameInBothModes() throws Exception {
		onEdt(() -> {
			WizardCalcul w = new WizardCalcul(null, true);
			assertEquals(Arrays.asList(false, false), masques(w));
			// Answering yes and then clicking first and second picture must leave only the
			// second-image mask set.
			cliquer(w, "backgroundMaskYes", "backgroundMaskFirstPicture", "backgroundMaskSecondPicture");
			assertEquals(Arrays.asList(false, true), masques(w));

			// In several-calculations mode the wizard reads its calculations from the to-do list,
			// so a Correlation calculation is added first. The mask answer must then read the same
			// as in single mode, and answering no must clear both masks.
			cliquer(w, "severalCalculationsRadioButton");
			Calcul correlation = new Calcul();
			correlation.setIndice("Correlation");
			((DefaultListModel) champ(w, "todoListModel")).addElement(correlation);
			assertEquals(Arrays.asList(false, true), masques(w));
			cliquer(w, "backgroundMaskNo");
			assertEquals(Arrays.asList(false, false), masques(w));
			w.dispose();
			return null;
		});
	}

	@Test
	public void oneCalculationShowsTheOptionsOfItsIndex() throws Exception {
		onEdt(() -> {
			WizardCalcul w = new WizardCalcul(null, true);
			JComboBox factor = (JComboBox) champ(w, "factorToUseComboBox");
			assertTrue(((JSpinner) champ(w, "neutralModelNumberSpinner")).isEnabled());

			// Qualitative data with Distance shows the density options only. The field spinner
			// value becomes the calculation's density pixel value.
			cliquer(w, "qualitativeRadioButton");
			factor.setSelectedItem("Distance");
			assertTrue(visible(w, "optionsIndiceDensiteSubPanel"));
			assertFalse(visible(w, "optionsIndiceConnectiviteSubPanel"));
			((JSpinner) champ(w, "fieldSpinner")).setValue(85);
			assertEquals(Integer.valueOf(85), w.getCalculs().get(0).getValeurPixelIndiceDensite());

			// Kappa swaps the panels, and picking double count renames the calculation's index.
			factor.setSelectedItem("Kappa");
			assertTrue(visible(w, "optionsIndiceConnectiviteSubPanel"));
			assertFalse(visible(w, "optionsIndiceDensiteSubPanel"));
			w.getDoubleCountRadioButton().doClick();
			assertEquals("Connectivite Double Count", w.getCalculs().get(0).getIndice());

			// Switching to quantitative data hides the connectivity options again.
			cliquer(w, "quantitativeRadioButton");
			assertFalse(visible(w, "optionsIndiceConnectiviteSubPanel"));
			w.dispose();
			return null;
		});
	}
}
