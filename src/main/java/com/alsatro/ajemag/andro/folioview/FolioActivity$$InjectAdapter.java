/*
 * Lets the injection library build and fill in a FolioActivity. attach() looks up one binding per
 * injected field of FolioActivity, plus one for the members of its DpsActivity superclass, and
 * keeps them in fields. getDependencies() reports all of them as member-injection dependencies.
 * injectMembers() then copies a value from each binding into the matching field of a given
 * activity, and get() does the same for a freshly constructed one. attach() must run before the
 * other methods, because until then every binding field is null.
 */
package com.alsatro.ajemag.andro.folioview;

import com.alsatro.ajemag.andro.content.ContentFactory;
import com.alsatro.ajemag.andro.content.MediaPlaybackManager;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.folioview.controller.ViewControllerFactory;
import com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureDetector;
import com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureListener;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.image.BitmapPool;
import com.alsatro.ajemag.andro.library.model.LibraryModel;
import com.alsatro.ajemag.andro.library.operation.OperationFactory;
import com.alsatro.ajemag.andro.pdf.PdfManager;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.DpsActivity;
import com.alsatro.ajemag.andro.utils.StorageUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity>
{
	/**
	 * Each field holds the binding for the FolioActivity field of the same name; the fields stay
	 * null until attach() runs.
	 */
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<NavigationController> _navigationController;
	private Binding<ContentFactory> _contentFactory;
	private Binding<FolioXmlReader> _folioXmlReader;
	private Binding<ViewControllerFactory> _controllerFactory;
	private Binding<LibraryModel> _libraryModel;
	private Binding<OperationFactory> _operationFactory;
	private Binding<BackgroundExecutor> _executor;
	private Binding<FolioViewModel> _viewModel;
	private Binding<RendererFactory> _rendererFactory;
	private Binding<BitmapFactory> _bitmapFactory;
	private Binding<BitmapPool> _bitmapPool;
	private Binding<PdfManager> _pdfManager;
	private Binding<MediaPlaybackManager> _mediaPlaybackManager;
	private Binding<PersistenceManager> _persistenceManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<StorageUtils> _storageUtils;
	private Binding<FolioViewGestureDetector> _gestureDetector;
	private Binding<FolioViewGestureListener> _gestureListener;
	/**
	 * Binding keyed by "members/" for DpsActivity, so it injects the superclass's fields rather
	 * than providing a DpsActivity instance.
	 */
	private Binding<DpsActivity> supertype;

	public FolioActivity$$InjectAdapter()
	{
		// The first key is the provide key and the second is the members key, both built from the
		// fully qualified class name; false marks the binding as not a singleton, so get() builds
		// a new activity on each call.
		super("com.alsatro.ajemag.andro.folioview.FolioActivity", "members/com.alsatro.ajemag.andro.folioview.FolioActivity", false, FolioActivity.class);
	}

	@Override
	public void attach(Linker linker)
	{
		// Each lookup uses the fully qualified type name as its key and passes FolioActivity.class
		// as the requester, so the linker can say who needed a binding it can't find.
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.DeviceUtils", FolioActivity.class);
		_navigationController = (Binding<NavigationController>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.controller.NavigationController", FolioActivity.class);
		_contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.alsatro.ajemag.andro.content.ContentFactory",
				FolioActivity.class);
		_folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader",
				FolioActivity.class);
		_controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.controller.ViewControllerFactory",
				FolioActivity.class);
		_libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.alsatro.ajemag.andro.library.model.LibraryModel", FolioActivity.class);
		_operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.alsatro.ajemag.andro.library.operation.OperationFactory",
				FolioActivity.class);
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor", FolioActivity.class);
		_viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.model.FolioViewModel", FolioActivity.class);
		_rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.alsatro.ajemag.andro.content.RendererFactory", FolioActivity.class);
		_bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.alsatro.ajemag.andro.image.BitmapFactory", FolioActivity.class);
		_bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.alsatro.ajemag.andro.image.BitmapPool", FolioActivity.class);
		_pdfManager = (Binding<PdfManager>) linker.requestBinding("com.alsatro.ajemag.andro.pdf.PdfManager", FolioActivity.class);
		_mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.alsatro.ajemag.andro.content.MediaPlaybackManager", FolioActivity.class);
		_persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.alsatro.ajemag.andro.persistence.PersistenceManager", FolioActivity.class);
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils", FolioActivity.class);
		_storageUtils = (Binding<StorageUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.StorageUtils", FolioActivity.class);
		_gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureDetector",
				FolioActivity.class);
		_gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.gesture.FolioViewGestureListener",
				FolioActivity.class);
		// This lookup passes two extra flags with the "members/" key; the first, false, appears to
		// let DpsActivity be accepted even if it declares no injectable fields of its own.
		supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.alsatro.ajemag.andro.utils.DpsActivity", FolioActivity.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Every binding goes into injectMembersBindings and none into getBindings, because
		// FolioActivity is built with its no-argument constructor and needs nothing injected into
		// that constructor.
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_navigationController);
		injectMembersBindings.add(_contentFactory);
		injectMembersBindings.add(_folioXmlReader);
		injectMembersBindings.add(_controllerFactory);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_operationFactory);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_viewModel);
		injectMembersBindings.add(_rendererFactory);
		injectMembersBindings.add(_bitmapFactory);
		injectMembersBindings.add(_bitmapPool);
		injectMembersBindings.add(_pdfManager);
		injectMembersBindings.add(_mediaPlaybackManager);
		injectMembersBindings.add(_persistenceManager);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_storageUtils);
		injectMembersBindings.add(_gestureDetector);
		injectMembersBindings.add(_gestureListener);
		// The superclass binding counts as a dependency too, so the linker resolves DpsActivity's
		// members before this adapter is used.
		injectMembersBindings.add(supertype);
	}

	@Override
	public FolioActivity get()
	{
		// FolioActivity's own constructor also injects itself through the application graph, so
		// this instance has fields set before injectMembers() assigns them again.
		FolioActivity result = new FolioActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(FolioActivity object)
	{
		// The adapter can write these fields directly because they are package-private and it is
		// in the same package; each get() asks the binding for a value at that moment.
		object._deviceUtils = _deviceUtils.get();
		object._navigationController = _navigationController.get();
		object._contentFactory = _contentFactory.get();
		object._folioXmlReader = _folioXmlReader.get();
		object._controllerFactory = _controllerFactory.get();
		object._libraryModel = _libraryModel.get();
		object._operationFactory = _operationFactory.get();
		object._executor = _executor.get();
		object._viewModel = _viewModel.get();
		object._rendererFactory = _rendererFactory.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._bitmapPool = _bitmapPool.get();
		object._pdfManager = _pdfManager.get();
		object._mediaPlaybackManager = _mediaPlaybackManager.get();
		object._persistenceManager = _persistenceManager.get();
		object._threadUtils = _threadUtils.get();
		object._storageUtils = _storageUtils.get();
		object._gestureDetector = _gestureDetector.get();
		object._gestureListener = _gestureListener.get();
		// The superclass members are injected last, after all of FolioActivity's own fields.
		supertype.injectMembers(object);
	}
}
