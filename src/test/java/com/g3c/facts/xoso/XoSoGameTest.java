package com.g3c.facts.xoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Button;

import com.dalretix.doithuong.g3c.R;
import com.g3c.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XoSoGameTest {
	@Test
	public void opensWithThreeTabsAndPager() throws Exception {
		TestEnv.login("an", "123");
		XoSoGame game = Robolectric.buildActivity(XoSoGame.class).setup().get();
		assertNotNull(game.findViewById(R.id.xoso_ketqua));
		assertNotNull(game.findViewById(R.id.xoso_datcuoc));
		assertNotNull(game.findViewById(R.id.xoso_gioithieu));
		((Button) game.findViewById(R.id.xoso_gioithieu)).performClick();
		assertEquals(2, game.mPager.getCurrentItem());
		assertEquals(0xffffE401, ((Button) game.findViewById(R.id.xoso_gioithieu)).getCurrentTextColor());
		assertEquals(View.VISIBLE, game.mPager.getVisibility());
	}
}
