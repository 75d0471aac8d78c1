package com.g3c.logic;

/** A table in a game's room list. */
public class TableGame {
}
