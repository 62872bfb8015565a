/*
 * Robolectric tests of AppActivity and the AppHelper calls the game makes. launch starts the game
 * through the package's launcher intent, so every test also checks that this intent leads to
 * AppActivity. launch also clears GameNativeSide.received, because it is static. Calls whose work
 * AppHelper queues are followed by idle before their results are checked. WXEntryActivityTest and
 * PhotoTest reuse launch, idle and jpeg.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.mm.sdk.openapi.WXAppStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.game.GameNativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import payment.PaymentStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * The value AppHelper.sWXAppID must have after launch; the deep-link test also uses it as the
	 * URI scheme that must resolve to AppActivity.
	 */
	static final String SCHEME = "wx0000000000000000";

	/** Starts the game as Android does: the manifest's launcher activity. */
	@SuppressWarnings("unchecked")
	public static ActivityController<AppActivity> launch() throws Exception {
		// Cleared first so that no callback from an earlier test, or from before the second launch
		// in deviceIdStaysAcrossStarts, is read as a new one.
		GameNativeSide.received.clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent rather than AppActivity.class, so a launcher that
		// is not an AppActivity fails once a caller uses it as one; with no launch intent at all,
		// start is null and this throws.
		Class<?> launcher = Class.forName(start.getComponent().getClassName());
		return Robolectric.buildActivity((Class<AppActivity>) launcher, start).setup();
	}

	/** Lets AppHandler take what AppHelper posted. */
	public static void idle() {
		// Runs every message already queued on the main looper; without it, checks made right
		// after an AppHelper call would see nothing yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a size-by-size JPEG into the context's files dir, overwriting any file of that name,
	 * and returns it.
	 */
	public static File jpeg(Context context, String name, int size) throws Exception {
		File file = new File(context.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private ActivityController<AppActivity> game;
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		game = launch();
		activity = game.get();
	}

	@Test
	public void startReadsTheManifest() {
		assertEquals("1", AppHelper.getAppVersion());
		assertEquals("0", AppHelper.getAppChannel());
		assertEquals("SMQP", AppHelper.sAppName);
		assertEquals(SCHEME, AppHelper.sWXAppID);
		assertEquals(Build.MODEL, AppHelper.getCocos2dxDeviceName());
		// The cast holds because WXAPIFactory returns a WXAppStandIn; its registeredAppId shows
		// that onCreate registered the api with sWXAppID.
		assertEquals(SCHEME, ((WXAppStandIn) AppActivity.api).registeredAppId);
	}

	@Test
	public void deviceIdStaysAcrossStarts() throws Exception {
		String id = AppHelper.getCocos2dxDeviceID();
		assertFalse(id.isEmpty());
		// A second launch in the same test runs onCreate again, so the ID must be read back from
		// what the first start stored, not made anew.
		launch();
		assertEquals(id, AppHelper.getCocos2dxDeviceID());
	}

	@Test
	public void dialogsAnswerTheGame() {
		// Type 2 must show no dialog at all, type 1 answers "cancel" from its negative button, and
		// type 0 hides the negative button and answers "ok".
		AppHelper.showDialogEx("t", "m", 2);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AppHelper.showDialogEx("t", "m", 1);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The answer is read only after another idle following the click.
		assertEquals("cancel", GameNativeSide.received.get("Dialog"));

		AppHelper.showDialogEx("t", "m", 0);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ok", GameNativeSide.received.get("Dialog"));
	}

	@Test
	public void smsOpensTheMessagingApp() {
		AppHelper.sendSMS("hello", "10086");
		idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:10086"), sms.getData());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}

	@Test
	public void pictureGoesToTheGallery() throws Exception {
		AppHelper.savePicToGallery(jpeg(activity, "pic.jpg", 20).getPath());
		idle();
		// Only the uri of the first insert is checked, not the stored image.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void deepLinkHostOnceAndParam() {
		// Before any link has arrived the host is "", not null.
		assertEquals("", AppHelper.getIntentHost());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + "://invite?param=42"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// Checks that a browsable link with the SCHEME scheme resolves to AppActivity before
		// delivering it.
		assertEquals(AppActivity.class.getName(),
				activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		game.newIntent(link);
		assertEquals("invite", AppHelper.getIntentHost());
		// The host is given only once, so the second call gives "", while the param can still be
		// read afterwards.
		assertEquals("", AppHelper.getIntentHost());
		assertEquals("42", AppHelper.getIntentParam());

		// Same host and param as before, but an http scheme gives "" for both.
		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://invite?param=42")));
		assertEquals("", AppHelper.getIntentHost());
		assertEquals("", AppHelper.getIntentParam());
	}

	@Test
	public void wifiOnlyWhenActive() {
		// Only the active network's type decides: a connected mobile network gives false, a
		// connected Wi-Fi one gives true.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(AppHelper.isWifiEnv());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AppHelper.isWifiEnv());
	}

	@Test
	public void downloadResultReachesTheGame() {
		AppHelper.doDLCallback("done");
		// No idle is needed here: the result reaches the game during doDLCallback itself.
		assertEquals("done", GameNativeSide.received.get("DL"));
	}

	@Test
	public void payAnswerReachesTheGame() {
		AppHelper.payMoney("p1", "o1", "t1", "2");
		idle();
		assertEquals("t1", PaymentStandIn.lastTokenId);
		assertEquals("2", PaymentStandIn.lastPayType);
		// With no payNextOrder call the order is answered UNPAID; the token and pay type must have
		// been passed through unchanged.
		assertEquals(PaymentStandIn.UNPAID, GameNativeSide.received.get("Pay"));

		// payNextOrder affects only the next order, so a second order, o2, is paid.
		PaymentStandIn.payNextOrder();
		AppHelper.payMoney("p1", "o2", "t2", "2");
		idle();
		assertEquals(PaymentStandIn.PAID, GameNativeSide.received.get("Pay"));
	}
}
