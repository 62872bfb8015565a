/*
 * Robolectric tests of the photo flow, from AppHelper.openGallery or openCamera through the crop
 * to the game's Photo callback. Each test idles so the pick or capture intent gets started, then
 * answers it with receiveResult, which calls AppActivity.onActivityResult with the matching
 * request code. The crop helper then checks the crop request and answers it with a 250x250 bitmap.
 * The camera test alone registers MediaScanner under the "media" authority.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.cocos2dx.game.GameNativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	/**
	 * Android has the media provider scan a camera's file: output; Robolectric has none. This one
	 * answers with the file's own uri.
	 */
	public static class MediaScanner extends SearchRecentSuggestionsProvider {
		@Override
		public boolean onCreate() {
			// The provider must report that it loaded for Robolectric to serve it.
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// method and extras are ignored; arg is taken as a file path and returned as a file:
			// uri under EXTRA_STREAM.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}
	}

	private ShadowActivity activity;

	@Before
	public void start() throws Exception {
		activity = shadowOf(AppActivityTest.launch().get());
	}

	/** Answers the crop that the activity started for uri, and gives what the game got. */
	private String crop(Uri uri) {
		// Takes the next intent started for a result, which must be the crop; any earlier intent
		// left unconsumed would fail the action check.
		Intent crop = activity.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(250, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// receiveResult matches the crop intent to its request code, so onActivityResult saves the
		// bitmap as photo.jpg and reports its path.
		activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Null when the game got no Photo callback, because launch cleared received.
		return GameNativeSide.received.get("Photo");
	}

	@Test
	public void galleryPhotoReachesTheGame() {
		AppHelper.openGallery();
		AppActivityTest.idle();
		ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(AppHelper.PHOTO_REQUEST_GALLERY, pick.requestCode);

		// This content uri is never read: the gallery branch passes it to crop as is.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		activity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// inJustDecodeBounds reads only the saved file's size, showing that the 250x250 crop was
		// written at full size.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(crop(picked), size);
		assertEquals(250, size.outWidth);
		assertEquals(250, size.outHeight);
	}

	@Test
	public void cameraPhotoIsCroppedFromItsFile() {
		// External storage is marked as mounted before openCamera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		AppHelper.openCamera();
		AppActivityTest.idle();
		Intent capture = activity.getNextStartedActivityForResult().intent;
		Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
		assertEquals(photo, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The capture is answered with no intent at all: the activity reads temp_photo.jpg itself,
		// so the crop must be asked for that file's uri.
		activity.receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg").getPath(), crop(photo));
	}

	@Test
	public void cancelledPickEndsThere() {
		AppHelper.openGallery();
		AppActivityTest.idle();
		// RESULT_CANCELED returns from onActivityResult before any request code is checked.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(activity.getNextStartedActivityForResult());
		assertNull(GameNativeSide.received.get("Photo"));
	}
}
