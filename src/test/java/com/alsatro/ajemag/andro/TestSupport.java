package com.alsatro.ajemag.andro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsatro.ajemag.andro.folioview.FolioActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

final class TestSupport
{
	static final String SAMPLE = new File("sample").getAbsolutePath();

	static ActivityController<FolioActivity> openFolio(Intent intent)
	{
		return Robolectric.buildActivity(FolioActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), FolioActivity.class)).setup();
	}

	static ActivityController<FolioActivity> openFolio(String dir)
	{
		return openFolio(new Intent().putExtra("folio_dir", dir));
	}

	/**
	 * Only creates the activity, as the system does for one that finishes in onCreate.
	 */
	static FolioActivity createFolio(Intent intent)
	{
		return Robolectric.buildActivity(FolioActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), FolioActivity.class)).create().get();
	}

	/**
	 * Runs the main looper until the condition holds, for five seconds at most.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/**
	 * A folio folder with the manifest and one article "a" holding the article manifest.
	 */
	static String folio(String folioXml, String articleXml) throws Exception
	{
		File dir = Files.createTempDirectory("folio").toFile();
		if (folioXml != null)
		{
			Files.writeString(new File(dir, "Folio.xml").toPath(), folioXml);
		}
		new File(dir, "a").mkdir();
		Files.writeString(new File(dir, "a/Article.xml").toPath(), articleXml);
		return dir.getAbsolutePath();
	}

	/**
	 * The id of the article that the reader shows, as its About item tells it.
	 */
	static String shownArticle(FolioActivity activity)
	{
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.fav));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		about.dismiss();
		String message = shadowOf(about).getMessage().toString();
		return message.substring(message.lastIndexOf('/') + 1);
	}

	/**
	 * Turns to the article at the index through the table of contents.
	 */
	static void turnTo(FolioActivity activity, int index)
	{
		find(activity.getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, index, index);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> List<T> find(View root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
		{
			found.add((T) root);
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
