/*
 * Pause action: a duration in milliseconds and a loop count.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class SleepOverlayAction extends BaseOverlayAction
{
	public int timeInMs;
	public int loopCount;
}
