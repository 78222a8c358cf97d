/*
 * Holds the program's title as a public, non-final static string that other classes read.
 */
package email.code;

public class All_Data 
{
	// The program's title: it names the main window and the program's folder that holds the
	// migration-state database.
	public static String messageboxtitle = "EML Tools";
}
