package com.g3c.logic;

/**
 * A card as suit and value letters: suits s c d h, values 3..9 t j q k 1 2.
 */
public class PlayingCard {
	private static final String SUITS = "scdh";
	private static final String VALUES = "3456789tjqk";
	private final char suit;
	private final char value;

	public PlayingCard(char suit, char value) {
		this.suit = suit;
		this.value = value;
	}

	/** s, c, d, h give 1 to 4. */
	public int getSuit_Integer() {
		return SUITS.indexOf(suit) + 1;
	}

	/** 3..k give 3..13, the ace (1) 14 and the 2 gives 2. */
	public int getIntegerValue() {
		if (value == '1')
			return 14;
		if (value == '2')
			return 2;
		return VALUES.indexOf(value) + 3;
	}
}
