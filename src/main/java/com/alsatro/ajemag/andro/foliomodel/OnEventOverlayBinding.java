/*
 * Pairs an event type, fixed at construction, with the action it triggers.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class OnEventOverlayBinding
{
	public enum Type
	{
		CLICK
	}

	public final Type type;
	public BaseOverlayAction action;

	public OnEventOverlayBinding(Type type)
	{
		this.type = type;
	}
}
