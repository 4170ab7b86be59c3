/*
 * Checked exception that HttpUtils throws whenever a request fails.
 */
package com.welmerel.project.utils.http;

public class ServerException extends Exception{
	private static final long serialVersionUID = 1L;
}
