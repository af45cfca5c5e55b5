/*
 * Stores an image's values as text and reads them back. putDouble writes width numbers per line,
 * separated by two spaces. getDouble reads them token by token, using a Scanner over the current
 * line taken from a LineNumberReader. Both methods share the counter cpt, which runs up to
 * width*height: reaching it closes the writer on the write side and the reader on the read side,
 * and the next read reopens the file from the start. The first two constructors prepare a file for
 * writing, the third opens an existing file for reading; numberOfLine and numberOfColonne measure
 * a file's rows and columns.
 */
package src.calculations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Scanner;

import src.util.O;
import src.util.UtilGeneral;
import src.util.Variables;

public class EnregistrerFileAscii implements Enregistrable {

	private File f;
	private BufferedWriter out;
	private String ligneLue;
	private Scanner in;
	private LineNumberReader lnr;
	private int cpt = 0;
	private int nbrDonnee;
	private int width;
	private int height;
	private int cptLigne = 0;

	/**
	 * Creates nameFile plus the ASCII extension in folder. The reader is opened before FileWriter
	 * truncates the file, so for a new empty file ligneLue stays null and in stays unset until
	 * getDouble reopens the file.
	 */
	public EnregistrerFileAscii(int width, int height, String nameFile,
			File folder) {
		this.width = width;
		this.height = height;
		this.nbrDonnee = width * height;
		f = new File(folder, nameFile + Variables.EXTENSION_FILE_ASCII);

		try {
			f.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		O.out("constructeur oki 1 " + width + " " + height + " " + nbrDonnee);
		try {
			lnr = new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		O.out("constructeur oki 2 ");
		try {
			out = new BufferedWriter(new FileWriter(f));
			O.out("constructeur oki 3 ");

			ligneLue = lnr.readLine();
			O.out("constructeur oki 5 ");

			if (ligneLue != null) {
				in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		O.out("constructeur oki");

	}

	/**
	 * Works like the folder constructor but uses a temp file in the application temp folder;
	 * getNew relies on it to make a file with the same width and height.
	 */
	public EnregistrerFileAscii(int width, int height, String nameFile) {
		this.width = width;
		this.height = height;
		this.nbrDonnee = width * height;
		try {
			f = File.createTempFile(nameFile, Variables.EXTENSION_FILE_ASCII, UtilGeneral
					.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}

		O.out("constructeur oki 1 " + width + " " + height + " " + nbrDonnee);
		try {
			lnr = new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		O.out("constructeur oki 2 ");
		try {
			out = new BufferedWriter(new FileWriter(f));
			O.out("constructeur oki 3 ");

			ligneLue = lnr.readLine();
			O.out("constructeur oki 5 ");

			if (ligneLue != null) {
				in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		O.out("constructeur oki");

	}
	
	/**
	 * Reading constructor for an existing file: it loads the first line and builds the Scanner so
	 * getDouble can start at once.
	 */
	public EnregistrerFileAscii(File saveASCII, int width, int height) {
		O.out("EnregistrerFileAscii" + saveASCII.getAbsolutePath());
		this.nbrDonnee = width * height;
		this.width = width;
		this.height = height;
		f = saveASCII;

		try {
			lnr = new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();

		}
		O.out("EnregistrerFileAscii2" + f.getAbsolutePath());
		try {

			ligneLue = lnr.readLine();
			O.out("ligne lue-->" + ligneLue);

			if (ligneLue != null)
				in = new Scanner(ligneLue).useDelimiter("\\s\\s*");

		} catch (IOException e) {
			e.printStackTrace();
		}
		O.out("EnregistrerFileAscii3");
	}

	// relit le fichier depuis le debut une fois toutes les valeurs lues
	@Override
	public double getDouble() {

		// A full pass has ended here; after the last line, readLine has left ligneLue null, which
		// triggers the reopen below. Example with width 2 and height 2: after 4 reads, the fifth
		// read returns the first value again.
		if (cpt == nbrDonnee) {
			O.out(cpt + " " + nbrDonnee + "getdouble" + f.getAbsolutePath());
			cpt = 0;

			if (ligneLue == null) {
				try {
					lnr.close();
					lnr = new LineNumberReader(new FileReader(f));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					cptLigne = 0;
					ligneLue = lnr.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				in = new Scanner(ligneLue).useDelimiter("\\s\\s*");

			}

		}

		// The delimiter "\\s\\s*" matches any run of whitespace, so the two-space separator
		// written by putDouble yields a single token.
		double d = Double.valueOf(in.next()).doubleValue();
		cpt++;
		// Once the current line runs out of tokens, the next line is loaded; at end of file
		// ligneLue becomes null, which the reset step checks.
		if (!in.hasNext()) {
			try {
				ligneLue = lnr.readLine();
				if (ligneLue != null) {
					cptLigne++;
					in = new Scanner(ligneLue).useDelimiter("\\s\\s*");

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (cpt == nbrDonnee) {
			try {
				lnr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return d;

	}

	@Override
	public File getFile() {
		return f;
	}

	@Override
	public Enregistrable getNew(String nameSave) {
		return new EnregistrerFileAscii(width, height, nameSave);
	}

	@Override
	public int getTaille() {
		return nbrDonnee;
	}

	// une ligne du fichier par ligne de l'image (width valeurs)
	@Override
	public void putDouble(double d) {

		try {
			out.write(Double.toString(d));

			cpt++;
			// Example with width 3: writing 1, 2, 3 puts two spaces after cpt 1 and 2 and a
			// newline after cpt 3, giving the line "1.0  2.0  3.0".
			if (cpt % width != 0)
				out.write("  ");
			else {

				out.newLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Once all values are written, the writer is closed.
		if (cpt == nbrDonnee) {
			O.out("close");
			close();
		}
	}

	public void close() {
		try {

			try {
				out.close();

			} catch (IOException e) {
				out.close();
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Counts lines by reading the whole file; for output of putDouble this is the image height.
	 */
	public static int numberOfLine(File f) {
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		int cpt = 0;
		String ligneLue = null;
		try {
			while ((ligneLue = lnr.readLine()) != null) {
				cpt++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			lnr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpt;

	}

	/**
	 * Counts whitespace-separated tokens on the first line only, parsing each as a double, so a
	 * non-numeric token throws NumberFormatException; for output of putDouble this equals width.
	 */
	public static int numberOfColonne(File f) {
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader(new FileReader(f));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		String ligneLue = null;
		try {
			ligneLue = lnr.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int cpt = 0;
		Scanner in = null;
		if (ligneLue != null) {
			in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
			String str;
			while (in.hasNext()) {
				str = in.next();
				Double.valueOf(str).doubleValue();
				cpt++;
			}
		}
		try {
			lnr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpt;
	}

	/**
	 * Deletes the file right away and returns the result of File.delete.
	 */
	@Override
	public boolean delete() {
		return getFile().delete();
	}

}
