package com.alsatro.ajemag.andro.analytics;

public enum PurchaseType
{
	SINGLE, SUBSCRIPTION, FREE, UNKNOWN;

	/**
	 * The type by its name, in any case; anything else is UNKNOWN.
	 */
	public static PurchaseType fromString(String name)
	{
		for (PurchaseType type : values())
		{
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		return UNKNOWN;
	}
}
