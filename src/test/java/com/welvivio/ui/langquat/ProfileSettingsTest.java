/*
 * Drives the profile and preferences screens under Robolectric and checks what they leave behind.
 * That covers the profile the game server stores, read through profile(), as well as the default
 * shared preferences and the static sound flag. The log-out test follows the intent the
 * preferences screen starts back to the launcher and delivers that intent by hand.
 */
package com.welvivio.ui.langquat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.ui.dialogs.SDialog;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
	/** The profile the game server holds for the player, or null. */
	static JSONObject profile(String name) {
		// Reads the private players map of TestEnv.game by reflection; if the name has no entry,
		// get gives null and the next line throws NullPointerException.
		Map<String, JSONObject> players = ReflectionHelpers.getField(TestEnv.game, "players");
		return players.get(name).optJSONObject("profile");
	}

	@Test
	public void theProfileGoesToTheServerWithThePickedDate() throws Exception {
		TestEnv.login("an", "123");
		final UpdateInfoUser u = TestEnv.open(UpdateInfoUser.class, new Intent());
		u.edtDate.performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May, and the field then reads 09/05/1990 with
		// the day first.
		picker.updateDate(1990, 4, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> u.edtDate.getText().toString().equals("09/05/1990"));
		u.edtp1.setText("Nguyễn Văn An");
		u.rbnam.setChecked(true);
		u.findViewById(R.id.btnxacnhan).performClick();
		TestEnv.waitFor(() -> profile("an") != null);
		// The server holds the same 9 May 1990 month first, as 05/09/1990, unlike the day-first
		// field.
		assertEquals("05/09/1990", profile("an").getString("D"));
		// Checking rbnam is what makes G come back as 1.
		assertEquals(1, profile("an").getInt("G"));
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Cập nhật thông tin thành công", TestEnv.dialogText());
	}

	@Test
	public void withoutAGenderNothingIsSent() throws Exception {
		TestEnv.login("an", "123");
		UpdateInfoUser u = TestEnv.open(UpdateInfoUser.class, new Intent());
		u.edtp1.setText("An");
		u.findViewById(R.id.btnxacnhan).performClick();
		assertEquals("Bạn phải chọn giới tính", ShadowToast.getTextOfLatestToast());
		// The pause gives a packet sent by mistake time to reach the server before the profile is
		// checked as still missing.
		Thread.sleep(300);
		TestEnv.waitFor(() -> true);
		assertEquals(null, profile("an"));
	}

	@Test
	public void aTickedBoxIsStored() throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		YanivPreferencesScreen s = TestEnv.open(YanivPreferencesScreen.class, new Intent());
		assertTrue(s.chk1.isChecked());
		s.chk1.performClick();
		// The default is true, so only a stored false passes this check; a missing key would fail
		// it.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("refSoundOn", true));
		assertFalse(SActivity.soundOn);
	}

	@Test
	public void logOutClosesTheConnectionAndShowsTheLogInButNotInGame() throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		YanivPreferencesScreen inGame = TestEnv.open(YanivPreferencesScreen.class, new Intent().putExtra("ingame", true)
				.putExtra("canLogout", false));
		inGame.btnLogout.performClick();
		// With ingame set and canLogout false, the button only shows a refusal and the connection
		// stays open.
		assertEquals("Bạn không thể đăng xuất khi đang ở trong bàn chơi", ShadowToast.getTextOfLatestToast());
		assertTrue(TestEnv.connected());

		YanivPreferencesScreen s = TestEnv.open(YanivPreferencesScreen.class, new Intent());
		s.btnLogout.performClick();
		TestEnv.waitFor(() -> !TestEnv.connected());
		Intent back = shadowOf(start).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("logout", false));
		// onNewIntent is protected, so the test calls it by reflection to hand the launcher the
		// intent the preferences screen started.
		ReflectionHelpers.callInstanceMethod(start, "onNewIntent", ClassParameter.from(Intent.class, back));
		assertEquals(View.VISIBLE, start.findViewById(R.id.login_form).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.menu).getVisibility());
	}
}
