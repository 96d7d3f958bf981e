/*
 * Holds only a private file name constant and declares no members that use it.
 */
package com.ralsadex.app.data;

public class ListFireData
{
	private static String fileNameString = "myapp.txt";
}
