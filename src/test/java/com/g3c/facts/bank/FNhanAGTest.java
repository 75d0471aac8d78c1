/*
 * Drives the bank screen against local test servers: it logs in, opens SpecialFragmentActivity
 * with the bank appcode, takes its first fragment as FNhanAG and waits on that fragment's list
 * adapter. One test reads and claims a single mail; the other seeds eleven gold mails and checks
 * that the page steps back once its only row is claimed or deleted.
 */
package com.g3c.facts.bank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.g3c.TestEnv;
import com.g3c.logic.GameType;
import com.g3c.logic.User;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.threeC.DialogReadingMail3C;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNhanAGTest {
	@Test
	public void listsTheBankMailsReadsOneAndTakesItsGold() throws Exception {
		TestEnv.login("an", "123");
		SpecialFragmentActivity bank = TestEnv.open(SpecialFragmentActivity.class,
				new Intent().putExtra("appcode", GameType.GAME_NGANHANG));
		// The bank's mail list is the screen's first fragment.
		final FNhanAG f = (FNhanAG) bank.fragments.get(0);
		TestEnv.waitFor(() -> f.mailList.getAdapter() != null && f.mailList.getAdapter().getCount() == 1);
		View row = f.mailAdapter.getView(0, null, f.mailList);

		int unread = User.getInstance().get_Cmsg();
		// The first tap opens the reader with the mail's 20000 gold.
		row.performClick();
		Intent read = org.robolectric.Shadows.shadowOf(bank).getNextStartedActivity();
		assertEquals(DialogReadingMail3C.class.getName(), read.getComponent().getClassName());
		assertEquals(20000, read.getIntExtra("ag", 0));
		// After both taps the unread count is only one below its value before them.
		row.performClick();
		assertEquals(unread - 1, User.getInstance().get_Cmsg());

		TestEnv.tick(f.mailList, 0, f.btnGetAG, false);
		// The claim adds the 20000 gold, bringing the balance to 140000.
		TestEnv.waitFor(() -> User.getInstance().get_ag() == 140000);
		assertEquals("Bạn đã nhận 20000 Gold", TestEnv.dialogText());
	}

	@Test
	public void stepsBackAPageWhenAWholePageIsClaimedOrDeleted() throws Exception {
		JSONArray mails = new JSONArray();
		// Eleven mails of 1000 gold each for a player with 0 gold fill one page of 10 and a second
		// page of 1.
		for (int i = 1; i <= 11; i++)
			mails.put(new JSONObject().put("D", false).put("T", 10).put("Time", 1765000000000L + i).put("AG", 1000).put("S", true)
					.put("To", "dai").put("Vip", 0).put("Msg", "").put("Id", i).put("I", i).put("From", "68Blue"));
		TestEnv.start(new JSONObject().put("players", new JSONArray().put(new JSONObject().put("N", "dai").put("P", "1")
				.put("AG", 0).put("mails", mails))));
		TestEnv.enter("dai", "1");
		final FNhanAG f = (FNhanAG) TestEnv.open(SpecialFragmentActivity.class,
				new Intent().putExtra("appcode", GameType.GAME_NGANHANG)).fragments.get(0);
		TestEnv.waitFor(() -> f.mailList.getAdapter() != null && f.mailList.getAdapter().getCount() == 10);
		f.btnNextPage.performClick();
		TestEnv.waitFor(() -> f.mailList.getAdapter().getCount() == 1);
		assertEquals("Trang 2/2", f.tvPageInfo.getText().toString());

		// Claiming the only row on page 2 brings the balance to 1000 and steps back to page 1,
		// while two pages remain.
		TestEnv.tick(f.mailList, 0, f.btnGetAG, false);
		TestEnv.waitFor(() -> User.getInstance().get_ag() == 1000 && f.mailList.getAdapter().getCount() == 10);
		assertEquals("Trang 1/2", f.tvPageInfo.getText().toString());
		f.btnNextPage.performClick();
		TestEnv.waitFor(() -> f.mailList.getAdapter().getCount() == 1);
		// Deleting that row leaves ten mails, so the count drops to one page.
		TestEnv.tick(f.mailList, 0, f.btnDeleteMail, true);
		TestEnv.waitFor(() -> f.mailList.getAdapter().getCount() == 10);
		assertEquals("Trang 1/1", f.tvPageInfo.getText().toString());
	}
}
