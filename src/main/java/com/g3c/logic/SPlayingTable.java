package com.g3c.logic;

import com.welvivio.ui.langquat.SActivity;

/** Base of the screens that show a card table. */
public abstract class SPlayingTable extends SActivity {
}
