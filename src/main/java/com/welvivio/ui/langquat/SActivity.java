/*
 * Sizes every screen against its display: onCreate stores the display metrics in statics, and the
 * dpy/dpx helpers turn design units into pixels by screen height or width, then write them into
 * layout params or margins. The same onCreate reloads the sound, invite and vibrate switches from
 * default shared preferences and records the screen as current, as onResume also does. Instance
 * helpers keep one waiting dialog per screen and show info dialogs. gotoPayment opens the top-up
 * screen, then posts silentCheckRunnable on the subclass's handler, which starts a BalanceChecker
 * on a fresh thread.
 */
package com.welvivio.ui.langquat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretix.doithuong.g3c.R;
import com.facebook.CallbackManager;
import com.g3c.interfaces.IShowInfoDialog;
import com.g3c.logic.GameType;
import com.g3c.logic.LQ;
import com.g3c.ui.dialogs.SDialog;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Base of every screen: screen metrics and the sizing helpers that scale design units to them,
 * the stored sound/invite/vibrate settings, the waiting and info dialogs, and the silent balance
 * check that follows a top-up.
 */
public abstract class SActivity extends FragmentActivity implements IShowInfoDialog {
	/** Design units: layouts are drawn for a 480 x 320 landscape screen. */
	static final float DESIGN_WIDTH = 480f, DESIGN_HEIGHT = 320f;

	/**
	 * Replaced by the resources' metrics in each onCreate; every sizing helper reads it, so their
	 * results only hold once a screen has been created.
	 */
	public static DisplayMetrics displaymetrics = new DisplayMetrics();
	/**
	 * True when the shorter screen side is under 480 px: 800 x 480 gives false, 480 x 320 gives
	 * true.
	 */
	public static boolean isMiniDev;
	public static float TEXTSIZE = 14;
	public static Typeface typeface2 = Typeface.SANS_SERIF;
	/**
	 * Loaded in onCreate from default shared preferences, each defaulting to true when never
	 * stored.
	 */
	public static boolean soundOn = true, nhanloimoi = true, vibrate = true;
	public static boolean silentChecking;
	/**
	 * Set to zero by gotoPayment before the first check is posted.
	 */
	public static int countChecking;
	/**
	 * Only onCreate and onResume set it, so it names the most recently created or resumed screen.
	 */
	private static SActivity currentScreen;

	/**
	 * Each run starts a new thread, so the BalanceChecker work stays off the thread whose handler
	 * posted it.
	 */
	public static Runnable silentCheckRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(new BalanceChecker()).start();
		}
	};

	/**
	 * Null unless a subclass creates it, as StartActivity does for the Facebook log-in;
	 * onActivityResult forwards to it only then.
	 */
	public CallbackManager callbackManager;
	/**
	 * At most one is held: showing a new one dismisses and drops the old.
	 */
	private ProgressDialog waitingDialog;

	/**
	 * gotoPayment posts the balance check on the handler each subclass supplies.
	 */
	public abstract Handler getHandler();

	public static SActivity getCurrentScreen() {
		return currentScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displaymetrics = getResources().getDisplayMetrics();
		isMiniDev = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels) < 480;
		// One twenty-second of the screen height, in sp: a 720 px tall screen gives about 32.7 px,
		// which with scaledDensity 2 makes TEXTSIZE about 16.4.
		TEXTSIZE = pixelsToSp(displaymetrics.heightPixels / 22f);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		soundOn = prefs.getBoolean("refSoundOn", true);
		nhanloimoi = prefs.getBoolean("nhanloimoi", true);
		vibrate = prefs.getBoolean("vibrate", true);
		currentScreen = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentScreen = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public static float pixelsToSp(float px) {
		return px / displaymetrics.scaledDensity;
	}

	/**
	 * Scales by screen height against the 320-unit design height: on a 720 px tall screen 32 dpy
	 * gives 32 * 720 / 320 = 72 px; the cast truncates toward zero.
	 */
	public static int dpyToPx(float dpy) {
		return (int) (dpy * displaymetrics.heightPixels / DESIGN_HEIGHT);
	}

	/**
	 * Scales by width against 480 units: on a 1280 px wide screen 48 dpx gives 48 * 1280 / 480 =
	 * 128 px.
	 */
	public static int dpxToPx(float dpx) {
		return (int) (dpx * displaymetrics.widthPixels / DESIGN_WIDTH);
	}

	/**
	 * A negative w or h leaves that side as it is, which the Height and Width variants use by
	 * passing -1; a null view or one without layout params is skipped.
	 */
	private static void size(View v, int w, int h) {
		if (v == null || v.getLayoutParams() == null)
			return;
		if (w >= 0)
			v.getLayoutParams().width = w;
		if (h >= 0)
			v.getLayoutParams().height = h;
		v.requestLayout();
	}

	/**
	 * Both sides scale by height, so a square in design units stays square whatever the aspect
	 * ratio; the DPy width variant also scales by height.
	 */
	public static void setViewSizeByDPy(View v, int w, int h) {
		size(v, dpyToPx(w), dpyToPx(h));
	}

	public static void setViewHeightByDPy(View v, int h) {
		size(v, -1, dpyToPx(h));
	}

	public static void setViewWidthByDPy(View v, int w) {
		size(v, dpyToPx(w), -1);
	}

	public static void setViewSizeByDPx(View v, int w, int h) {
		size(v, dpxToPx(w), dpxToPx(h));
	}

	public static void setViewHeightByDPx(View v, int h) {
		size(v, -1, dpxToPx(h));
	}

	public static void setViewWidthByDPx(View v, int w) {
		size(v, dpxToPx(w), -1);
	}

	public static void setViewsSizeByDPy(View[] views, int w, int h) {
		for (View v : views)
			setViewSizeByDPy(v, w, h);
	}

	public static void setViewsWidthByDPy(View[] views, int w) {
		for (View v : views)
			setViewWidthByDPy(v, w);
	}

	/**
	 * The id is looked up in this screen's layout; an id that is not found yields null, which size
	 * skips.
	 */
	public void setViewSizeByDPy(int id, int w, int h) {
		setViewSizeByDPy(findViewById(id), w, h);
	}

	public void setViewHeightByDPy(int id, int h) {
		setViewHeightByDPy(findViewById(id), h);
	}

	public void setViewWidthByDPy(int id, int w) {
		setViewWidthByDPy(findViewById(id), w);
	}

	/**
	 * Views that are not TextViews are left as they are.
	 */
	public static void setViewTextSize(View v, float size) {
		if (v instanceof TextView)
			((TextView) v).setTextSize(size);
	}

	public static void setViewsTextSize(View[] views, float size) {
		for (View v : views)
			setViewTextSize(v, size);
	}

	/**
	 * The view's parent must be a RelativeLayout, or this cast fails in every margin helper below.
	 */
	private static RelativeLayout.LayoutParams relative(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	public static void setMarginTopByRelativeByDpy(View v, int dpy) {
		relative(v).topMargin = dpyToPx(dpy);
	}

	public static void setMarginRightByRelativeByDpy(View v, int dpy) {
		relative(v).rightMargin = dpyToPx(dpy);
	}

	public static void setMarginLeftByRelativeByDpy(View v, int dpy) {
		relative(v).leftMargin = dpyToPx(dpy);
	}

	public static void setMarginBottomByRelativeByDpy(View v, int dpy) {
		relative(v).bottomMargin = dpyToPx(dpy);
	}

	/**
	 * Recurses depth-first; only leaf TextViews change, Buttons and EditTexts included since they
	 * extend TextView.
	 */
	public static void setAllChildrenTextSize(ViewGroup group, float size) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup)
				setAllChildrenTextSize((ViewGroup) child, size);
			else
				setViewTextSize(child, size);
		}
	}

	public static void setAllChildrenTextColor(ViewGroup group, int color) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup)
				setAllChildrenTextColor((ViewGroup) child, color);
			else if (child instanceof TextView)
				((TextView) child).setTextColor(color);
		}
	}

	/**
	 * Depth-first, each parent before its descendants; a matching group is both added and
	 * searched. equals is called on tag, so tag must not be null, while untagged views never
	 * match.
	 */
	public static ArrayList<View> getViewsByTag(ViewGroup group, String tag) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (tag.equals(child.getTag()))
				views.add(child);
			if (child instanceof ViewGroup)
				views.addAll(getViewsByTag((ViewGroup) child, tag));
		}
		return views;
	}

	public static void setTextSizeByTag(ViewGroup group, String tag, float size) {
		setViewsTextSize(getViewsByTag(group, tag).toArray(new View[0]), size);
	}

	public static String buildAvatar(int n) {
		return "http://avatars.game.example/mservices/avatars_dautruong/" + n + ".png";
	}

	/** GETs the link and gives the body as text, or an empty body on any failure. */
	public static String httpSilentReq(String link) {
		try {
			// Connect and read each time out after 10 s; any status other than 200 or any
			// exception gives an empty string, which a JSON parse such as applyConfig's then
			// rejects.
			HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void showWaitingDialog() {
		showWaitingDialogWithTitle(null);
	}

	public void showWaitingDialogWithTitle(String title) {
		// Dismissing first keeps repeated calls from stacking dialogs.
		dismissWaitingDialog();
		// Indeterminate and cancellable, so the back key closes it; the title may be null.
		waitingDialog = ProgressDialog.show(this, title, null, true, true);
	}

	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing())
			waitingDialog.dismiss();
		waitingDialog = null;
	}

	public void showShortToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public SDialog showInfoDialog(String message) {
		SDialog dialog = new SDialog(this);
		dialog.setContent(message);
		dialog.invisibleNegativeButton();
		// While the screen is finishing the dialog is built but not shown, and is still returned.
		if (!isFinishing())
			dialog.show(0.8f, 0.5f);
		return dialog;
	}

	@Override
	public SDialog showInfoDialog(String message, float buttonPositiveFontSize, float buttonNegativeFontSize) {
		// The negative button's size is set too, although the single-button dialog hides it.
		SDialog dialog = showInfoDialog(message);
		((TextView) dialog.findViewById(R.id.positive_btn)).setTextSize(buttonPositiveFontSize);
		((TextView) dialog.findViewById(R.id.negative_btn)).setTextSize(buttonNegativeFontSize);
		return dialog;
	}

	private void openLink(String link) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	public void gotoFanpage() {
		openLink(LQ.fanpageURL);
	}

	public void gotoGroup() {
		openLink(LQ.groupURL);
	}

	/** Opens the top-up screen and starts checking the balance in the background. */
	public void gotoPayment() {
		Intent intent = new Intent(this, SpecialFragmentActivity.class);
		intent.putExtra("appcode", GameType.NAP_SMS_THECAO);
		startActivity(intent);
		// The counter is reset before the first check is posted.
		countChecking = 0;
		getHandler().post(silentCheckRunnable);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips,
			Context context) {
		// Dips become pixels by density: with density 2, 10 corner dips give a 20 px radius and 3
		// border dips a 6 px stroke.
		float density = context.getResources().getDisplayMetrics().density;
		int border = (int) (borderDips * density);
		float corner = cornerDips * density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The opaque rounded rectangle is the mask; with SRC_IN the bitmap is then kept only where
		// the mask was drawn, leaving the corners transparent.
		canvas.drawRoundRect(rectF, corner, corner, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// Clearing the transfer mode lets the border stroke paint over the image normally.
		paint.setXfermode(null);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		canvas.drawRoundRect(rectF, corner, corner, paint);
		return output;
	}

	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		// The square side is the smaller dimension: 200 x 150 gives 150, and the source rectangle
		// is the top-left 150 x 150, so a wider image loses its right part.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** A Handler.Callback whose handleMessage answers what shandleMessage answers. */
	public abstract class Scallback implements Handler.Callback {
		/**
		 * Scallback is an inner, non-static class, so each instance needs an enclosing SActivity.
		 */
		public abstract boolean shandleMessage(Message msg);

		@Override
		public boolean handleMessage(Message msg) {
			return shandleMessage(msg);
		}
	}
}
