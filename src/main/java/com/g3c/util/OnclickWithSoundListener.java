package com.g3c.util;

import android.view.SoundEffectConstants;
import android.view.View;

import com.welvivio.ui.langquat.SActivity;

/**
 * Click listener that plays the click sound, when sound is on, before doing its work.
 */
public abstract class OnclickWithSoundListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if (SActivity.soundOn)
			v.playSoundEffect(SoundEffectConstants.CLICK);
		OnClickWithSound(v);
	}

	public abstract void OnClickWithSound(View v);
}
