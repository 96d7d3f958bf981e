/*
 * Empty class that declares no fields or methods of its own.
 */
package com.ralsadex.app.data;

public class ServiceData {
}
