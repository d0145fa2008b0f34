/*
 * Empty supertype shared by every kind of action a binding can hold.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class BaseOverlayAction
{
}
