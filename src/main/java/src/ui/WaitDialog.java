/*
 * Dialog that lays out a title on top, a read-only transparent text area in the middle, and a
 * state label above a progress bar at the bottom. It fills in no text or progress itself; callers
 * set them through the getters and choose modality when constructing it.
 */
package src.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

/**
 * Petite fenetre d'attente : un titre, un texte, l'etape en cours et une barre de progression.
 */
public class WaitDialog extends javax.swing.JDialog {

	private JLabel titleLabel = new JLabel();
	private JTextPane detailsTextPane = new JTextPane();
	private JLabel stateLabel = new JLabel();
	private JProgressBar progressBar = new JProgressBar();

	public WaitDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		// Read-only and not opaque, so the details read as a label on the panel background.
		detailsTextPane.setEditable(false);
		detailsTextPane.setOpaque(false);
		JPanel bottomPanel = new JPanel(new BorderLayout(5, 5));
		bottomPanel.add(stateLabel, BorderLayout.NORTH);
		bottomPanel.add(progressBar, BorderLayout.SOUTH);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		// A 10-pixel empty margin around the content, with 5-pixel gaps between the regions of
		// both layouts.
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(titleLabel, BorderLayout.NORTH);
		panel.add(detailsTextPane, BorderLayout.CENTER);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		getContentPane().add(panel);
		setSize(400, 200);
		// Centred over parent; a null parent centres it on the screen.
		setLocationRelativeTo(parent);
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public JTextPane getDetailsTextPane() {
		return detailsTextPane;
	}

	public JLabel getStateLabel() {
		return stateLabel;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
}
