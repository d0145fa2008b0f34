/*
 * Shows one folio on screen and manages its lifecycle. It takes the folio from the intent, either
 * by id from the library model or by parsing a manifest read through a ContentResolver. onCreate
 * checks the folio's supported orientations and, when the device must rotate first, skips most of
 * the setup and waits to be recreated. Otherwise it builds the folio and HUD controllers, wires
 * gestures and navigation signals, and starts a lazy parse on the background executor. The parse
 * operation is shared between the UI thread and its completion handler under a lock. onPause
 * persists the folio, and onDestroy cancels work, releases resources and removes every handler
 * that was added.
 */
package com.alsatro.ajemag.andro.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.R;
import com.alsatro.ajemag.andro.content.ContentFactory;
import com.alsatro.ajemag.andro.content.MediaPlaybackManager;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.SupportedOrientations;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioReaderException;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.folioview.controller.FolioViewController;
import com.alsatro.ajemag.andro.folioview.controller.HudViewController;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.folioview.controller.ViewControllerFactory;
import com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureDetector;
import com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureListener;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.folioview.view.FolioDrawerLayout;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.image.BitmapPool;
import com.alsatro.ajemag.andro.library.model.LibraryModel;
import com.alsatro.ajemag.andro.library.operation.FolioParse;
import com.alsatro.ajemag.andro.library.operation.Operation;
import com.alsatro.ajemag.andro.library.operation.OperationFactory;
import com.alsatro.ajemag.andro.model.ContentImpl;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.model.ScrollPosition;
import com.alsatro.ajemag.andro.pdf.PdfManager;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.DpsActivity;
import com.alsatro.ajemag.andro.utils.ModificationKey;
import com.alsatro.ajemag.andro.utils.StorageLocation;
import com.alsatro.ajemag.andro.utils.StorageUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity
{
	/**
	 * Filled in by the constructor's injection call. The fields are package-private so the
	 * injection adapter can write them.
	 */
	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject BitmapPool _bitmapPool;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject ThreadUtils _threadUtils;
	@Inject StorageUtils _storageUtils;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;

	/**
	 * The lazy parse currently running, or null. Both onCreate/onDestroy and the completion
	 * handler read and clear it, so every access goes through _folioParseOperationLock.
	 */
	private FolioParse _folioParseOperation;
	private final Object _folioParseOperationLock = new Object();

	/**
	 * Registered with addOnce, so it fires once per parse. It clears the shared operation, logs
	 * the folio id and, if the operation failed, ends the activity through postParseError.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>()
	{
		@Override
		public void onDispatch(final Operation<FolioParse.Progress> progressOperation)
		{
			// The id is read inside the lock because the same block clears the field; after the
			// block it would be gone.
			String folioId = null;
			synchronized (_folioParseOperationLock)
			{
				if (_folioParseOperation != null)
				{
					folioId = _folioParseOperation.getFolioId();
				}
				_folioParseOperation = null;
			}

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);

			// A non-null throwable is how the operation reports a failed parse; a cancelled or
			// successful parse only produces the log line.
			Throwable t = progressOperation.getThrowable();
			if (t != null)
			{
				postParseError(t);
			}
		}
	};

	private FolioViewController _folioViewController;
	private HudViewController _hudController;

	private MenuItem _backButton = null;

	/**
	 * True when the folio allows just one orientation and the device is in the other. onCreate
	 * then skips controller and handler setup, and onDestroy uses the same flag to skip removing
	 * handlers that were never added.
	 */
	private boolean _activityNeedsRotation = false;

	private FolioDrawerLayout _contentView = null;

	/**
	 * Shows the back menu item once the navigation history has a saved position. It hops to the UI
	 * thread because menu items are changed there, and it does nothing until onCreateOptionsMenu
	 * has set _backButton.
	 */
	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void argument)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (_backButton != null)
					{
						if (!_backButton.isVisible())
						{
							_backButton.setVisible(true);
						}
					}
				}
			});
		}
	};

	/**
	 * After navigating back, hides the back item once no earlier reading position remains, and
	 * restarts the HUD timer.
	 */
	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void argument)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (_navigationController.canGoToPreviousReadingPosition() == false && _backButton != null)
					{
						_backButton.setVisible(false);
					}

					_hudController.startHudTimer();
				}
			});

		}
	};

	/**
	 * Created in onCreate only after the folio is validated; if onCreate finishes early it stays
	 * null when onDestroy removes it.
	 */
	private Signal.Handler<Void> _storageChangedHandler = null;

	public FolioActivity()
	{
		// Injecting in the constructor makes every @Inject field usable before onCreate runs.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		// Obtain a folio to display from the Intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		Folio folio = getFolioFromExtras(extras);

		// A folio that can't be found, parsed or viewed ends the activity straight away.
		if (folio == null || !folio.isViewable())
		{
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
			return;
		}

		_viewModel.setCurrentFolio(folio);

		// Closes the reader if the storage volume holding the current folio is no longer available
		// or writable after a storage change.
		_storageChangedHandler = new Signal.Handler<Void>()
		{
			@Override
			public void onDispatch(final Void argument)
			{
				Folio currentFolio = _viewModel.getCurrentFolio();
				if (currentFolio == null)
				{
					return;
				}

				StorageLocation location = _storageUtils.getLocation(currentFolio.getVolumeId());
				if (location == null || !location.canWrite())
				{
					DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
					finish();
					return;
				}

			}
		};

		_storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

		// The HUD controller is created before the orientation checks because onResume,
		// onWindowFocusChanged and toggleToc use it even when the activity is waiting to rotate.
		_hudController = _controllerFactory.createHudViewController(this, folio);

		// Always start with the Hud hidden
		_hudController.hideHud();

		// Check that the device orientation supports one of the folio's supported orientations
		SupportedOrientations supportedOrientations = _viewModel.getOrientationToRequest();
		// NONE means the device supports none of the folio's orientations, so the folio can't be
		// shown here.
		if (supportedOrientations == SupportedOrientations.NONE)
		{
			DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.contentsNotSupportedForDevice));
			finish();
			return;
		}
		// Get the current Orientation.  If it works with the folio's supported orientation then good.
		Orientation currentOrientation = _deviceUtils.getCurrentOrientation();

		// But if not we will set the Activity's requested orientation to the folio's Orientation
		// and be required to restart once we recreate with the new Orientation (see onConfigurationChanged below)
		if (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)
		{
			// For example, a PORTRAIT_ONLY folio opened while the device is in landscape gives
			// true; BOTH-style values leave the flag false.
			_activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
		}
		else if (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)
		{
			_activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
		}

		// Set the Activity's orientation.
		_deviceUtils.setRequestedOrientation(this, supportedOrientations, true);

		// When a rotation is pending, the orientation request above is expected to lead to a
		// recreate through onConfigurationChanged or onResume, so building views now would be
		// wasted.
		if (!_activityNeedsRotation)
		{
			// Volume keys control the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Set up the Navigation Controller.  The navigation controller is responsible for
			// back button navigation and keeping track of the history of the reading position
			_navigationController.setCurrentFolio(folio);
			// These two handlers are added only on this path; onDestroy removes them under the
			// same !_activityNeedsRotation condition.
			_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
			_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

			_folioViewController = _controllerFactory.createFolioController(folio, this);

			// Create the view for this Activity from the created ContentView
			_contentView = (FolioDrawerLayout) _folioViewController.getView();

			setContentView(_contentView);

			// Records the orientation the layout was built for; shouldRecreate compares it with
			// the device orientation.
			_viewModel.setCurrentOrientation(currentOrientation);

			// Initialize the GestureListener with the folio controller's content view.
			_gestureListener.setRoot(_contentView);
			// Single taps not handled elsewhere toggle the HUD.
			_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
			{
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e)
				{
					// A confirmed single tap first hides the soft keyboard and clears focus, so
					// tapping the page dismisses text input.
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					View focus = getCurrentFocus();
					if (focus != null)
					{
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
						focus.clearFocus();
					}

					// The tap counts as consumed only when there is a HUD to toggle.
					boolean ret = false;
					if (_hudController != null)
					{
						if (_hudController.hudIsVisible())
						{
							_hudController.hideHud();
						}
						else
						{
							_hudController.showHud();
						}
						ret = true;
					}

					return ret;

				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e)
				{
					// Double taps aren't consumed here, so other handlers can act on them.
					return false;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e)
				{
					return false;
				}
			});

			final String folioId = folio.getId();

			// Start the lazy parse at the article that will be shown first.
			int idx = 0;
			// Picks the article shown first. For example, a right-bound folio of 12 articles
			// opened at BEGINNING starts at index 11; a left-bound one starts at 0; a saved
			// position uses its focus index.
			if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING))
			{
				if (folio.isRightBinding())
				{
					idx = folio.getArticles().size() - 1;
				}
				else
				{
					idx = 0;
				}
			}
			else
			{
				idx = folio.getScrollPosition().getFocusIndex();
			}

			// If we are currently running a FolioParse, cancel it.
			synchronized (_folioParseOperationLock)
			{
				// Only one lazy parse runs at a time; an earlier one is cancelled before the new
				// one replaces it.
				if (_folioParseOperation != null)
				{
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}

				_folioParseOperation = _operationFactory.createFolioParse(folio, idx);
				// The handler is added before start() so a parse that finishes quickly can't
				// complete before anyone is listening.
				_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
				DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
				try
				{
					_folioParseOperation.start(_executor);
				}
				catch (Operation.DoubleStartException e)
				{
					DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
				}
			}

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The HUD is hidden on every resume, matching the hidden state onCreate starts with.
		_hudController.hideHud();

		// If the device orientation changed while the activity wasn't in front, the layout no
		// longer matches and is rebuilt.
		if (shouldRecreate())
		{
			recreateActivity();
			return;
		}

	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * System touch event occurs here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes to the gesture detector, and its return value tells the system whether
		// the event was handled.
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns null when the bundle is missing, when the manifest path lacks a directory, or when
	 * reading or marking the manifest fails. Otherwise the folio comes from the library by
	 * "folioId", or else it is parsed from the manifest.
	 */
	private Folio getFolioFromExtras(Bundle b)
	{
		if (b == null)
		{
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
			return null;
		}

		Folio folio = null;

		String folioId = b.getString("folioId");
		if (folioId != null)
		{
			folio = _libraryModel.getFolios().get(folioId);
		}
		else
		{
			Object o = b.get("folio_dir");
			if (o == null)
			{
				DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				return null;
			}

			Object scheme = b.get("folio_scheme");
			String folioScheme = (scheme instanceof String) ? (String) scheme : ContentResolver.SCHEME_FILE;

			Object manifest = b.get("folio_manifest");
			String folioManifest = (manifest instanceof String) ? (String) manifest : "Folio.xml";

			// Create a URI for the top level folio directory.
			Uri base = (o instanceof Uri) ? (Uri) o : Uri.parse(folioScheme + "://" + o.toString());

			// Create a path to the Folio.xml manifest using the URI as the root.
			Uri uri = Uri.withAppendedPath(base, folioManifest);

			Context context = getApplicationContext();
			ContentResolver cr = context.getContentResolver();

			// try-with-resources closes the stream whether parsing succeeds or throws.
			try (InputStream is = cr.openInputStream(uri))
			{
				folio = _folioXmlReader.readTopLevelFolioXml(is, base);
				try
				{
					// Mark a folio read directly from its manifest as installed and viewable
					Field modKeyField = ContentImpl.class.getDeclaredField("modificationKey");
					modKeyField.setAccessible(true);
					ModificationKey modKey = (ModificationKey) modKeyField.get(folio);
					folio.setInstalled(modKey, true);
					folio.setViewable(modKey, true);
					folio.setVolumeId(modKey, "internal");
					// Each part is marked installed as well, so the whole folio counts as present.
					for (String key : folio.getPartsMap().keySet())
					{
						folio.getPartsMap().get(key).setInstalled(modKey, true);
					}
				}
				catch (Exception e)
				{
					DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					folio = null;
				}
			}
			catch (FolioReaderException e)
			{
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
			}
			catch (IOException e)
			{
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
			}
		}

		return folio;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Going fullscreen only while the HUD is hidden keeps the status bar available when
			// the HUD is shown.
			if (!_hudController.hudIsVisible())
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Persist the current state of the folio on a background thread.
		final Folio folio = _viewModel.getCurrentFolio();
		// The folio is captured here because onDestroy clears the view model, possibly before the
		// background task runs.
		if (folio != null)
		{
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
					try
					{
						// Persisting runs on the executor so database work stays off the UI
						// thread; SQL failures are only logged.
						folio.persist();
					}
					catch (SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// We only want to destroy things when the Activity is either finishing or being destroyed through
		// a config change

		if (isFinishing() || isChangingConfigurations())
		{
			// Stop any operations on the background thread that are working on the current folio.
			synchronized (_folioParseOperationLock)
			{
				if (_folioParseOperation != null)
				{
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			// Destroy contents
			if (_folioViewController != null)
			{
				_folioViewController.onDestroy();
				_folioViewController = null;
			}

			// Release content resources
			_rendererFactory.releaseResources();

			// Release bitmap resources
			_bitmapFactory.releaseResources(false);

			// Release all view resources in FolioViewModel
			_viewModel.setCurrentFolio(null);
			_viewModel.setCurrentOrientation(null);

			if (!_activityNeedsRotation)
			{
				// Remove the handlers for the back navigation signals.
				_navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
			}

			_storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
		}
	}

	/*
	 * OPTION MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is built only when the folio controller exists, so the rotation-pending path
		// shows an empty menu.
		if (_folioViewController != null)
		{
			getMenuInflater().inflate(R.menu.folio_activity_menu, menu);
			menu.removeItem(R.id.fav);

			_backButton = menu.findItem(R.id.back);
			// The back item starts visible only if there is a saved position to return to; the
			// signal handlers update it afterwards.
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				_navigationController.gotoLibrary();
				break;
			case R.id.fav:
				showAboutDialog();
				break;
			case R.id.back:
				_navigationController.goToLastSavedPosition();
				break;
			case R.id.toc:
				toggleToc();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Recreates the Activity when the new intent carries a folio other than the one currently displayed,
	 * or when it asks for a reset.
	 */
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
		Bundle b = newIntent.getExtras();
		Folio newFolio = getFolioFromExtras(b);
		boolean isResetActivity = b != null && b.getBoolean("isResetActivity");
		// && binds tighter than ||, so this reads (a different folio was found) or (a reset was
		// requested). The folios are compared by reference, so an equal but separately read folio
		// counts as different.
		if (newFolio != null && newFolio != _viewModel.getCurrentFolio() || isResetActivity)
		{
			// setIntent comes first so the recreated activity reads the new extras in onCreate.
			setIntent(newIntent);
			recreate();
		}
	}

	/**
	 * Parse completion may be reported off the UI thread, so the toast and finish() are run on it.
	 */
	private void postParseError(Throwable t)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.contentsNotSupportedForDevice));
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
		super.onConfigurationChanged(newConfig);
		// Don't recreate if we don't need to
		if (shouldRecreate())
		{
			recreateActivity();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;

		// The hardware menu key opens or closes the table of contents instead of the options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			toggleToc();
			res = true;
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	private void toggleToc()
	{
		// _contentView is null on the rotation-pending path, so only the HUD is hidden there.
		if (_contentView != null)
		{
			if (_contentView.isDrawerOpen(Gravity.LEFT))
			{
				_contentView.closeDrawer(Gravity.LEFT);
			}
			else
			{
				_contentView.openDrawer(Gravity.LEFT);
			}
		}

		_hudController.hideHud();
	}

	/**
	 * Show the alert dialog to give information about the IDs for this folio and article.
	 */
	private void showAboutDialog()
	{
		Folio folio = _viewModel.getCurrentFolio();
		if (folio != null)
		{
			String dlgMsg = "Folio ID: " + folio.getLocalStorageId() + "\n";
			// The article shown is the one at the folio's current focus index.
			dlgMsg += "Article ID: " + folio.getArticles().get(folio.getScrollPosition().getFocusIndex()).getLocalStorageId();
			Activity curAct = MainApplication.getCurrentActivity();
			// The dialog is attached to whichever activity is current in the application, not
			// necessarily this one.
			if (curAct != null)
			{
				new AlertDialog.Builder(curAct).setMessage(dlgMsg).setPositiveButton(R.string.ok, null).show();
			}
			else
			{
				DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			}
		}
	}

	private boolean isDisplayedFolioOrientationMatchDeviceOrientation()
	{
		Orientation folioOrientation = _viewModel.getCurrentOrientation();
		Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

		// Compared by identity; before the layout records an orientation, a null value never
		// matches the device, so a recreate is requested.
		return deviceOrientation == folioOrientation;
	}

	private boolean shouldRecreate()
	{
		// Recreate only when the screen is on and unlocked and the displayed orientation
		// differs from the device orientation.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Rebuilding is skipped while the lock screen is up or the screen is off, when orientation
		// readings may not reflect what the user will see.
		if (!isActivityPaused() && pm.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation())
		{
			return true;
		}
		return false;
	}

	private void recreateActivity()
	{
		// Post the recreate to the UI thread's message queue.
		_threadUtils.postOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				recreate();
			}
		}, 1, false);
	}

	private boolean isActivityPaused()
	{
		// The lock screen restricting input is treated as the activity being paused.
		KeyguardManager km = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode())
		{
			return true;
		}
		return false;

	}

}
