package com.g3c.facts.bank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;
import com.g3c.logic.GameType;
import com.g3c.logic.User;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.threeC.DialogReadingMail3C;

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
		final FNhanAG f = (FNhanAG) bank.fragments.get(0);
		TestEnv.waitFor(() -> f.mailList.getAdapter() != null && f.mailList.getAdapter().getCount() == 1);
		View row = f.mailAdapter.getView(0, null, f.mailList);

		row.performClick();
		Intent read = org.robolectric.Shadows.shadowOf(bank).getNextStartedActivity();
		assertEquals(DialogReadingMail3C.class.getName(), read.getComponent().getClassName());
		assertEquals(20000, read.getIntExtra("ag", 0));

		row.findViewById(R.id.checkbox).performClick();
		assertEquals(View.VISIBLE, f.btnGetAG.getVisibility());
		f.btnGetAG.performClick();
		TestEnv.waitFor(() -> User.getInstance().get_ag() == 140000);
		assertEquals("Bạn đã nhận 20000 Gold", TestEnv.dialogText());
	}
}
