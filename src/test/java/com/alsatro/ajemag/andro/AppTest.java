/*
 * Checks three parts of the app without any screen. The application graph must fill every injected
 * field of a new folio activity. Signal must keep handler order, run one-shot handlers once and
 * cope with removal during a dispatch. Version must parse and order numbers.
 */
package com.alsatro.ajemag.andro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void graphInjectsEveryFieldOfANewFolioActivity() throws Exception
	{
		// The fields are checked straight after construction, so injection must happen there and
		// not in a later lifecycle step.
		FolioActivity activity = new FolioActivity();
		int injected = 0;
		for (Field field : FolioActivity.class.getDeclaredFields())
		{
			if (field.isAnnotationPresent(Inject.class))
			{
				field.setAccessible(true);
				assertNotNull(field.getName(), field.get(activity));
				injected++;
			}
		}
		// 19 is the number of @Inject fields declared on FolioActivity itself; adding or removing
		// one means changing this count.
		assertEquals(19, injected);
	}

	@Test
	public void signalRunsHandlersInOrderOnceHandlersOnceAndSurvivesRemovalDuringDispatch()
	{
		final List<String> calls = new ArrayList<String>();
		final Signal<String> signal = new Signal<String>();
		final Signal.Handler<String> last = new Signal.Handler<String>()
		{
			@Override
			public void onDispatch(String argument)
			{
				calls.add("last:" + argument);
			}
		};
		signal.add(new Signal.Handler<String>()
		{
			@Override
			public void onDispatch(String argument)
			{
				calls.add("first:" + argument);
				// Removing last while a dispatch is running keeps it from being called, even in
				// that same dispatch.
				signal.remove(last);
			}
		});
		signal.addOnce(new Signal.Handler<String>()
		{
			@Override
			public void onDispatch(String argument)
			{
				calls.add("once:" + argument);
			}
		});
		signal.add(last);
		signal.remove(null);
		signal.dispatch("a");
		signal.dispatch("b");
		// The once handler runs only for "a". Last never runs, because first removes it before its
		// turn, and removing null before dispatching raises nothing.
		assertEquals("[first:a, once:a, first:b]", calls.toString());
	}

	@Test
	public void versionParsesMissingPartsAsZeroAndOrdersPartByPart()
	{
		assertEquals(new Version(31, 4), Version.fromString("31.4"));
		assertEquals("31.4.2", Version.fromString("31.4.2").toString());
		// 31.10 ranks above 31.4.9 because minor parts compare as numbers, not as text.
		assertTrue(Version.fromString("31.10").compareTo(new Version(31, 4, 9)) > 0);
		assertTrue(new Version(31, 3).compareTo(new Version(31, 3, 1)) < 0);
		assertTrue(new Version(30, 9, 9).compareTo(new Version(31, 0)) < 0);
	}
}
