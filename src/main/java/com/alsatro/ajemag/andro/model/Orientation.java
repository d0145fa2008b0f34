/*
 * The two screen orientations an article's page images come in.
 */
package com.alsatro.ajemag.andro.model;

public enum Orientation
{
	PORTRAIT, LANDSCAPE
}
