/*
 * Plain type and value pair with no behaviour of its own.
 */
package com.ralsadex.app.data;

public class Point {
	public String type;
	public String value;
}
