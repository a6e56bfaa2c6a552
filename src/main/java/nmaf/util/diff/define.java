/*
 * Holds integer constants for the diff package; INSERT and DELETE are distinct codes.
 */
package nmaf.util.diff;

public interface define {
	
	public static int MAXLINES= 2000;
	public static int ORIGIN= 2000;

	public static int INSERT=1;
	public static int DELETE=2;

}
