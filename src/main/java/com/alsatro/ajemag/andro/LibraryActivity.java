/*
 * Lists the library model's folios by title in a plain list view and opens the tapped one in
 * FolioActivity, passing its id under the extra "folioId". The activity injects its fields from
 * the application graph in onCreate, so the model, the entitlement service and the executor can be
 * used only after that call. A separate sign-in dialog reads a name and a password and passes them
 * to the entitlement service on the background executor. It toasts any error string that comes
 * back.
 */
package com.alsatro.ajemag.andro;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.entitlement.EntitlementService;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.library.model.LibraryModel;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.utils.DpsActivity;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The library: its folios by title; a tap opens one.
 */
public class LibraryActivity extends DpsActivity
{
	@Inject LibraryModel _libraryModel;
	@Inject EntitlementService _entitlementService;
	@Inject BackgroundExecutor _executor;

	/**
	 * Filled once in onCreate, in the same order as the titles given to the adapter, so one list
	 * position indexes both.
	 */
	private final List<Folio> _folios = new ArrayList<Folio>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must come before the model is read on the next line, because the injected
		// fields are null until then.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_folios.addAll(_libraryModel.getFolios().values());
		List<String> titles = new ArrayList<String>();
		for (Folio folio : _folios)
		{
			titles.add(folio.getTitle());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked row's position maps straight to _folios, because the titles were
				// built from that list in the same order.
				startActivity(new Intent(LibraryActivity.this, FolioActivity.class).putExtra("folioId", _folios.get(position).getId()));
			}
		});
		setContentView(list);
	}

	/**
	 * The sign-in dialog: a name and a password. An empty name is refused with a message.
	 */
	public void showAuthentication()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setHint(R.string.user_name);
		final EditText password = new EditText(this);
		password.setHint(R.string.password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(name);
		layout.addView(password);
		new AlertDialog.Builder(this).setTitle(R.string.sign_in).setView(layout).setNegativeButton(R.string.dialog_cancel_button, null)
				.setPositiveButton(R.string.dialog_ok_button, new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(android.content.DialogInterface dialog, int which)
					{
						// Both texts are read on the UI thread before the task is queued, so the
						// background task works only with plain strings.
						final String userName = name.getText().toString();
						final String pass = password.getText().toString();
						_executor.execute(new Runnable()
						{
							@Override
							public void run()
							{
								// signIn runs off the UI thread. A non-null return is shown as a
								// toast, and a null return shows nothing.
								String error = _entitlementService.signIn(userName, pass);
								if (error != null)
								{
									DpsLog.toast(DpsLogCategory.ENTITLEMENT, error);
								}
							}
						});
					}
				}).show();
	}
}
