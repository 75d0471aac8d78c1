/*
 * Tests the mailbox and compose fragments of the personal area, opened with app code 12. The
 * paging test seeds TestEnv with one player who holds twelve mails and enters as that player. It
 * then ticks rows with claim or delete and checks the rows shown and the page counter. The compose
 * test checks the blank-field warning and the sent confirmation.
 */
package com.g3c.facts.mail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.ui.dialogs.SDialog;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FMailTest {
	static SpecialFragmentActivity personal() {
		return TestEnv.open(SpecialFragmentActivity.class, new Intent().putExtra("appcode", 12));
	}

	@Test
	public void pagesThroughTheMailsAndStepsBackWhenAWholePageIsClaimedOrDeleted() throws Exception {
		JSONArray mails = new JSONArray();
		// The mails have ids 1 to 12 and rising timestamps. Only mail 2 carries gold (500), so
		// there is something to claim.
		for (int i = 1; i <= 12; i++)
			mails.put(new JSONObject().put("D", false).put("T", 11).put("Time", 1765000000000L + i).put("AG", i == 2 ? 500 : 0).put("S", true)
					.put("To", "dai").put("Vip", 0).put("Msg", "thư " + i).put("Id", i).put("I", i).put("From", "an"));
		TestEnv.start(new JSONObject().put("players", new JSONArray().put(new JSONObject().put("N", "dai").put("P", "1")
				.put("AG", 0).put("mails", mails))));
		TestEnv.enter("dai", "1");
		final FMail mail = (FMail) personal().fragments.get(0);
		// Twelve mails at ten per page give ten rows and "trang 1/2".
		TestEnv.waitFor(() -> mail.mailList.getAdapter() != null && mail.mailList.getAdapter().getCount() == 10);
		assertEquals("trang 1/2", mail.tvPageInfo.getText().toString());

		mail.btnNextPage.performClick();
		TestEnv.waitFor(() -> mail.mailList.getAdapter().getCount() == 2);
		assertEquals("trang 2/2", mail.tvPageInfo.getText().toString());
		// Page 2 holds the two oldest mails, newest first, so index 1 is mail 1.
		View row = mail.mailAdapter.getView(1, null, mail.mailList);
		assertEquals("thư 1", ((TextView) row.findViewById(R.id.email_content)).getText().toString());
		// Deleting mail 1 leaves page 2 with one row, mail 2.
		TestEnv.tick(mail.mailList, 1, mail.btnDeleteMail, true);
		TestEnv.waitFor(() -> mail.mailList.getAdapter().getCount() == 1);

		// Claiming mail 2's gold removes it from page 2's list. The emptied page makes the
		// fragment step back to page 1, still 1/2 because eleven mails remain.
		TestEnv.tick(mail.mailList, 0, mail.btnGetAG, false);
		TestEnv.waitFor(() -> mail.mailList.getAdapter().getCount() == 10);
		assertEquals("trang 1/2", mail.tvPageInfo.getText().toString());
		mail.btnNextPage.performClick();
		TestEnv.waitFor(() -> mail.mailList.getAdapter().getCount() == 1);
		// Deleting the last row of page 2 leaves ten mails, so one page remains and its first row
		// is the newest mail, 12.
		TestEnv.tick(mail.mailList, 0, mail.btnDeleteMail, true);
		TestEnv.waitFor(() -> mail.mailList.getAdapter().getCount() == 10);
		assertEquals("trang 1/1", mail.tvPageInfo.getText().toString());
		assertEquals("thư 12", ((TextView) mail.mailAdapter.getView(0, null, mail.mailList).findViewById(R.id.email_content)).getText().toString());
	}

	@Test
	public void composingWarnsOnABlankFieldAndSendsOtherwise() throws Exception {
		TestEnv.login("an", "123");
		FSoanThu compose = (FSoanThu) personal().fragments.get(1);
		compose.txtContent.setText("Chào Bình");
		compose.btnSendEmail.performClick();
		// Only the content is filled, so a toast warns and nothing is sent.
		assertEquals("Vui lòng nhập người nhận và nội dung thư", ShadowToast.getTextOfLatestToast());

		compose.txtToAddress.setText("binh");
		compose.btnSendEmail.performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Đã gửi thư tới binh", TestEnv.dialogText());
	}
}
