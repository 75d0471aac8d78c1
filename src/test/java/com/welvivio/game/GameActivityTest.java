/*
 * Opens the card table with a seven-card hand and a bet of 1000. The test checks that every card
 * lies on screen, that a tap raises a card and shows the bochon button, that bochon lowers the
 * card again, and that the settings screen shows the table's bet.
 */
package com.welvivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.Card;
import com.welvivio.ui.langquat.YanivPreferencesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void aSevenCardHandFitsTheScreenAndTappingACardSelectsAndRaisesItAndTheSettingsReachTheTable() throws Exception {
		TestEnv.login("an", "123");
		GameActivity table = TestEnv.open(GameActivity.class,
				new Intent().putExtra("cards", new int[] { 1, 14, 40, 2, 3, 4, 5 }).putExtra("bet", 1000));
		LinearLayout hand = (LinearLayout) table.findViewById(R.id.hand);
		View bochon = table.findViewById(R.id.bochon);
		assertEquals(7, hand.getChildCount());
		View screen = table.getWindow().getDecorView();
		int[] at = new int[2];
		for (int i = 0; i < 7; i++) {
			hand.getChildAt(i).getLocationOnScreen(at);
			// Each card must lie within the decor view horizontally and end above its bottom edge.
			assertTrue(at[0] >= 0 && at[0] + hand.getChildAt(i).getWidth() <= screen.getWidth());
			assertTrue(at[1] + hand.getChildAt(i).getHeight() <= screen.getHeight());
		}
		assertEquals(View.GONE, bochon.getVisibility());

		CardView second = (CardView) hand.getChildAt(1);
		second.performClick();
		// The second card's code is 14, so its drawable must come from decode(14)'s image.
		Card card = Card.decode(14);
		// A negative translationY means the selected card is raised.
		assertTrue(second.getTranslationY() < 0);
		assertEquals(View.VISIBLE, bochon.getVisibility());
		assertEquals(card.getImageResourceId(), shadowOf(second.getDrawable()).getCreatedFromResId());
		bochon.performClick();
		// Pressing bochon returns the card to translationY 0 and hides the button again.
		assertEquals(0f, second.getTranslationY(), 0f);
		assertEquals(View.GONE, bochon.getVisibility());

		table.findViewById(R.id.setting).performClick();
		YanivPreferencesScreen settings = TestEnv.next(table, YanivPreferencesScreen.class);
		View tableSettings = settings.findViewById(R.id.settingTable);
		assertEquals(View.VISIBLE, tableSettings.getVisibility());
		assertFalse(settings.findViewById(R.id.canhan).getVisibility() == View.VISIBLE);
		tableSettings.performClick();
		// The table bet of 1000 is shown with a dot as thousands separator.
		assertEquals("Mức cược của bàn: 1.000 Gold", TestEnv.dialogText());
	}
}
