package com.welvivio.game;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.g3c.logic.Card;
import com.g3c.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The player at this device: their hand laid out as CardViews, and the deselect ("Bỏ chọn")
 * button that shows while any card is selected.
 */
public class Player {
	private final GameActivity table;
	private final LinearLayout hand;
	private final Button bochon;
	private List<Card> cards = new ArrayList<Card>();

	public Player(GameActivity table, LinearLayout hand, Button bochon) {
		this.table = table;
		this.hand = hand;
		this.bochon = bochon;
		bochon.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				for (Card card : cards)
					card.setSelected(false);
				populateBochonButton();
				automaticSelectCards();
			}
		});
	}

	public void setCards(List<Card> cards) {
		this.cards = cards;
		hand.removeAllViews();
		for (final Card card : cards) {
			card.cardView = new CardView(table, card);
			card.cardView.setOnClickListener(new OnclickWithSoundListener() {
				@Override
				public void OnClickWithSound(View v) {
					card.invertSelected();
				}
			});
			hand.addView(card.cardView, new LinearLayout.LayoutParams(SActivity.dpyToPx(50), SActivity.dpyToPx(70)));
		}
		populateBochonButton();
		automaticSelectCards();
	}

	/** The deselect button shows only while a card is selected. */
	public void populateBochonButton() {
		boolean any = false;
		for (Card card : cards)
			any |= card.isSelected();
		bochon.setVisibility(any ? View.VISIBLE : View.GONE);
	}

	/** Raises the selected cards and lowers the rest. */
	public void automaticSelectCards() {
		for (Card card : cards)
			card.cardView.setTranslationY(card.isSelected() ? -SActivity.dpyToPx(15) : 0);
	}
}
