// Stand-in for the framework's secured output stream: a plain DataOutputStream that does not
// encrypt and writes straight through to the wrapped stream, with no buffer of its own.
package com.telnovik.security;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Output stream that message sets are written to.
 */
public class BeeOutputStream extends DataOutputStream
{
	public BeeOutputStream(OutputStream out)
	{
		super(out);
	}
}
