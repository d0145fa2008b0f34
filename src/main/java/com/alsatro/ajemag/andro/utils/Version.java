/*
 * Holds a three-part version number, parses it from dotted text and orders versions by major, then
 * minor, then patch. Equality and hashing follow the same three fields.
 */
package com.alsatro.ajemag.andro.utils;

/**
 * A viewer version, major.minor.patch, ordered part by part.
 */
public class Version implements Comparable<Version>
{
	private final int _major;
	private final int _minor;
	private final int _patch;

	public Version(int major, int minor)
	{
		this(major, minor, 0);
	}

	public Version(int major, int minor, int patch)
	{
		_major = major;
		_minor = minor;
		_patch = patch;
	}

	/**
	 * Parses "31.4.2"; missing parts are 0, so "31.4" is 31.4.0.
	 */
	public static Version fromString(String version)
	{
		int[] parts = new int[3];
		String[] strings = version.trim().split("\\.");
		for (int i = 0; i < parts.length && i < strings.length; i++)
		{
			parts[i] = Integer.parseInt(strings[i]);
		}
		return new Version(parts[0], parts[1], parts[2]);
	}

	@Override
	public int compareTo(Version other)
	{
		if (_major != other._major)
		{
			return Integer.compare(_major, other._major);
		}
		if (_minor != other._minor)
		{
			return Integer.compare(_minor, other._minor);
		}
		return Integer.compare(_patch, other._patch);
	}

	@Override
	public boolean equals(Object o)
	{
		// Two versions are equal exactly when compareTo gives 0, so 31.4 and 31.4.0 are equal and
		// also share a hash code.
		return o instanceof Version && compareTo((Version) o) == 0;
	}

	@Override
	public int hashCode()
	{
		return (_major * 31 + _minor) * 31 + _patch;
	}

	@Override
	public String toString()
	{
		return _major + "." + _minor + "." + _patch;
	}
}
