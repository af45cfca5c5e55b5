/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 */
package javax.media.jai;

/**
 * Interpolation au plus proche voisin, la seule que l'operation "scale" connait.
 */
public class InterpolationNearest {

	public InterpolationNearest() {
	}
}
