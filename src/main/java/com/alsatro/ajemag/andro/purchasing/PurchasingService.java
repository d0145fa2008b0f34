package com.alsatro.ajemag.andro.purchasing;

/**
 * Stands for the store's billing service, an outside service that is not part of this app: it
 * sells nothing, so every product stays unpaid.
 */
public class PurchasingService
{
}
