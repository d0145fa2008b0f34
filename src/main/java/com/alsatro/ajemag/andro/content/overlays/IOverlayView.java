/*
 * Lets callers reach an overlay's Android view and the article it belongs to.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.view.View;

import com.alsatro.ajemag.andro.model.Article;

public interface IOverlayView
{
	View getView();

	Article getArticle();
}
