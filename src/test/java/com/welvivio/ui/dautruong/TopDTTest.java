/*
 * Tests the ranking fragment opened with GAME_XEPHANG. It waits for the list, then checks the kept
 * ranks, the avatar URLs and a row's name, gold, mark and colour. It waits for an avatar bitmap to
 * load and checks that a refresh installs a new adapter and leaves the shown one untouched.
 */
package com.welvivio.ui.dautruong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.GameType;
import com.g3c.logic.LQ;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopDTTest {
	@Test
	public void listsThePlayersWithGoldWithRankAvatarGoldAndMark() throws Exception {
		TestEnv.login("an", "123");
		SpecialFragmentActivity a = TestEnv.open(SpecialFragmentActivity.class,
				new Intent().putExtra("appcode", GameType.GAME_XEPHANG));
		final TopDT top = (TopDT) a.fragments.get(0);
		final ListView list = top.list_dt;
		TestEnv.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// The ranks jump from 1 to 3 to 4, so they are taken from the server data rather than
		// renumbered.
		assertEquals(Arrays.asList(1, 3, 4), top.listSTT);
		assertEquals(Arrays.asList(TestEnv.avatar(3), TestEnv.avatar(2), TestEnv.avatar(5)), top.listUrl);

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("an", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("1.200.000", ((TextView) first.findViewById(R.id.gold)).getText().toString());
		assertEquals("35", ((TextView) first.findViewById(R.id.mark)).getText().toString());
		// The first row's name gets a highlight text colour.
		assertEquals(0xffc7361c, ((TextView) first.findViewById(R.id.name)).getCurrentTextColor());
		final ImageView avatar = (ImageView) first.findViewById(R.id.avatar);
		// It waits until the avatar is a loaded BitmapDrawable 24 pixels wide.
		TestEnv.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24);

		View third = list.getAdapter().getView(2, null, list);
		assertEquals("4", ((TextView) third.findViewById(R.id.stt)).getText().toString());
		// For the third row the mark is hidden but img_top stays visible.
		assertEquals(View.INVISIBLE, third.findViewById(R.id.mark).getVisibility());
		assertTrue(third.findViewById(R.id.img_top).getVisibility() == View.VISIBLE);

		final ListAdapter shown = list.getAdapter();
		top.updateLink(LQ.topURL);
		CountDownLatch fetched = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so the latch counts down
		// only after the refetch queued by updateLink has run.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		// The old adapter keeps its three rows; the refresh swaps in a new adapter, which the wait
		// below detects.
		assertEquals(3, shown.getCount());
		TestEnv.waitFor(() -> list.getAdapter() != shown);
	}
}
