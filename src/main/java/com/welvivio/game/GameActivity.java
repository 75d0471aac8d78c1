/*
 * Builds the table screen from its intent: the "cards" codes are decoded into Card objects and
 * handed to a Player that lays them out in the hand view. getHandler returns this activity's own
 * Handler, and the settings button opens YanivPreferencesScreen as an in-game screen with logout
 * turned off. show_setting_dialog shows the stake from the "bet" extra in a one-button SDialog.
 */
package com.welvivio.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.g3c.logic.Card;
import com.g3c.logic.LQ;
import com.g3c.logic.SPlayingTable;
import com.g3c.ui.dialogs.SDialog;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.UtilGame;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The card table: the player's hand (extra "cards", codes of Card.decode) and the table's stake
 * (extra "bet").
 */
public class GameActivity extends SPlayingTable {
	/**
	 * Created without a looper, so it is bound to the thread running the activity's construction,
	 * the main thread.
	 */
	Handler handler = new Handler();
	GameObject gameObject;

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_table);
		gameObject = new GameObject(new Player(this, (LinearLayout) findViewById(R.id.hand), (Button) findViewById(R.id.bochon)));
		List<Card> cards = new ArrayList<Card>();
		int[] codes = getIntent().getIntArrayExtra("cards");
		// With no "cards" extra the hand is set empty, which still hides the deselect button.
		if (codes != null)
			for (int code : codes)
				cards.add(Card.decode(code));
		gameObject.thisPlayer.setCards(cards);
		findViewById(R.id.setting).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				Intent intent = new Intent(GameActivity.this, YanivPreferencesScreen.class);
				intent.putExtra("ingame", true);
				intent.putExtra("setting_visible", true);
				intent.putExtra("canLogout", false);
				startActivity(intent);
			}
		});
	}

	public GameObject getGameObject() {
		return gameObject;
	}

	/** The settings this table holds. */
	public void show_setting_dialog() {
		SDialog dialog = new SDialog(this);
		// A missing "bet" extra shows 0; the amount is dot-grouped, e.g. 1.000, and followed by
		// LQ.getCoin().
		dialog.setContent(getString(R.string.table_bet) + " " + UtilGame.formatAG(getIntent().getIntExtra("bet", 0)) + " " + LQ.getCoin());
		dialog.invisibleNegativeButton();
		dialog.setPositiveText(getString(R.string.dialog_ok));
		// 60% of the screen's width and 40% of its height.
		dialog.show(0.6f, 0.4f);
	}
}
