/*
 * Application subclass that keeps app-wide static state and picks per-build settings. The static
 * gameApp decides which branch each getter takes, and the getters return endpoint strings,
 * operator ids, coin and currency labels, and the display language. onCreate sets languages and
 * initializes the image loader when the process starts. The many public static lists, flags and
 * strings are mutable and unsynchronized, so any code may change them at any time.
 */
package com.g3c.logic;

import android.app.Application;
import android.util.Log;

import com.dalretix.doithuong.g3c.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LQ extends Application {

	/**
	 * Each value selects one branding. Every getter tests gameApp against these values, and a
	 * value the getter does not name falls to that getter's starting default.
	 */
	public static enum Game {
		langquat, dautruong, c3, fun52, c3kh, c3lao, c3gold
	}

	/**
	 * Starts as c3gold but is not final, and every getter reads it on each call. A reassignment
	 * therefore takes effect at once, except for languages, which initLanguage sets once.
	 */
	public static Game gameApp = Game.c3gold;

	/**
	 * Both start as null, and nothing in this class assigns them.
	 */
	public static String url_dis_register = null;
	public static String url_dis_get_update_info = null;

	public static String HOTLINE = "";

	/**
	 * The default also serves langquat, and the dautruong branch assigns the same string. c3,
	 * c3lao and c3gold share one link, while c3kh and fun52 each get their own.
	 */
	public static String url_configlinks() {
		String configlinks = "http://mobile.portal-b.example/config_links.json";
		if ((gameApp == Game.c3) || (gameApp == Game.c3lao)
				|| (gameApp == Game.c3gold))
			configlinks = "http://mservices.portal-a.example/config_links.json";
		else if (gameApp == Game.c3kh)
			configlinks = "http://mservices.portal-a.example/config_links_cam.json";
		else if (gameApp == Game.dautruong)
			configlinks = "http://mobile.portal-b.example/config_links.json";
		else if (gameApp == Game.fun52)
			configlinks = "http://mservices.portal-c.example/config_links.json";
		return configlinks;

	}

	public static final int operatorIDdautruong = 500;
	public static final int operatorIDzing = 107;
	public static final int operatorIDfacebook = 108;

	public static final int operatorID3C = 5000;
	/**
	 * Shares 5000 with operatorID3C, so the operator id alone cannot tell c3, c3gold and c3kh
	 * apart.
	 */
	public static final int operatorID3CKH = 5000;
	public static final int operatorID3CLAO = 6000;
	public static final int operatorID52FUN = 5200;
	public static final int operatorID = 110; // langquat
	public static final String adscount = "ads_count";

	/**
	 * Only langquat yields "AG". Every other value, including fun52, which no branch names, yields
	 * "Gold".
	 */
	public static String getCoin() {
		String coin = "Gold";
		if (gameApp == Game.langquat)
			coin = "AG";
		else if (gameApp == Game.dautruong)
			coin = "Gold";
		else if ((gameApp == Game.c3gold) || (gameApp == Game.c3lao)
				|| (gameApp == Game.c3kh) || (gameApp == Game.c3))
			coin = "Gold";

		return coin;
	}

	public static PaymentManager IAPi;

	/**
	 * Example trace: c3gold matches the first branch and returns 5000, and c3kh also returns 5000.
	 * langquat returns 110, the same as the starting value.
	 */
	public static int getOperatorID() {

		int operator = operatorID;
		if ((gameApp == Game.c3)|| (gameApp == Game.c3gold))
			operator = operatorID3C;
		else if (gameApp == Game.dautruong)
			operator = operatorIDdautruong;
		else if (gameApp == Game.fun52)
			operator = operatorID52FUN;
		else if (gameApp == Game.c3kh)
			operator = operatorID3CKH;
		else if (gameApp == Game.c3lao)
			operator = operatorID3CLAO;
		else if (gameApp == Game.langquat)
			operator = operatorID;
		return operator;

	}

	/**
	 * langquat is not named and gets the default page. Each of the other values maps to its own
	 * config file.
	 */
	public static String getConfigUrl() {
		String thisPath = "http://services.portal-d.example/mservices/lqconfig.html";
		if (gameApp == Game.dautruong)
			thisPath = "http://mobile.portal-b.example/dtconfig.json";
		else if ((gameApp == Game.c3gold)|| (gameApp == Game.c3))
			thisPath = "http://mservices.portal-a.example/3cconfig.json";
		else if (gameApp == Game.c3kh)
			thisPath = "http://mservices.portal-a.example/3ckhconfig.json";
		else if (gameApp == Game.c3lao)
			thisPath = "http://mservices.portal-e.example/3claoconfig.json";
		else if (gameApp == Game.fun52)
			thisPath = "http://mservices.portal-c.example/52funconfig.json";
		return thisPath;

	}

	/**
	 * Returns a prefix ending in "uid=", to which a user id must be appended. The four c3 values
	 * share one host.
	 */
	public static String getHistoryXoso() {
		String thispath = "http://services.portal-d.example/ServiceGame/XosoHistory.aspx?uid=";
		if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/XosoHistory.aspx?uid=";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3kh)
				|| (gameApp == Game.c3lao) || (gameApp == Game.c3gold))
			thispath = "http://services.portal-a.example/XosoHistory.aspx?uid=";
		else if (gameApp == Game.fun52)
			thispath = "http://services.portal-c.example/XosoHistory.aspx?uid=";
		return thispath;

	}

	/**
	 * c3kh gets a link distinct from the one shared by c3 and c3gold, and langquat takes the
	 * default.
	 */
	public static String getTyGiaURL() {
		String thispath = "http://services.portal-d.example/mservices/tygialq2.html";
		if (gameApp == Game.dautruong)
			thispath = "http://mobile.portal-b.example/tygiadt.html";
		else if ((gameApp == Game.c3gold)|| (gameApp == Game.c3))
			thispath = "http://mservices.portal-a.example/tygia3c.html";
		else if (gameApp == Game.c3kh)
			thispath = "http://mservices.portal-a.example/tygia_ilucky.html";
		else if (gameApp == Game.c3lao)
			thispath = "http://mservices.portal-e.example/tygia3clao.html";
		else if (gameApp == Game.fun52)
			thispath = "http://mservices.portal-c.example/tygia52fun.html";
		return thispath;

	}

	/**
	 * The result ends in "u=", so it is only a prefix and needs a value appended.
	 */
	public static String getExperienceURL() {
		String thispath = "http://services.portal-d.example/ServiceGame/UserExp.aspx?u=";
		if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/UserExp.aspx?u=";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3gold)
				|| (gameApp == Game.c3kh) || (gameApp == Game.c3lao))
			thispath = "http://services.portal-a.example/UserExp.aspx?u=";
		else if (gameApp == Game.fun52)
			thispath = "http://services.portal-c.example/UserExp.aspx?u=";
		return thispath;

	}

	/**
	 * c3kh and c3lao are not named, so they fall to the default, which matches what fun52 gets.
	 * langquat and dautruong share one link.
	 */
	public static String getLinkThongbao() {
		String thispath = "http://news.portal-c.example";
		if (gameApp == Game.langquat)
			thispath = "http://news.portal-b.example";
		else if (gameApp == Game.dautruong)
			thispath = "http://news.portal-b.example";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3gold))
			thispath = "http://portal-a.example/news";
		else if (gameApp == Game.fun52)
			thispath = "http://news.portal-c.example";
		return thispath;

	}

	/**
	 * Every link carries type=1, and the langquat branch repeats the default.
	 */
	public static String getLinkBongDa() {
		String thispath = "http://services.portal-d.example/ServiceGame/Football.aspx?type=1";
		if (gameApp == Game.langquat)
			thispath = "http://services.portal-d.example/ServiceGame/Football.aspx?type=1";
		else if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/Football.aspx?type=1";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3kh)
				|| (gameApp == Game.c3lao) || (gameApp == Game.c3gold))
			thispath = "http://services.portal-a.example/Football.aspx?type=1";
		else if (gameApp == Game.fun52)
			thispath = "http://services.portal-c.example/Football.aspx?type=1";
		return thispath;

	}

	/**
	 * The default and both branches build the same string, so only the user id varies.
	 * User.getInstance().get_userid() runs twice per call, so that singleton must be usable
	 * whenever this is called.
	 */
	public static String getLinkVeso() {
		String thispath = "http://services.portal-b.example/ServiceGame/NumberLuckyHistory.aspx?uid="
				+ User.getInstance().get_userid();
		if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/NumberLuckyHistory.aspx?uid="
					+ User.getInstance().get_userid();
		else
			thispath = "http://services.portal-b.example/ServiceGame/NumberLuckyHistory.aspx?uid="
					+ User.getInstance().get_userid();
		return thispath;

	}

	/**
	 * c3 and c3gold share one display name, c3kh and c3lao each get their own, and the langquat
	 * branch repeats the default.
	 */
	public static String getAppName() {
		String thispath = "Làng Quạt";
		if (gameApp == Game.langquat)
			thispath = "Làng Quạt";
		else if (gameApp == Game.dautruong)
			thispath = "Đấu Trường";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3gold))
			thispath = "Game 3C";
		else if (gameApp == Game.c3kh)
			thispath = "UWin";
		else if (gameApp == Game.c3lao)
			thispath = "iLucky";
		else if (gameApp == Game.fun52)
			thispath = "52Fun";
		return thispath;

	}

	/**
	 * c3kh uses the same file as c3 rather than the c3lao one. langquat and dautruong both get the
	 * default.
	 */
	public static String getLinkBankConfig() {
		String thispath = "http://mobile.portal-b.example/bankdt.json";
		if (gameApp == Game.langquat)
			thispath = "http://mobile.portal-b.example/bankdt.json";
		else if (gameApp == Game.dautruong)
			thispath = "http://mobile.portal-b.example/bankdt.json";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3kh)
				|| (gameApp == Game.c3gold))
			thispath = "http://mservices.portal-a.example/bank3c.json";
		else if (gameApp == Game.c3lao)
			thispath = "http://mservices.portal-e.example/bankuwin.json";
		else if (gameApp == Game.fun52)
			thispath = "http://mservices.portal-c.example/bank52fun.json";
		return thispath;

	}

	/**
	 * Returns an account name, not a full address. All seven Game values are named, and langquat's
	 * value equals the default.
	 */
	public static String getAdminMail() {
		String thispath = "adminteamd";
		if (gameApp == Game.langquat)
			thispath = "adminteamd";
		else if (gameApp == Game.dautruong)
			thispath = "adminteamb";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3gold))
			thispath = "adminteama";
		else if (gameApp == Game.c3kh)
			thispath = "adminteamf";
		else if (gameApp == Game.c3lao)
			thispath = "adminteamg";
		else if (gameApp == Game.fun52)
			thispath = "adminteamc";
		return thispath;

	}

	/**
	 * Every path returns R.drawable.card, so gameApp has no effect on the result.
	 */
	public static int getCardDrawable() {
		if (gameApp == Game.langquat)
			return R.drawable.card;
		else if (gameApp == Game.dautruong)
			return R.drawable.card;
		return R.drawable.card;

	}

	/**
	 * Only dautruong reaches the final return true. The other six values each return false.
	 */
	public static boolean isCirclePictureStyle() {
		if (gameApp == Game.langquat)
			return false;
		else if (gameApp == Game.c3)
			return false;
		else if (gameApp == Game.fun52)
			return false;
		else if (gameApp == Game.c3kh)
			return false;
		else if (gameApp == Game.c3lao)
			return false;
		else if (gameApp == Game.c3gold)
			return false;
		return true;
	}

	/**
	 * langquat maps to the same file as c3 and c3gold, not to the default that dautruong uses.
	 */
	public static String getLinkCashoutTheNap() {
		String thispath = "http://mobile.portal-b.example/thecaodt.json";
		if (gameApp == Game.langquat)
			thispath = "http://mservices.portal-a.example/thecao3c.json";
		else if (gameApp == Game.dautruong)
			thispath = "http://mobile.portal-b.example/thecaodt.json";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3gold))
			thispath = "http://mservices.portal-a.example/thecao3c.json";
		else if (gameApp == Game.c3kh)
			thispath = "http://mservices.portal-a.example/thecao3ckhmer.json";
		else if (gameApp == Game.c3lao)
			thispath = "http://mservices.portal-e.example/thecao3clao.json";
		else if (gameApp == Game.fun52)
			thispath = "http://mservices.portal-c.example/thecao52fun.json";
		return thispath;

	}

	/**
	 * Only fun52 changes the result. The link keeps the literal (VND) and (Name) tokens, which
	 * nothing in this class fills in.
	 */
	public static String getLinkATM() {
		String thispath = "https://payment.portal-a.example/bank.php?amount=(VND)&username=(Name)";
		if ((gameApp == Game.c3)	|| (gameApp == Game.c3gold))
			thispath = "https://payment.portal-a.example/bank.php?amount=(VND)&username=(Name)";
		else if (gameApp == Game.fun52)
			thispath = "https://payment.portal-c.example/bank.php?amount=(VND)&username=(Name)";

		return thispath;

	}

	/**
	 * langquat maps to the c3 file, and c3lao uses a file of that same name on a different host.
	 */
	public static String getLinkCashoutVatPham() {
		String thispath = "http://mobile.portal-b.example/doithuongdt.json";
		if (gameApp == Game.langquat)
			thispath = "http://mservices.portal-a.example/doithuong3c.json";
		else if (gameApp == Game.dautruong)
			thispath = "http://mobile.portal-b.example/doithuongdt.json";
		else if ((gameApp == Game.c3)|| (gameApp == Game.c3kh)
				|| (gameApp == Game.c3gold))
			thispath = "http://mservices.portal-a.example/doithuong3c.json";
		else if (gameApp == Game.c3lao)
			thispath = "http://mservices.portal-e.example/doithuong3c.json";
		else if (gameApp == Game.fun52)
			thispath = "http://mservices.portal-c.example/doithuong52fun.json";
		return thispath;

	}

	/**
	 * Null until initLanguage runs. It then holds one of the Languages codes.
	 */
	public static String languages;

	/**
	 * Only c3kh and c3lao get codes of their own. Every other value, including langquat and fun52,
	 * gets the Vietnamese code.
	 */
	public static void initLanguage() {
		if (gameApp == Game.c3kh)
			languages = Languages.CAMBODIAN;
		else if (gameApp == Game.c3lao)
			languages = Languages.LAO;
		else
			languages = Languages.VIETNAMESE;
	}

	/**
	 * The constants are compile-time String constants, so code can read them as LQ.Languages.X
	 * without an LQ instance even though the class is not static. initLanguage uses only three of
	 * the six.
	 */
	public class Languages {

		public static final String CAMBODIAN = "kh";
		public static final String LAO = "la";
		public static final String THAILAND = "tha";
		public static final String VIETNAMESE = "vi";
		public static final String INDONESIA = "ind";
		public static final String ENGLISH = "en_US";

	}

	/**
	 * These strings are storage keys. Changing one means values saved under the old key can no
	 * longer be read back.
	 */
	public static final String STORED_USERNAME = "SU";
	public static final String STORED_PASS = "SP";
	public static final String STORED_VERSION = "stored_version";
	public static final String STORED_ID = "SI";

	public static final String STORED_DIS_ID = "stored_distribution_id";
	public static final String STORED_USERNAME_DT = "username";
	public static final String STORED_PASSWORD_DT = "password";
	public static final String LASTTIME_ONGAME = "lasttime_ongame";
	public static final String STORED_DIRECT_LOGGED_IN = "SLIVZ";

	/**
	 * final fixes only the reference. The ArrayList itself can be changed by any code and has no
	 * synchronization.
	 */
	public static final List<Integer> listGame = new ArrayList<Integer>();

	public static String inviteJoinFBMsg;
	public static String fanPage;

	public static String url_huongdan_doithuong = "";
	public static String email;
	public static String devID;
	public static String fanpageURL;
	public static String groupURL;
	public static String fanpageID;
	public static String groupID;
	public static String KMmsg;
	public static String fbappid;
	public static String fbprivateappid;

	public static int eventCode;
	public static int luckyTimed;
	public static String configURL;
	// the top-list link of the config, handed to TopDT
	public static String topURL;
	public static LoadBalancer loadBalancer;
	public static String official_package_name = "";
	public static String installed_package_name = "";

	// get by User's Device ID
	public static String userLoginInfoByDev = "";

	/**
	 * Replaces every %did% token with devID, so "a?d=%did%" with devID "X" gives "a?d=X". devID
	 * must be set first, because String.replace throws NullPointerException for a null
	 * replacement.
	 */
	public static String getUserLoginInfoByDev() {
		return LQ.userLoginInfoByDev.replace("%did%", LQ.devID);
	}

	// get by IP
	public static IPConfig currentPublicIP;
	public static IPConfig currentVipIP;
	public static boolean useIPDriverByUser = false;
	public static String urlGetIpByUser = "";

	public static String fbrequestId = null;

	/**
	 * initLanguage runs here, so languages is set from gameApp as the process starts. The image
	 * loader singleton must be initialized once before it can display anything, and here it gets
	 * the default configuration.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("LQApplication", "OnStart");
		initLanguage();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static boolean backfromSTAB = false;

	/**
	 * These lists start empty. Because they hold Integer ids, calling remove with an int argument
	 * removes by index, not by value.
	 */
	public static List<Integer> disableGame = new ArrayList<Integer>();
	public static List<Integer> invisibleGame = new ArrayList<Integer>();
	public static List<Integer> dailyBonus = new ArrayList<Integer>();
	public static List<String> luckyHours = new ArrayList<String>();
	public static List<Integer> luckyGold = new ArrayList<Integer>();

	public static boolean inVIPChannel = false;
	public static boolean KM = false;

	/**
	 * All three paths give the same link, so gameApp does not change the result.
	 */
	public static String getTopVeSoLive() {
		String thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistorytop.aspx?typexs=1";
		if (gameApp == Game.langquat)
			thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistorytop.aspx?typexs=1";
		else
			thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistorytop.aspx?typexs=1";
		return thispath;
	}

	/**
	 * The %uid% token is left in place for a later replacement. Only dautruong gets a different
	 * host.
	 */
	public static String getHistoryVeSo() {
		String thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1";
		if (gameApp == Game.langquat)
			thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1";
		else if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1";
		else
			thispath = "http://bacay.portal-d.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1";
		return thispath;

	}

	/**
	 * The empty starting value is always overwritten, so the result is never empty. Only dautruong
	 * differs.
	 */
	public static String getListEventBaiMayMan() {
		String thispath = "";
		if (gameApp == Game.langquat)
			thispath = "http://services.portal-d.example/ServiceGame/BaimaymanListEvent.aspx";
		else if (gameApp == Game.dautruong)
			thispath = "http://services.portal-b.example/ServiceGame/BaimaymanListEvent.aspx";
		else
			thispath = "http://services.portal-d.example/ServiceGame/BaimaymanListEvent.aspx";
		return thispath;

	}

	/**
	 * c3, c3gold, c3kh and c3lao reach the same link through two branches. fun52 is reached only
	 * through the final else.
	 */
	public static String getPreTablesUrl() {
		String thispath = "http://services.portal-d.example/mservices/pretables.json";
		if (gameApp == Game.langquat)
			thispath = "http://services.portal-d.example/mservices/pretables.json";
		else if (gameApp == Game.dautruong)
			thispath = "http://mobile.portal-b.example/pretables.json";
		else if ((gameApp == Game.c3) || (gameApp == Game.c3gold))
			thispath = "http://mservices.portal-a.example/pretables.json";
		else if ((gameApp == Game.c3kh) || (gameApp == Game.c3lao))
			thispath = "http://mservices.portal-a.example/pretables.json";
		else
			thispath = "http://mservices.portal-c.example/pretables.json";
		return thispath;

	}

	/**
	 * c3kh gives KHR and c3lao gives LAK. Every other value, including the starting c3gold, gives
	 * the "VNĐ" label.
	 */
	public static String getCurrency() {
		String currency = "VNĐ";
		if (gameApp == Game.c3kh)
			currency = "KHR";
		else if (gameApp == Game.c3lao)
			currency = "LAK";
		return currency;
	}

}
