/*
 * Builds a tab bar and its fragments from the "appcode" extra. addTab appends each fragment to
 * fragments and its button to the bar at the same index; all fragments are then added to one frame
 * in a single transaction, and selectTab shows one and hides the rest. User.inBoxRefresh also
 * walks the public fragments list to pass mail pages to FMail and FNhanAG.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.g3c.facts.bank.FNhanAG;
import com.g3c.facts.bongda.BongDa_fragment_1;
import com.g3c.facts.mail.FMail;
import com.g3c.facts.mail.FSoanThu;
import com.g3c.facts.payment.NapATMFragment;
import com.g3c.facts.payment.NapSMSFragment;
import com.g3c.facts.payment.NapSMSFragment2;
import com.g3c.logic.GameType;
import com.g3c.logic.LQ;
import com.g3c.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the fragments of the extra "appcode", one tab each: ranking, top-up, football, bank and
 * the personal mailbox.
 */
public class SpecialFragmentActivity extends SActivity {
	/**
	 * Same order and length as tabs; index i of one belongs to index i of the other.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<Button> tabs = new ArrayList<Button>();
	Handler handler = new Handler();

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_fragment);
		findViewById(R.id.close).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});
		// Kept only for the ranking tab, so its link can be set after the fragment has been added.
		TopDT top = null;
		// An unknown or missing appcode adds no tabs; the transaction then commits nothing and
		// selectTab(0) loops over nothing.
		switch (getIntent().getIntExtra("appcode", 0)) {
		case GameType.GAME_XEPHANG:
			top = new TopDT();
			addTab(top, R.string.tab_xephang);
			break;
		case GameType.NAP_SMS_THECAO:
			// Which SMS fragment is used depends on LQ.gameApp.
			addTab(LQ.gameApp == LQ.Game.dautruong ? new NapSMSFragment() : new NapSMSFragment2(), R.string.tab_sms);
			addTab(new NapATMFragment(), R.string.tab_atm);
			break;
		case GameType.GAME_BONGDA:
			addTab(new BongDa_fragment_1(), R.string.tab_bongda);
			break;
		case GameType.GAME_NGANHANG:
			// Mail fragments get their type as the "mailType" argument: 10 here, 11 for the
			// mailbox.
			addTab(withMailType(new FNhanAG(), 10), R.string.tab_nganhang);
			break;
		case 12:
			addTab(withMailType(new FMail(), 11), R.string.tab_hopthu);
			addTab(new FSoanThu(), R.string.tab_soanthu);
			break;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments)
			ft.add(R.id.content_frame, f);
		ft.commit();
		// Runs the adds at once so the fragments exist before selectTab hides them and before
		// updateLink is called on the ranking fragment.
		getSupportFragmentManager().executePendingTransactions();
		selectTab(0);
		if (top != null)
			top.updateLink(LQ.topURL);
	}

	private Fragment withMailType(Fragment f, int mailType) {
		Bundle args = new Bundle();
		args.putInt("mailType", mailType);
		f.setArguments(args);
		return f;
	}

	private void addTab(Fragment f, int title) {
		// Taken before the add, so the first tab gets 0 and the second 1, the same positions as in
		// fragments.
		final int index = fragments.size();
		fragments.add(f);
		Button tab = new Button(this);
		tab.setText(title);
		tab.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				selectTab(index);
			}
		});
		((LinearLayout) findViewById(R.id.tabs)).addView(tab);
		tabs.add(tab);
	}

	/** Shows the fragment of the tab and highlights it; the others stay alive but hidden. */
	void selectTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index)
				ft.show(fragments.get(i));
			else
				ft.hide(fragments.get(i));
			tabs.get(i).setBackgroundResource(i == index ? R.drawable.setting_tab_item_selected_bg : R.drawable.setting_tab_item_bg);
		}
		// Tab backgrounds change at once; the show and hide take effect when the transaction runs.
		ft.commit();
	}
}
