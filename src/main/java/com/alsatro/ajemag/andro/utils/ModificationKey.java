package com.alsatro.ajemag.andro.utils;

/**
 * An opaque key. Content made with a key can only be changed by the holder of that same key.
 */
public final class ModificationKey
{
}
