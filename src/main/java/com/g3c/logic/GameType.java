/*
 * Integer ids for games and services. All 25 values are distinct, so they can serve as switch
 * cases or map keys without clashing.
 */
package com.g3c.logic;

public class GameType {
	/**
	 * Ids 1000 through 1007 are each used exactly once, though they are declared out of numeric
	 * order.
	 */
	public static final int GAME_XEPHANG = 1000;
	public static final int NAP_SMS_THECAO = 1002;
	public static final int GAME_VONGQUAY = 1007;
	public static final int GAME_BAIMAYMAN = 1005;
	public static final int GAME_DOITHUONG = 1001;
	public static final int GAME_NGANHANG = 1006;
	public static final int GAME_BONGDA = 1003;
	public static final int GAME_ROULLTE = 9006;
	public static final int GAME_XOSO = 1004;
	public static final int GAME_AUCTION = 8802;

	/**
	 * Ids 8002 through 8015 form an unbroken run of fourteen, while 8801, 8802 and 9006 stand
	 * apart.
	 */
	public static final int GAME_XITO = 8003;

	public static final int GAME_BINH = 8004;
	public static final int GAME_POKER = 8008;

	public static final int GAME_TIENLEN = 8005;

	public static final int GAME_BACAY = 8002;

	public static final int GAME_LUCKYCARD = 8801;
	public static final int GAME_TALA = 8006;
	public static final int GAME_CHAN = 8007;
	public static final int GAME_CARO = 8009;
	public static final int GAME_LIENG = 8010;
	public static final int GAME_GATE = 8011;
	public static final int GAME_SAM = 8012;
	public static final int GAME_XOCDIA = 8013;
	public static final int GAME_PAYPOCK = 8014;
	public static final int GAME_CUIKHUN = 8015;
}
