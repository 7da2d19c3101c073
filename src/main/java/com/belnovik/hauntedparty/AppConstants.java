/*
 * Compile-time selectors: TARGET_GAME takes a GAME_ value and TARGET_VERSION a VERSION_ value,
 * both set to 0 here.
 */
package com.belnovik.hauntedparty;

public class AppConstants {
	//Targets TARGET_GAME
	public static final int GAME_GATURRO = 0;
	public static final int GAME_TOKENDANCER = 1;
	public static final int TARGET_GAME = 0;
	
	//Targets TARGET_VERSION
	public static final int VERSION_BELNOVIK = 0;
	public static final int VERSION_SAMSUNG = 1;
	public static final int TARGET_VERSION = 0;
}
