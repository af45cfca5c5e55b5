/*
 * Prints a message to standard output, but only while the private static debug flag is true.
 */
package src.util;

public class O {

	private static boolean debug = false;

	public static void out(final String str) {

		if (debug) {
			
			System.out.println(str);
			
		}
	}


}
