/*
 * Callback contract that reports a failure as a single integer code.
 */
package com.ralsadex.thome.manager;

public interface ErrorInterface{
	void Error(int error);
}
