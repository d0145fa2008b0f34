/*
 * Checked error for a folio or article manifest that cannot be read or is invalid.
 */
package com.alsatro.ajemag.andro.foliomodel.parser;

public class FolioReaderException extends Exception
{
	public FolioReaderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
