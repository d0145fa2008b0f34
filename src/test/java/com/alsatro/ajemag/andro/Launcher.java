/*
 * Builds one activity under Robolectric with native graphics, lets its main looper settle, then
 * dumps the decor view tree to standard output and renders it into a PNG. launch picks the
 * activity from the folio property, creates it, applies any fixed orientation it asks for, runs it
 * to visible and idles the looper. print walks the resulting tree.
 */
package com.alsatro.ajemag.andro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatro.ajemag.andro.folioview.FolioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.EntitlementServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host: the library, or FolioActivity on the folio folder given
 * by -Dfolio. Prints the shown screen's view tree and writes target/screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void launch() throws Exception
	{
		// Started before any activity is built, so it is already running when onCreate executes.
		EntitlementServer.start(8765);
		// The device's id, which the host has none of.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");
		// An empty default selects the library; any other value is taken as a folio folder.
		String folio = System.getProperty("folio", "");
		Intent intent = new Intent();
		if (!folio.isEmpty())
		{
			// Made absolute so a relative -Dfolio path resolves against the JVM's working
			// directory.
			intent.putExtra("folio_dir", new File(folio).getAbsolutePath());
		}
		Class<? extends Activity> type = folio.isEmpty() ? LibraryActivity.class : FolioActivity.class;
		// Only created here, because the finish check and the orientation change must both happen
		// before start and resume.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).create();
		if (controller.get().isFinishing())
		{
			// A device resumes no activity that finished in onCreate.
			System.out.println(type.getSimpleName() + " finished");
			return;
		}
		// A device turns the display to the orientation the activity asks for.
		int requested = controller.get().getRequestedOrientation();
		// The sensor variants count too; any other requested value, such as unspecified, keeps the
		// default qualifiers.
		boolean landscape = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		boolean portrait = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		if (landscape || portrait)
		{
			RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
			// Applies the new qualifiers to the created activity. This may recreate it, which is
			// why controller.get() is read again after the loop.
			controller.configurationChange();
		}
		controller.start().postCreate(null).resume().visible();
		// Twenty rounds of a 100 ms sleep and a looper idle give work finished on other threads
		// about two seconds to post its results before the dump.
		for (int i = 0; i < 20; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Activity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(root, "");
		// The decor view must have been laid out, since createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}

	private static void print(View view, String indent)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String description = view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]";
		String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + text + description + hidden + " @" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
