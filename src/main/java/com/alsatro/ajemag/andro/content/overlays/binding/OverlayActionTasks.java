/*
 * Turns a tree of overlay actions into Runnables and runs them with loops, waiting and
 * cancellation. createTaskForAction is the entry point, and it recurses through groups: group
 * members are built in blocking mode, so a member waits until its target reports done() or
 * cancel(). Cancellation travels up as a CancellationException. A member that throws it ends the
 * enclosing group's current round and all later rounds, and the group swallows it in its own run.
 * Parallel groups spread each round over the BackgroundExecutor and wait on a latch; sequence
 * groups run their members in order on the calling thread.
 */
package com.alsatro.ajemag.andro.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.R;
import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.analytics.UrlDestination;
import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.BaseOverlayAction;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OpenLinkAction;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.foliomodel.OverlayActionGroup;
import com.alsatro.ajemag.andro.foliomodel.SleepOverlayAction;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;
import com.alsatro.ajemag.andro.utils.FileUtils;
import com.alsatro.ajemag.andro.utils.UriUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class OverlayActionTasks {

    /**
     * The type checks run in this order, and the first match wins. A null action, a type matching
     * none of the checks, or a group whose type is neither PARALLEL nor SEQUENCE leaves task null,
     * and the caller receives null.
     */
    private static Runnable internalCreateTaskForAction(final BaseOverlayAction action, final IOverlayView sender, final String overlayId,
                                                        final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService,
                                                        final boolean forGroup) {

        Runnable task = null;

        if (action instanceof OverlayActionGroup) {

            final OverlayActionGroup group = (OverlayActionGroup) action;

            if (group.type == OverlayActionGroup.Type.PARALLEL) {

                // A one-member parallel group that runs once collapses to that member. forGroup is
                // passed through unchanged, so a top-level single member still does not block.
                if (group.actions != null && group.actions.size() == 1 && group.loopCount == 1) {
                    // if we have a single, then we dont need to create a group
                    // execute the action as it is
                    task = internalCreateTaskForAction(group.actions.get(0), sender, overlayId, event, bindingService, forGroup);
                } else {
                    // Every other parallel group, with several members or more than one round,
                    // gets its own task that spreads each round over background threads.
                    task = new ParallelActionTask(group, sender, overlayId, event, bindingService);
                }

            } else if (group.type == OverlayActionGroup.Type.SEQUENCE) {

                // Sequence groups never collapse, so even a single member keeps the group's
                // loopCount.
                task = new SequenceActionTask(group, sender, overlayId, event, bindingService);
            }

        } else if (action instanceof SleepOverlayAction) {

            final SleepOverlayAction sleepAction = (SleepOverlayAction) action;
            // if the sleep action has a loop count specified we treat it
            // as multiplier for the time
            final int loops = sleepAction.loopCount > 0 ? sleepAction.loopCount : 1;
            // For example, timeInMs 500 with loopCount 3 sleeps 1500 ms in one go; loopCount 0 or
            // negative counts as 1, giving 500 ms.
            task = new SleepActionTask(sleepAction.timeInMs * loops);

        } else if (action instanceof OpenLinkAction) {
            // The link task takes no sender, event or forGroup; its run only posts work to the UI
            // thread, so it never holds up a group.
            task = new OpenLinkActionTask((OpenLinkAction) action, overlayId);

        } else if (action instanceof OverlayAction) {
            // forGroup decides whether the task waits for the target's done() or returns at once.
            task = new SimpleActionTask((OverlayAction) action, sender, event, bindingService, forGroup);
        }

        if (task == null) {
            DpsLog.d(DpsLogCategory.OVERLAYS, "Asked to create unsupported action %s",
                    action != null ? action.getClass().getName() : "null");
        }

        return task;
    }

    /**
     * Top-level tasks are built with forGroup false, so a lone simple action fires and returns
     * without waiting for its target; the result can be null.
     */
    public static Runnable createTaskForAction(final BaseOverlayAction action, final IOverlayView sender, final String overlayId,
                                               final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService) {
        return internalCreateTaskForAction(action, sender, overlayId, event, bindingService, false);
    }

    /**
     * Extends the delegate that targets receive with await and isCanceled, so the task itself can
     * wait for the target's done() or cancel() and then learn which happened.
     */
    private interface ActionTaskDelegate extends IOverlayActionTarget.ExecutionDelegate {
        void await();

        boolean isCanceled();
    }

    /**
     * Every method is a no-op, so await returns at once and isCanceled is always false; a
     * top-level action therefore never raises a CancellationException.
     */
    private static final class NonBlockingDelegate implements ActionTaskDelegate {

        @Override
        public void done() {
        }

        @Override
        public void await() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override public void cancel() {
        }
    }

    /**
     * One-shot: the latch starts at 1, so the first done() or cancel() releases await and any
     * later call changes nothing.
     */
    private static final class BlockingDelegate implements ActionTaskDelegate {

        private volatile boolean _canceled =  false;
        private final CountDownLatch _flag;

        public BlockingDelegate() {
            super();
            this._flag = new CountDownLatch(1);
        }

        @Override
        public void done() {
            _flag.countDown();
        }

        @Override
        public void await() {
            try {
                _flag.await();
            } catch (InterruptedException e) {
                // An interrupt is turned into the same exception a canceled target causes, so the
                // enclosing group stops its loops either way.
                throw new CancellationException();
            }
        }

        @Override
        public void cancel() {
            // The flag is set before the latch is released, so a waiter woken by cancel() already
            // sees isCanceled() return true.
            synchronized(this) {
                _canceled = true;
                this._flag.countDown();
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            return _canceled;
        }
    }

    private static class SimpleActionTask implements Runnable {

        private final OverlayAction _action;
        private final IOverlayView _sender;
        private final OnEventOverlayBinding.Type _event;
        private final OverlayBindingActionService _bindingService;
        private final boolean _forGroup;

        SimpleActionTask(final OverlayAction action, final IOverlayView sender, final OnEventOverlayBinding.Type event,
                         final OverlayBindingActionService bindingService, boolean forGroup) {
            this._bindingService = bindingService;
            this._action = action;
            this._sender = sender;
            this._forGroup = forGroup;
            this._event = event;
        }

        @Override
        public void run() {
            final IOverlayActionTarget target = this.resolveTarget();
            if (target != null) {
               this.invokeActionOnTarget(target);
            }
        }

        private void invokeActionOnTarget(IOverlayActionTarget target) {

            // A new delegate per run is needed because the latch is one-shot; a looping group runs
            // this task again each round and needs a fresh latch every time.
            final ActionTaskDelegate delegate = _forGroup ? new BlockingDelegate() : new NonBlockingDelegate();
            // In blocking mode the target must eventually call done() or cancel() on this
            // delegate, or the next line waits forever and so does the group.
            target.executeAction(this._action, delegate, this._event);
            delegate.await();

            // Only a BlockingDelegate can report cancellation; the exception leaves run and
            // reaches the group that invoked it.
            if (delegate.isCanceled()) {
                throw new CancellationException();
            }
        }

        /**
         * When the sender has an article and the action names a target, the target is looked up by
         * id in that article. If that view does not implement IOverlayActionTarget, the result is
         * null. Otherwise, for example when there is no article, the sender itself is the target
         * if it implements the interface. A null result makes run do nothing, not even wait.
         */
        private IOverlayActionTarget resolveTarget() {
            // TODO: This method should extend the resolving for the action targets even more
            // e.g. support referencing of other existing binding on this overlay,
            // or maybe binding on other components (not just by global or local)
            IOverlayActionTarget target = null;

            if (this._sender.getArticle() != null && this._action.target != null) {
                // TODO: we need to handle here any overlays that are content loading obstacles
                final View view = this._bindingService.getOverlayById(this._sender.getArticle(), this._action.target);
                if (view instanceof IOverlayActionTarget) {
                    target = (IOverlayActionTarget) view;
                }
            } else {
                if (this._sender instanceof IOverlayActionTarget) {
                    target = (IOverlayActionTarget) this._sender;
                }
            }

            return target ;
        }
    }

    private static class SleepActionTask implements Runnable {

        private int _timeInMs;

        SleepActionTask(int timeInMs) {
            _timeInMs = timeInMs;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(_timeInMs);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a CancellationException, which ends the loops of
                // the enclosing group.
                throw new CancellationException();
            }
        }
    }

    public static class OpenLinkActionTask implements Runnable {
        @Inject
        TrackerService _trackerService;
        @Inject
        FolioViewModel _folioViewModel;
        @Inject
        NavigationController _navigationController;
        @Inject
        ThreadUtils _threadUtils;
        @Inject
        FileUtils _fileUtils;
        @Inject
        ExternalIntentHandler _externalIntentHandler;

        private final Uri _uri;
        private final boolean _openInApp;
        private final boolean _requestConfirmation;
        private final String _overlayId;

        OpenLinkActionTask(OpenLinkAction action, String overlayId) {
            // Injection must come first, because the scheme-less branch below already uses
            // _fileUtils and _folioViewModel.
            MainApplication.getApplication().getApplicationGraph().inject(this);

            if (action.uri != null && action.uri.getScheme() == null) {
                File file = _fileUtils.appendPathToFile(_folioViewModel.getCurrentFolio().getRoot(), "HTMLResources");
                _uri = Uri.parse(action.uri.getPath().replaceFirst("HTMLResources", "file://" + file.getAbsolutePath()));
            } else {
                _uri = action.uri;
            }

            _openInApp = action.openInApp;
            _requestConfirmation = action.requestConfirmation;
            _overlayId = overlayId;
        }

        @Override
        public void run() {
            // Tracking, navigation and the dialog all run on the UI thread; this run returns as
            // soon as the work is posted.
            this._threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // navto and goto are matched without regard to case and handed to the
                    // navigation controller. Every other scheme is tracked as an overlay start,
                    // and HTTP URIs are also counted as URL clicks. A null scheme is only logged
                    // and not tracked.
                    String scheme = _uri.getScheme();
                    if (scheme == null) {
                        DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot activate link because uri scheme is null.");
                    } else if (scheme.equalsIgnoreCase("navto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleNavToUri(_uri);
                    } else if (scheme.equalsIgnoreCase("goto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleGoToUri(_uri);
                    } else {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        if (UriUtils.isHttpUri(_uri)) {
                            _trackerService.trackURLClicks(_uri.toString(), UrlDestination.IN_DEVICE_BROWSER, _overlayId, OverlayType.HYPERLINK);
                        }

                        // openInApp true opens directly whatever requestConfirmation says, and
                        // requestConfirmation false also opens directly. Only an out-of-app link
                        // that asks for confirmation shows the dialog.
                        if (_openInApp || !_requestConfirmation) {
                            openUri();
                        } else {
                            Activity currentActivity = MainApplication.getCurrentActivity();
                            if (currentActivity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                builder.setTitle(R.string.external_link_dialog_title);
                                builder.setMessage(R.string.external_link_dialog_message);
                                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        openUri();
                                    }
                                });
                                // A null listener means Cancel only dismisses the dialog and opens
                                // nothing.
                                builder.setNegativeButton(R.string.dialog_cancel_button, null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                // Without a current activity the link is not opened at all.
                                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show external link dialog because the currentActivity is null");
                            }
                        }
                    }
                }
            });
        }

        private void openUri() {
            // openInApp is passed on so the navigation controller chooses where the URI opens.
            this._navigationController.handleUri(this._uri, this._openInApp);
        }
    }

    /**
     * Each round hands every member to the background executor and waits for them all. A negative
     * loopCount repeats until a member cancels, 0 runs no round, and N runs N rounds.
     */
    public static class ParallelActionTask implements Runnable {
        @Inject
        BackgroundExecutor _backgroundExecutor;

        private final List<Runnable> _tasks = new ArrayList<Runnable>();
        private final OverlayActionGroup _group;

        ParallelActionTask(final OverlayActionGroup group, final IOverlayView sender, final String overlayId,
                           final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService) {
            // Injection has to happen here, because run reads _backgroundExecutor.
            MainApplication.getApplication().getApplicationGraph().inject(this);

            this._group = group;

            for (BaseOverlayAction action : this._group.actions) {
                // Members are built in blocking mode, so each simple member holds its worker
                // thread until its target finishes. Null tasks are dropped, so a group made only
                // of unsupported actions ends up with an empty list.
                final Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null) {
                    this._tasks.add(task);
                }
            }
        }

        @Override
        public void run() {
            // With no tasks, no round runs at all; this also stops a negative loopCount from
            // spinning forever on empty rounds.
            if (!this._tasks.isEmpty()) {
                try {
                    // loop indefinitely
                    if (this._group.loopCount < 0) {
                        // loop endlessly
                        while (true) {
                            runActions();
                        }
                    } else {
                        // loop N times
                        for (int i = this._group.loopCount; i > 0; --i) {
                            runActions();
                        }
                    }
                } catch (CancellationException e) {
                }
            }
            // Logged whether the loops finished, were canceled, or never started.
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with parallel action %s", this._group.toString());
        }

        private void runActions() throws CancellationException {
            // The latch and flag are new each round and sized to the member count. With three
            // members, await returns after the third countDown.
            final CountDownLatch finished = new CountDownLatch(this._tasks.size());
            final AtomicBoolean canceled = new AtomicBoolean(false);
            for (final Runnable taskToRun : this._tasks) {
                // go into the background and execute on default the actions
                this._backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            taskToRun.run();
                        } catch (CancellationException e) {
                            // The exception is caught on the worker thread, where rethrowing would
                            // not reach this task, so it is recorded and checked after all members
                            // finish.
                            canceled.set(true);
                        } finally {
                            // Counting down in finally releases the waiter even when a member
                            // throws something other than a CancellationException.
                            finished.countDown();
                        }
                    }
                });
            }

            // A round ends when all its members have; a cancelled member stops the loops.
            try {
                finished.await();
            } catch (InterruptedException e) {
                // An interrupted wait stops the loops, but members already handed to the executor
                // keep running.
                throw new CancellationException();
            }
            if (canceled.get()) {
                throw new CancellationException();
            }
        }
    }

    /**
     * Runs members one after another on the calling thread; there is no executor and no injection.
     */
    private static class SequenceActionTask implements Runnable {

        private final List<Runnable> _tasks = new ArrayList<Runnable>();
        private final OverlayActionGroup _group;

        SequenceActionTask(final OverlayActionGroup group, final IOverlayView sender, final String overlayId,
                           final OnEventOverlayBinding.Type event, final OverlayBindingActionService bindingService) {

            this._group = group;

            for (BaseOverlayAction action : this._group.actions) {
                // Blocking mode is what keeps the order: each simple member waits for its target's
                // done() before the next member starts.
                final Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null) {
                    this._tasks.add(task);
                }
            }
        }

        @Override
        public void run() {
            // Same empty-list guard as the parallel group: with no tasks, no rounds run, even when
            // loopCount is negative.
            if (!this._tasks.isEmpty()) {
                try {
                    // loop indefinitely
                    if (this._group.loopCount < 0) {
                        // loop endlessly
                        while (true) {
                            runActions();
                        }
                    } else {
                        // loop N times
                        for (int i = this._group.loopCount; i > 0; --i) {
                            // loopCount 3 runs three rounds; 0 runs none, because the loop
                            // condition fails at once.
                            runActions();
                        }
                    }
                } catch (CancellationException e) {
                }
            }
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with sequence action %s", this._group.toString());
        }

        private void runActions() throws CancellationException {
            // A CancellationException from any member skips the rest of this round and every later
            // round. For example, with loopCount 2 and members A, B, C, a cancel in B during round
            // 1 means C and round 2 never run. Other exceptions leave run uncaught, before the log
            // line.
            for (Runnable task : _tasks) {
                task.run();
            }
        }
    }
}
