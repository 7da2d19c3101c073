// Stand-in for the Twitter sign-in library: the service refused the sign-in.
package com.sugree.twitter;

public class TwitterError extends RuntimeException {
	public TwitterError(String message) {
		super(message);
	}
}
