package com.g3c.logic;

/**
 * Screen IDs 1 to 3 as plain ints; EXT_NAME holds the key name "fromAct".
 */
public class ActivityID {

	public static final int HOME_OPTION = 1;

	/** The Constant for Game_option. */
	public static final int GAME_OPTION = 2;

	public static final int WAITTING_ROOM = 3;

	/** extension of some properties (like Activity ID for example). */
	public static final String EXT_NAME = "fromAct";

}
