/*
 * Checks the launcher's log-in against the game server. A right password connects, fills the info
 * line, stores the name under SU and hides the log-in form. A wrong one shows the server's message
 * in an SDialog and keeps the menu hidden.
 */
package com.welvivio.ui.langquat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.ui.dialogs.InviteJoinFBGroup;
import com.g3c.ui.dialogs.SDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Test
	public void logsInThroughTheGameServerAndShowsTheMenu() throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		assertTrue(TestEnv.connected());
		// Gold is shown with dots between thousands, so 120000 reads 120.000.
		assertEquals("an - 120.000 Gold - thư mới: 2", ((TextView) start.findViewById(R.id.info)).getText().toString());
		assertEquals(View.GONE, start.findViewById(R.id.login_form).getVisibility());
		assertEquals("an", PreferenceManager.getDefaultSharedPreferences(start).getString("SU", null));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InviteJoinFBGroup);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		TestEnv.start();
		final StartActivity start = TestEnv.launch();
		TestEnv.logIn(start, "an", "nope", () -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Sai mật khẩu\n", TestEnv.texts(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
		assertEquals(View.GONE, start.findViewById(R.id.menu).getVisibility());
	}
}
