/*
 * Tests the Facebook friend invite dialog and the join-group box shown at login. friends() clears
 * the access token, logs in and taps invite, so that sign-in runs before the invite screen opens,
 * and then waits for the adapter. The tests cover search, avatar loading in recycled rows, the
 * recipients of a game request and the preference that hides the box.
 */
package com.g3c.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.dalretix.doithuong.g3c.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.g3c.TestEnv;
import com.welvivio.ui.langquat.StartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/** From the launcher with no Facebook token: "Mời bạn" signs in, then opens the invite screen. */
	static InviteFBDialog friends() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		StartActivity start = TestEnv.login("an", "123");
		start.findViewById(R.id.btn_invite).performClick();
		final InviteFBDialog d = TestEnv.next(start, InviteFBDialog.class);
		TestEnv.waitFor(() -> d.adapter != null);
		return d;
	}

	@Test
	public void theListShowsAndTheSearchFindsNamesWithoutTheirAccents() throws Exception {
		final InviteFBDialog d = friends();
		assertEquals(3, d.adapter.getCount());
		// A positive width shows that the list has been laid out and not just filled.
		assertTrue(d.list.getWidth() > 0);
		// "duc" finds "Đức" only if accents are stripped from names before matching.
		d.edtSearch.setText("duc");
		TestEnv.waitFor(() -> d.adapter.getCount() == 1);
		assertEquals("Nguyễn Văn Đức", ((InviteFBDialog.FriendItem) d.adapter.getItem(0)).name);
	}

	@Test
	public void aRowReboundToAFriendWithAnAvatarKeepsItWhenTheEarlierLoadEnds() throws Exception {
		final InviteFBDialog d = friends();
		final InviteFBDialog.FriendItem first = (InviteFBDialog.FriendItem) d.adapter.getItem(0);
		final InviteFBDialog.FriendItem second = (InviteFBDialog.FriendItem) d.adapter.getItem(1);
		TestEnv.waitFor(() -> first.bitmap != null && second.bitmap != null);
		// With first's bitmap cleared, binding row 0 starts a new avatar load for it.
		first.bitmap = null;
		View row = d.adapter.getView(0, null, d.list);
		// The same row is rebound to the second friend, whose bitmap is already loaded, while the
		// load for the first is still running.
		d.adapter.getView(1, row, d.list);
		final ImageView later = (ImageView) d.adapter.getView(0, null, d.list).findViewById(R.id.avatar);
		final Drawable placeholder = later.getDrawable();
		// A separate row for the first friend shows when that load has ended. The recycled row
		// must still show the second friend's bitmap.
		TestEnv.waitFor(() -> later.getDrawable() != placeholder);
		assertSame(second.bitmap, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.avatar)).getDrawable()).getBitmap());
	}

	@Test
	public void inviteSendsAGameRequestToTheTickedFriends() throws Exception {
		InviteFBDialog d = friends();
		final List<String> sent = new ArrayList<String>();
		d.requestDialog.registerCallback(d.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				sent.addAll(result.getRequestRecipients());
			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
			}
		});
		d.btnSelectAll.performClick();
		// Pressed twice, select-all ends with nothing ticked, so only the two rows ticked next
		// become recipients.
		d.btnSelectAll.performClick();
		d.adapter.getView(0, null, d.list).findViewById(R.id.checkbox).performClick();
		d.adapter.getView(2, null, d.list).findViewById(R.id.checkbox).performClick();
		d.btnInvite.performClick();
		// Rows 0 and 2 map to these two recipient ids, in list order.
		assertEquals(Arrays.asList("AVa1", "AVa3"), sent);
	}

	@Test
	public void theJoinGroupBoxOpensTheFanpageAndATickKeepsItAway() throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		// After login the join-group box is the latest dialog.
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.checkbox).performClick();
		box.findViewById(R.id.btnfanpage).performClick();
		assertEquals("http://portal-a.example/fanpage", shadowOf(start).getNextStartedActivity().getDataString());
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
		// The tick is stored as false under the box's preference key, and it may be written after
		// the click returns.
		TestEnv.waitFor(() -> !prefs.getBoolean(InviteJoinFBGroup.SHOW_INVITE_JOIN_FB_GROUP, true));
		TestEnv.enter("an", "123");
		int boxes = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			boxes += shown instanceof InviteJoinFBGroup ? 1 : 0;
		// Entering again shows no second box, so exactly one is counted among all shown dialogs.
		assertEquals(1, boxes);
	}
}
