/*
 * Tests overlay actions in two ways. The first way opens the sample folio in an activity, where
 * button overlays open links and pages and step multi-state overlays. The second way builds tasks
 * with OverlayActionTasks against Target views that are registered with a binding service. Each
 * Target writes its id into a shared thread-safe log, so the log shows which actions ran, and in
 * what order, under sequence, parallel and sleep groups, including cancellation and loop counts.
 */
package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.shownArticle;
import static com.alsatro.ajemag.andro.TestSupport.turnTo;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.content.overlays.ButtonOverlayView;
import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.content.overlays.MultiStateOverlayView;
import com.alsatro.ajemag.andro.content.overlays.binding.IOverlayActionTarget;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.foliomodel.BaseOverlayAction;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.foliomodel.OverlayActionGroup;
import com.alsatro.ajemag.andro.foliomodel.SleepOverlayAction;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.utils.ModificationKey;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionTest
{
	/**
	 * The service gets a real background executor, so members may run on other threads; that is
	 * why the log and target lists are copy-on-write.
	 */
	private final OverlayBindingActionService _bindings = new OverlayBindingActionService(new BackgroundExecutor());
	private final Article _article = new Article(new ModificationKey(), "a", "A", "f/a", null);
	private final List<String> _log = new CopyOnWriteArrayList<String>();
	private final List<View> _targets = new CopyOnWriteArrayList<View>();
	/**
	 * The sender has no view. It only supplies the article that every Target registers under,
	 * which ties each task to this test's Targets.
	 */
	private final IOverlayView _sender = new IOverlayView()
	{
		@Override
		public View getView()
		{
			return null;
		}

		@Override
		public Article getArticle()
		{
			return _article;
		}
	};

	/**
	 * A target that logs its id and then finishes, cancels, or waits for the latch.
	 */
	private class Target extends View implements IOverlayActionTarget
	{
		private final String _id;
		private final CountDownLatch _latch;

		Target(String id, CountDownLatch latch)
		{
			super(RuntimeEnvironment.getApplication());
			_id = id;
			_latch = latch;
			_bindings.registerOverlay(_article, id, this);
			_targets.add(this);
		}

		@Override
		public void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event)
		{
			_log.add(_id);
			// With a latch, a Target counts down and then waits up to two seconds for the other
			// holder. Members started together both proceed at once, and a lone holder is released
			// only by the timeout.
			if (_latch != null)
			{
				_latch.countDown();
				try
				{
					// An interrupted wait is ignored, and the Target goes on to finish as usual.
					_latch.await(2, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
				}
			}
			// The id picks the outcome: an id starting with "cancel" cancels, one starting with
			// "never" neither finishes nor cancels and leaves the delegate pending, and any other
			// id calls done.
			if (_id.startsWith("cancel"))
			{
				delegate.cancel();
			}
			else if (!_id.startsWith("never"))
			{
				delegate.done();
			}
		}
	}

	/**
	 * Target ids are free text, so an action can name an id that nothing registered; a test below
	 * relies on this.
	 */
	private static OverlayAction on(String target)
	{
		OverlayAction action = new OverlayAction();
		action.target = target;
		return action;
	}

	/**
	 * A loop count of -1 is used below for a group that repeats until a member cancels.
	 */
	private static OverlayActionGroup group(OverlayActionGroup.Type type, int loop, BaseOverlayAction... actions)
	{
		OverlayActionGroup group = new OverlayActionGroup();
		group.type = type;
		group.loopCount = loop;
		Collections.addAll(group.actions, actions);
		return group;
	}

	private Runnable task(BaseOverlayAction action)
	{
		// Every task is built for a click from the shared sender against this test's service. The
		// tests read the log straight after run returns, so these groups finish within run.
		return OverlayActionTasks.createTaskForAction(action, _sender, "b", OnEventOverlayBinding.Type.CLICK, _bindings);
	}

	@Test
	public void buttonClicksRunTheirOpenLinkActions() throws Exception
	{
		// On the first page, the first button leads to the cover article.
		FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		turnTo(activity, 1);
		find(activity.getWindow().getDecorView(), ButtonOverlayView.class).get(0).performClick();
		assertTrue(waitFor(() -> shownArticle(activity).equals("cover")));

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// A resolver is registered so the http view intent has somewhere to go. The link first
		// asks for confirmation, so nothing starts until the positive button is pressed and the
		// main looper idles.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/")), browser);
		turnTo(activity, 1);
		find(activity.getWindow().getDecorView(), ButtonOverlayView.class).get(1).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The confirmed link must produce exactly one URL_CLICK analytics log.
		assertEquals(1, ShadowLog.getLogsForTag("ANALYTICS").stream().filter(log -> log.msg.startsWith("URL_CLICK")).count());

		find(activity.getWindow().getDecorView(), ButtonOverlayView.class).get(2).performClick();
		// The third button opens a dialog other than the alert, and that dialog holds a WebView
		// loaded with the folio's HTML page by file URL.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != ShadowAlertDialog.getLatestAlertDialog()));
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("file://" + TestSupport.SAMPLE + "/HTMLResources/page.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aSequenceOnAMultiStateOverlayStepsItForEachLoop() throws Exception
	{
		FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		turnTo(activity, 2);
		MultiStateOverlayView states = find(activity.getWindow().getDecorView(), MultiStateOverlayView.class).get(0);
		// The record starts with the state shown before the click.
		List<Integer> shown = new ArrayList<Integer>(List.of(states.getCurrentState()));
		find(activity.getWindow().getDecorView(), ButtonOverlayView.class).get(2).performClick();
		assertTrue(waitFor(() -> {
			// The predicate runs on each poll and adds a state only when it differs from the last
			// one recorded. The wait ends when the OVERLAYS log reports that the sequence
			// finished.
			if (states.getCurrentState() != shown.get(shown.size() - 1))
			{
				shown.add(states.getCurrentState());
			}
			return ShadowLog.getLogsForTag("OVERLAYS").stream().anyMatch(log -> log.msg.startsWith("Finished with sequence"));
		}));
		assertEquals("[0, 1, 0]", shown.toString());
	}

	@Test
	public void aSequenceRunsInOrderAndSkipsUnknownTargets()
	{
		new Target("x", null);
		new Target("y", null);
		// The unknown target is skipped without stopping the sequence, so x and then y run.
		task(group(OverlayActionGroup.Type.SEQUENCE, 1, on("x"), on("unknown"), on("y"))).run();
		assertEquals("[x, y]", _log.toString());
	}

	@Test
	public void aCancelledTargetStopsItsSequence()
	{
		new Target("cancel", null);
		new Target("x", null);
		// Two loops would give x, cancel, x twice over, but the cancel ends the whole sequence
		// inside its first loop, so only x and cancel are logged.
		task(group(OverlayActionGroup.Type.SEQUENCE, 2, on("x"), on("cancel"), on("x"))).run();
		assertEquals("[x, cancel]", _log.toString());
	}

	@Test
	public void aSleepLastsItsTimeTimesItsLoops()
	{
		SleepOverlayAction sleep = new SleepOverlayAction();
		sleep.timeInMs = 100;
		sleep.loopCount = 3;
		long start = System.nanoTime();
		task(sleep).run();
		// 100 ms times 3 loops must take at least 300 ms; only the lower bound is checked.
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
	}

	@Test
	public void aParallelGroupStartsItsMembersTogetherAndOneMemberRunsAlone() throws Exception
	{
		CountDownLatch together = new CountDownLatch(2);
		new Target("p", together);
		new Target("q", together);
		// The latch reaches zero only after both p and q have counted down, and the test checks
		// that this happens within two seconds.
		task(group(OverlayActionGroup.Type.PARALLEL, 1, on("p"), on("q"))).run();
		assertTrue(together.await(2, TimeUnit.SECONDS));

		new Target("never", null);
		// The lone member never calls done or cancel, yet run returns and the log shows that it
		// ran.
		task(group(OverlayActionGroup.Type.PARALLEL, 1, on("never"))).run();
		assertTrue(_log.contains("never"));
	}

	@Test
	public void aParallelGroupRunsEachLoopAfterTheLastUntilAMemberCancels() throws Exception
	{
		new Target("x", null);
		// Three loops of one finishing member log x three times.
		task(group(OverlayActionGroup.Type.PARALLEL, 3, on("x"))).run();
		assertEquals("[x, x, x]", _log.toString());

		new Target("cancel", null);
		// A loop count of -1 repeats without end, so the task runs on its own thread and join can
		// time out. The cancel ends it in the first loop, and the log then holds the earlier three
		// x, plus x and cancel, for five entries.
		Thread endless = new Thread(task(group(OverlayActionGroup.Type.PARALLEL, -1, on("x"), on("cancel"))));
		endless.start();
		endless.join(2000);
		assertFalse(endless.isAlive());
		assertEquals(5, _log.size());
	}
}
