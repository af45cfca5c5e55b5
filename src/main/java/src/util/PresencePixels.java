/*
 * Holds an integer index with an occurrence count that can be changed later.
 */
package src.util;

public class PresencePixels {

	private int indice;

	private int nbOcc;

	public PresencePixels(int indice) {

		this.indice = indice;

		// The one-argument form counts the index as already seen once, so the count starts at 1.
		this.nbOcc = 1;

	}

	public PresencePixels(int indice, int nbOcc) {

		this.indice = indice;

		this.nbOcc = nbOcc;

	}

	public int getIndice() {

		return indice;

	}

	public int getNbOcc() {

		return nbOcc;

	}

	public void setNbOcc(int occ) {

		nbOcc = occ;

	}

}
