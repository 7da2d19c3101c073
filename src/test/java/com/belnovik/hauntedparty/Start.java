/*
 * Prints the launched activity's view tree, one view per line.
 */
package com.belnovik.hauntedparty;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/**
 * The start: launches the game as Android does (create, start, resume) with the stand-in servers and
 * store, then prints the game layout's views; each native call prints as the game receives it. Not
 * part of the test run: mvn -q test -Dtest=Start
 */
public class Start extends GameTest {
	@Test
	public void start() {
		printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void printViews(View view, String indent) {
		// Each level indents two more spaces; a view with an id adds its resource name, in the
		// form package:id/name.
		System.out.println(indent + view.getClass().getName()
				+ (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceName(view.getId())));
		// Recurses depth-first into each ViewGroup's children, in child order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
