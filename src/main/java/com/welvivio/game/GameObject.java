package com.welvivio.game;

/** What a table holds of its game: the player at this device. */
public class GameObject {
	public Player thisPlayer;

	public GameObject(Player thisPlayer) {
		this.thisPlayer = thisPlayer;
	}
}
