/*
 * Tests the top-up activity opened with app code NAP_SMS_THECAO, plus the launcher's balance
 * polling. tapFirstTile clicks the first tile in the first row of a fragment's grid and returns
 * the intent that was started; fragment 0 holds SMS tiles and fragment 1 ATM tiles. checkUntil
 * starts payment from the launcher and advances the main looper in 3-second steps while
 * SActivity's static check counter rises. User.network, User.curbalance and SActivity's static
 * fields are shared state across these tests. The stubbed balance file under TestEnv.WEB is
 * written back to "0" in finally blocks, so later tests start unpaid.
 */
package com.g3c.facts.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.GameType;
import com.g3c.logic.User;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.StartActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	static SpecialFragmentActivity payment() {
		return TestEnv.open(SpecialFragmentActivity.class, new Intent().putExtra("appcode", GameType.NAP_SMS_THECAO));
	}

	/** The intent that a tap on the first tile of the fragment's grid starts. */
	static Intent tapFirstTile(SpecialFragmentActivity a, int fragment) {
		ViewGroup list = (ViewGroup) a.fragments.get(fragment).getView().findViewById(R.id.list);
		((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each tap yields
		// its own intent.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theSmsGridFollowsTheNetworkAndTheBodyCarriesTheName() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator is set before login because login copies it into User.network, as the
		// next assertion shows.
		shadowOf(tm).setSimOperator("45204");
		TestEnv.login("an", "123");
		assertEquals("45204", User.network);
		Intent sms = tapFirstTile(payment(), 0);
		assertEquals("8798", sms.getStringExtra("address"));
		assertEquals("NAP3C an", sms.getStringExtra("sms_body"));

		// User.network is assigned directly, with no new login; the new activity builds its grid
		// from the changed value.
		User.network = "45201";
		SpecialFragmentActivity mobifone = payment();
		ViewGroup list = (ViewGroup) mobifone.fragments.get(0).getView().findViewById(R.id.list);
		// With this network the first grid row holds a single tile.
		assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
		assertEquals("MW 3C NAP an", tapFirstTile(mobifone, 0).getStringExtra("sms_body"));
	}

	@Test
	public void anAtmTileOpensTheBankLinkForItsAmountAndPlayer() throws Exception {
		TestEnv.login("an", "123");
		Intent bank = tapFirstTile(payment(), 1);
		assertEquals("https://payment.portal-a.example/bank.php?amount=20000&username=an", bank.getDataString());
	}

	/** Opens payment from the launcher and runs the balance checks until the given count. */
	static StartActivity checkUntil(int count) throws Exception {
		StartActivity start = TestEnv.login("an", "123");
		start.findViewById(R.id.btn_naptien).performClick();
		// Asserting the started activity also takes the payment intent off the queue.
		assertEquals(SpecialFragmentActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		for (int i = 1; i <= count; i++) {
			final int n = i;
			// Each pass waits for the n-th check, then advances three seconds so the next check is
			// due. The last pass does not advance, leaving the clock to the caller.
			TestEnv.waitFor(() -> SActivity.countChecking >= n);
			if (n < count)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		return start;
	}

	@Test
	public void anUnpaidBalanceIsCheckedEvery3sAtMost40Times() throws Exception {
		checkUntil(40);
		// Ten more seconds would allow three further 3-second checks, so a count still at 40 shows
		// the checks stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(40, SActivity.countChecking);
		assertFalse(SActivity.silentChecking);
		assertEquals(0f, User.curbalance, 0f);
	}

	@Test
	public void anUnreachableBalanceStopsTheChecksWithoutADialog() throws Exception {
		Path balance = new File(TestEnv.WEB, "pay-credits-me.zing.vn/billing/balance").toPath();
		try {
			StartActivity start = TestEnv.login("an", "123");
			// The stub is deleted after login succeeds, so only the balance request fails.
			Files.delete(balance);
			// The current dialog is kept to show later that no new dialog appears.
			Dialog shown = ShadowDialog.getLatestDialog();
			start.findViewById(R.id.btn_naptien).performClick();
			TestEnv.waitFor(() -> !ShadowLog.getLogsForTag("remainingZingXu").isEmpty());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// One log entry after ten idle seconds shows that the failed request was not retried.
			assertEquals(1, ShadowLog.getLogsForTag("remainingZingXu").size());
			assertEquals(0, SActivity.countChecking);
			assertSame(shown, ShadowDialog.getLatestDialog());
		} finally {
			TestEnv.write("pay-credits-me.zing.vn/billing/balance", "0");
		}
	}

	@Test
	public void aPaidBalanceShowsTheSuccessDialogWhoseButtonGoesToPayment() throws Exception {
		StartActivity start;
		try {
			TestEnv.start();
			TestEnv.write("pay-credits-me.zing.vn/billing/balance", "0");
			start = checkUntil(1);
			// Between two checks the stub changes to 25, so the next check sees a paid balance.
			TestEnv.write("pay-credits-me.zing.vn/billing/balance", "25");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestEnv.waitFor(() -> User.curbalance == 25f);
		} finally {
			TestEnv.write("pay-credits-me.zing.vn/billing/balance", "0");
		}
		assertEquals("Bạn đã nạp Zing xu thành công!", TestEnv.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		// The success dialog's button starts the payment activity with the top-up app code.
		assertEquals(GameType.NAP_SMS_THECAO, shadowOf(start).getNextStartedActivity().getIntExtra("appcode", 0));
	}
}
