package com.g3c.logic;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;

/** Base of the game's fragments. */
public class SFragment extends Fragment {
	/** Gives every TextView below the view the game's typeface. */
	public void setFonts(View view) {
		if (view instanceof TextView)
			((TextView) view).setTypeface(SActivity.typeface2);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setFonts(((ViewGroup) view).getChildAt(i));
	}
}
