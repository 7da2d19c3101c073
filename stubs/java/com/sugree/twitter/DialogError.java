// Stand-in for the Twitter sign-in library: the sign-in could not reach the service.
package com.sugree.twitter;

public class DialogError extends RuntimeException {
	public DialogError(String message) {
		super(message);
	}
}
