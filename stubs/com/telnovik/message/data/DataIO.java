// Stand-in helper for the framework's message format: reads and writes the strings and byte
// arrays of the message classes, each of which may be null.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * A string or byte array is written as an int length (-1 for null) and its bytes; strings are
 * UTF-8, so texts longer than 64 KB work.
 */
final class DataIO
{
	private static final String UTF8 = "UTF-8";

	private DataIO() {}

	static void writeString(BeeOutputStream out, String str) throws IOException
	{
		writeBytes(out, (str == null) ? null : str.getBytes(UTF8));
	}

	static String readString(BeeInputStream in) throws IOException
	{
		byte[] data = readBytes(in);
		return (data == null) ? null : new String(data, UTF8);
	}

	static void writeBytes(BeeOutputStream out, byte[] data) throws IOException
	{
		if (data == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(data.length);
		out.write(data);
	}

	static byte[] readBytes(BeeInputStream in) throws IOException
	{
		int len = in.readInt();
		if (len < 0) return null;
		byte[] data = new byte[len];
		in.readFully(data);
		return data;
	}
}
