/*
 * Tests the lottery activity, built and set up with Robolectric after a TestEnv login. open()
 * waits until the bet page and its history list exist, because both are created asynchronously.
 * The view pager has three pages: results at 0, the bet page, and intro with the winners at 2.
 * add() fills a page's number and gold fields and presses add, so bets build up in the page's
 * lists until the bet button sends them all.
 */
package com.g3c.facts.xoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.User;
import com.g3c.ui.dialogs.SDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XoSoGameTest {
	static XoSoGame open(String name, String pass) throws Exception {
		TestEnv.login(name, pass);
		final XoSoGame game = Robolectric.buildActivity(XoSoGame.class).setup().get();
		TestEnv.waitFor(() -> game.xoSoDatCuoc != null && game.xoSoDatCuoc.lichsu != null);
		return game;
	}

	/** Adds one bet of the chosen type on the bet page. */
	static void add(XoSoDatCuoc page, String numbers, String gold) {
		page.xoso_soluachon.setText(numbers);
		page.xoso_cuoc.setText(gold);
		page.getView().findViewById(R.id.btn_them).performClick();
	}

	@Test
	public void tabsSwitchPagesAndCloseFinishes() throws Exception {
		XoSoGame game = open("an", "123");
		assertNotNull(game.findViewById(R.id.xoso_ketqua));
		assertNotNull(game.findViewById(R.id.xoso_datcuoc));
		// The intro tab moves the pager to page 2 and gets the highlight text colour, while the
		// other tabs turn white.
		assertEquals(3, game.mPager.getAdapter().getCount());
		((Button) game.findViewById(R.id.xoso_gioithieu)).performClick();
		assertEquals(2, game.mPager.getCurrentItem());
		assertEquals(0xffffE401, ((Button) game.findViewById(R.id.xoso_gioithieu)).getCurrentTextColor());
		assertEquals(0xffffffff, ((Button) game.findViewById(R.id.xoso_ketqua)).getCurrentTextColor());
		game.findViewById(R.id.close).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void anAcceptedBetIsConfirmedAndClearsTheBets() throws Exception {
		final XoSoGame game = open("an", "123");
		game.findViewById(R.id.xoso_datcuoc).performClick();
		final XoSoDatCuoc page = game.xoSoDatCuoc;
		add(page, "27", "1000");
		add(page, "45", "2000");
		// Bets are grouped under their type, and each shows its gold with a dot as thousands
		// separator.
		assertEquals("X35: 27 (1.000), 45 (2.000)", page.bets.getText().toString());
		page.getView().findViewById(R.id.btn_datcuoc).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		// The confirmed total is the sum of the stakes, 1000 + 2000 = 3000, and 120000 − 3000
		// leaves 117000.
		assertEquals("Bạn đã đặt cược X35 các số 27, 45 với tổng 3.000 Gold", TestEnv.dialogText());
		assertEquals(117000, User.getInstance().get_ag());
		assertTrue(page.listSoX35.isEmpty() && page.listAgX35.isEmpty());
		assertEquals("", page.xoso_cuoc.getText().toString());
		// The bets label clears after the lists do, so it is waited for rather than read at once.
		TestEnv.waitFor(() -> page.bets.getText().toString().equals("X35:"));
	}

	@Test
	public void aBetAboveTheBalanceIsRefusedWithTheServersMessage() throws Exception {
		XoSoGame game = open("binh", "456");
		XoSoDatCuoc page = game.xoSoDatCuoc;
		// x75 switches the bet type; after a refused bet the entry stays in its list, as the last
		// assertion checks.
		page.getView().findViewById(R.id.x75).performClick();
		add(page, "81", "5000");
		page.getView().findViewById(R.id.btn_datcuoc).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDialog);
		assertEquals("Không đủ Gold để đặt 5000", TestEnv.dialogText());
		assertEquals(3000, User.getInstance().get_ag());
		assertEquals("81", page.listSoX75.get(0));
	}

	@Test
	public void listsTheTicketResultsAndTheWinners() throws Exception {
		final XoSoGame game = open("an", "123");
		final ListView winners = game.xoSoGioiThieu.xoso_caothu;
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the results page at position 0.
		final ListView tickets = ((XosoKetQua) game.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).list;
		TestEnv.waitFor(() -> winners.getAdapter() != null && tickets.getAdapter() != null);
		assertEquals(2, winners.getAdapter().getCount());
		TextView ag = (TextView) winners.getAdapter().getView(0, null, winners).findViewById(R.id.ag);
		assertEquals("35.000", ag.getText().toString());
		// A ticket line joins number, stake, date and win, with gold formatted using dots.
		assertEquals("27 - 1.000 - 15/12/2026 - Trúng 35.000", tickets.getAdapter().getItem(0));
		assertNotNull(game.xoSoDatCuoc.lichsu.getAdapter());
	}

	@Test
	public void aWinnerWhoseGoldDoesNotParseIsLeftOut() throws Exception {
		String winners = "services.portal-d.example/XosoHistoryWin.aspx";
		TestEnv.start();
		try {
			// The second winner's AG is not a number, so only the first should be listed.
			TestEnv.write(winners, "[{\"N\": \"an\", \"AG\": 35000, \"T\": \"15/12/2026\"}, {\"N\": \"cuong\", \"AG\": \"nhiều\", \"T\": \"14/12/2026\"}]");
			final ListView list = open("an", "123").xoSoGioiThieu.xoso_caothu;
			TestEnv.waitFor(() -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
		} finally {
			// The stub is restored from its sample copy, so other tests see the usual winners.
			TestEnv.write(winners, TestEnv.read("stubs/sample/web/" + winners));
		}
	}
}
