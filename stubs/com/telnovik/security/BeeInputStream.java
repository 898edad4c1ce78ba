// Stand-in for the framework's secured input stream: a plain DataInputStream that does not
// decrypt and reads straight from the wrapped stream.
package com.telnovik.security;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Input stream that message sets are read from.
 */
public class BeeInputStream extends DataInputStream
{
	public BeeInputStream(InputStream in)
	{
		super(in);
	}
}
