/*
 * Tests the football betting screen under Robolectric against TestEnv's stubbed server. matches()
 * logs in, opens the special fragment activity with the football app code and waits for the first
 * fragment's list. row() builds one row from that list's adapter, and bet() opens a ratio's bet
 * dialog and types an amount into it. The tests read the row views, the dialog texts and the gold
 * that User holds after the server has answered.
 */
package com.g3c.facts.bongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.GameType;
import com.g3c.logic.User;
import com.g3c.ui.dialogs.SDialog;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BongDaTest {
	static BongDa_fragment_1 matches(String name, String pass) throws Exception {
		TestEnv.login(name, pass);
		SpecialFragmentActivity a = TestEnv.open(SpecialFragmentActivity.class,
				new Intent().putExtra("appcode", GameType.GAME_BONGDA));
		final BongDa_fragment_1 f = (BongDa_fragment_1) a.fragments.get(0);
		// The adapter is set only once the stubbed list arrives, so it is checked for null before
		// its count; the stub holds three matches.
		TestEnv.waitFor(() -> f.listView.getAdapter() != null && f.listView.getAdapter().getCount() == 3);
		return f;
	}

	static View row(BongDa_fragment_1 f, int i) {
		// A null convertView makes the adapter inflate and bind a fresh row on each call, so
		// assertions never depend on ListView recycling or layout.
		return f.listView.getAdapter().getView(i, null, f.listView);
	}

	/** Taps the outcome's ratio and types the amount into the bet dialog. */
	static BDDialog bet(BongDa_fragment_1 f, int match, int ratio, String amount) {
		row(f, match).findViewById(ratio).performClick();
		BDDialog dialog = (BDDialog) ShadowDialog.getLatestDialog();
		EditText edt = (EditText) dialog.findViewById(R.id.edt);
		edt.setText(amount);
		// The key-up is dispatched after setText because the payout line asserted later is
		// expected to refresh on a key event, and setText sends no key events.
		edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		return dialog;
	}

	@Test
	public void listsTheMatchesInTheirOwnOffsetWithResultsOfSettledOnes() throws Exception {
		BongDa_fragment_1 f = matches("an", "123");
		View settled = row(f, 0);
		// The first match is settled, so its row shows the kickoff time, the result text and no
		// ratio row.
		assertEquals("21:00 17/12", ((TextView) settled.findViewById(R.id.ngay)).getText().toString());
		assertEquals("Hà Nội thắng", ((TextView) settled.findViewById(R.id.result)).getText().toString());
		assertEquals(View.GONE, settled.findViewById(R.id.rr1).getVisibility());
		View open = row(f, 1);
		assertEquals(View.GONE, open.findViewById(R.id.result).getVisibility());
		// An open match hides the result and shows its ratios, here 2.1 for r1 and 3.4 for r3.
		assertEquals("2.1", ((TextView) open.findViewById(R.id.r1)).getText().toString());
		assertEquals("3.4", ((TextView) open.findViewById(R.id.r3)).getText().toString());
	}

	@Test
	public void anAnswerThatArrivesAfterTheScreenIsLeftIsDropped() throws Exception {
		TestEnv.login("an", "123");
		// The activity is destroyed right after creation, so the list request is still pending
		// when the fragment is gone.
		Robolectric.buildActivity(SpecialFragmentActivity.class, new Intent().putExtra("appcode", GameType.GAME_BONGDA))
				.create().start().stop().destroy();
		// Waiting two seconds lets the late answer arrive and be handled; the test passes as long
		// as nothing throws meanwhile.
		final long end = System.currentTimeMillis() + 2000;
		TestEnv.waitFor(() -> System.currentTimeMillis() >= end);
	}

	@Test
	public void aBetShowsItsPayoutAndTheServersAnswer() throws Exception {
		BongDa_fragment_1 f = matches("an", "123");
		BDDialog dialog = bet(f, 1, R.id.r1, "1000");
		assertEquals("Đặt cược: Viettel thắng", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
		// Payout is amount times ratio: 1000 × 2.1 = 2100, shown with a dot as thousands
		// separator.
		assertEquals("Dự kiến nhận được: 2.100 Gold", ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
		dialog.findViewById(R.id.positive_btn).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Đặt cược thành công 1000 Gold cho trận 102", TestEnv.dialogText());
		// The player's gold drops by the stake, from 120000 to 119000.
		assertEquals(119000, User.getInstance().get_ag());
	}

	@Test
	public void anEmptyAmountSendsNothingAndABetAboveTheBalanceIsRefused() throws Exception {
		BongDa_fragment_1 f = matches("binh", "456");
		BDDialog empty = bet(f, 2, R.id.r2, "");
		empty.findViewById(R.id.positive_btn).performClick();
		// With an empty amount the positive button leaves the dialog open and sends no request.
		assertTrue(empty.isShowing());

		BDDialog dialog = bet(f, 2, R.id.r2, "5000");
		dialog.findViewById(R.id.positive_btn).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Không đủ Gold để đặt cược 5000", TestEnv.dialogText());
		// The refused bet leaves the player's gold at 3000.
		assertEquals(3000, User.getInstance().get_ag());
	}
}
