package com.welvivio.ui.langquat;

import android.app.Dialog;
import android.view.View;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program with both stand-ins and the sample data, logs in as -Dplayer/-Dpass and
 * prints what the launcher shows before and after. Run by the README's start command, not by
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	@Test
	public void run() throws Exception {
		TestEnv.start();
		final StartActivity start = TestEnv.launch();
		View root = start.findViewById(android.R.id.content);
		System.out.println("=== launcher before log-in ===\n" + TestEnv.texts(root));
		TestEnv.logIn(start, System.getProperty("player", "an"), System.getProperty("pass", "123"),
				() -> start.findViewById(R.id.menu).getVisibility() == View.VISIBLE || ShadowDialog.getLatestDialog() != null);
		System.out.println("=== launcher after log-in ===\n" + TestEnv.texts(root));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("=== dialog over it ===\n" + TestEnv.texts(dialog.getWindow().getDecorView()));
	}
}
