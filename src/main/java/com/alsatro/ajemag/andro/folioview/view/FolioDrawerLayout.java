package com.alsatro.ajemag.andro.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * The folio's root: the article area and, in a left drawer, the table of contents. While the
 * drawer is closed, touches the articles leave go on to the activity's gesture detector.
 */
public class FolioDrawerLayout extends DrawerLayout
{
	public FolioDrawerLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!isDrawerVisible(Gravity.LEFT))
		{
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
