package com.g3c.util;

import com.welvivio.ui.langquat.SActivity;

public class SoundPlayer {
	/** Sets whether the game's sounds play. */
	public static void mute(boolean soundOn) {
		SActivity.soundOn = soundOn;
	}
}
