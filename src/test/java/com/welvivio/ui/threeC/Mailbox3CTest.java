/*
 * Tests the mailbox screen and the mail reader against the game server: listing a page, taking a
 * mail's gold, deleting, reading and replying. open starts the environment before logging in,
 * while show logs in on the server already running, so a second player can see what the first one
 * sent. Both wait until the list holds the expected number of mails. Each check asks the adapter
 * for a row built from its current data rather than reusing an earlier one.
 */
package com.welvivio.ui.threeC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.User;
import com.g3c.ui.dialogs.SDialog;
import com.welvivio.ui.langquat.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Mailbox3CTest {
	static Mailbox3C open(String name, String pass, final int mails) throws Exception {
		TestEnv.start();
		return show(name, pass, mails);
	}

	/** Logs in on the game server running and opens the mailbox. */
	static Mailbox3C show(String name, String pass, final int mails) throws Exception {
		TestEnv.enter(name, pass);
		final Mailbox3C box = TestEnv.open(Mailbox3C.class, new Intent());
		TestEnv.waitFor(() -> box.listView.getAdapter().getCount() == mails);
		return box;
	}

	/**
	 * A null typeface counts as not bold, and only a style of exactly BOLD counts, so bold italic
	 * does not.
	 */
	static boolean bold(View row) {
		Typeface tf = ((TextView) row.findViewById(R.id.name)).getTypeface();
		return tf != null && tf.getStyle() == Typeface.BOLD;
	}

	static View row(Mailbox3C box, int i) {
		return box.listView.getAdapter().getView(i, null, box.listView);
	}

	@Test
	public void listsPageOneAndTakesTheGoldOfATickedMailWhichTheLauncherShowsOnComingBack() throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		start.findViewById(R.id.btn_mail).performClick();
		final Mailbox3C box = TestEnv.next(start, Mailbox3C.class);
		TestEnv.waitFor(() -> box.listView.getAdapter().getCount() == 2);
		View first = row(box, 0);
		TextView name = (TextView) first.findViewById(R.id.name);
		assertEquals("binh", name.getText().toString());
		assertEquals("Quà chào mừng từ Bình", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertTrue(bold(first));
		assertFalse(bold(row(box, 1)));

		first.findViewById(R.id.checkbox).performClick();
		// With the gold-carrying first mail ticked, the action button offers to take gold; in the
		// delete test it offers deletion instead.
		assertEquals("Nhận Gold", box.bt_soanthu.getText().toString());
		box.bt_soanthu.performClick();
		// 120000 before plus the mail's 5000 gives 125000.
		TestEnv.waitFor(() -> User.getInstance().get_ag() == 125000);
		assertEquals("Bạn đã nhận 5000 Gold", TestEnv.dialogText());
		box.finish();
		TestEnv.resume(start);
		// Back on the launcher, the info line shows the new gold and one unread mail instead of
		// two.
		assertEquals("an - 125.000 Gold - thư mới: 1", ((TextView) start.findViewById(R.id.info)).getText().toString());
		// The latest dialog is still the gold message after coming back.
		assertEquals("Bạn đã nhận 5000 Gold", TestEnv.dialogText());
	}

	@Test
	public void deletesATickedMailAfterConfirming() throws Exception {
		final Mailbox3C box = open("binh", "456", 1);
		row(box, 0).findViewById(R.id.checkbox).performClick();
		assertEquals("Xóa", box.bt_soanthu.getText().toString());
		box.bt_soanthu.performClick();
		SDialog confirm = (SDialog) ShadowDialog.getLatestDialog();
		// The negative button is the one that goes on with the deletion, as the list then empties.
		confirm.findViewById(R.id.negative_btn).performClick();
		TestEnv.waitFor(() -> box.listView.getAdapter().getCount() == 0);
	}

	@Test
	public void aTappedRowOpensTheMailMarksItReadAndComingBackRefetches() throws Exception {
		final Mailbox3C box = open("an", "123", 2);
		View first = row(box, 0);
		final ImageView avatar = (ImageView) first.findViewById(R.id.avatar);
		row(box, 1);
		first.performClick();
		// the row shows the rounded copy of its avatar, a new mutable bitmap unlike the loaded one
		TestEnv.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().isMutable());
		DialogReadingMail3C reader = TestEnv.next(box, DialogReadingMail3C.class);
		assertEquals("binh", reader.txtToAddress.getText().toString());
		assertEquals("Quà chào mừng từ Bình", reader.txtContent.getText().toString());
		assertEquals(View.VISIBLE, reader.btnGetAG.getVisibility());
		reader.finish();
		// Finishing the reader sets RESULT_OK; Robolectric does not pass that result to the
		// mailbox, so the test calls onActivityResult itself with MAIL_REQUEST.
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(reader).getResultCode());
		box.onActivityResult(Mailbox3C.MAIL_REQUEST, Activity.RESULT_OK, null);
		TestEnv.resume(box);
		// Waits for a freshly built first row to lose its bold name, which marks it read, while
		// the unread count falls from two to one.
		TestEnv.waitFor(() -> !bold(row(box, 0)));
		assertEquals(1, User.getInstance().get_Cmsg());
	}

	@Test
	public void aReadMailsReplyWritesToItsSender() throws Exception {
		final Mailbox3C box = open("an", "123", 2);
		row(box, 1).performClick();
		DialogReadingMail3C reader = TestEnv.next(box, DialogReadingMail3C.class);
		reader.btnSendEmail.performClick();
		assertEquals("binh", reader.txtToAddress.getText().toString());
		assertTrue(reader.txtContent.isEnabled());
		reader.txtContent.setText("Có chứ!");
		reader.btnSendEmail.performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Đã gửi thư tới binh", TestEnv.dialogText());
		// show does not restart the environment, so this player's box holds the reply; the server
		// lists newest first, so row 0 is the mail just sent.
		Mailbox3C binhs = show("binh", "456", 2);
		assertEquals("an", ((TextView) row(binhs, 0).findViewById(R.id.name)).getText().toString());
	}
}
