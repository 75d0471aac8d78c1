package com.welvivio.game;

import android.widget.ImageView;

import com.g3c.logic.Card;

/** The image of one card on the table. */
public class CardView extends ImageView {
	public CardView(GameActivity table, Card card) {
		super(table);
		setImageResource(card.getImageResourceId());
	}

	public GameActivity getController() {
		return (GameActivity) getContext();
	}
}
