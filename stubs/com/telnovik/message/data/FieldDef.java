// Stand-in for the framework's field definition: one attachment of a message set, with its
// data, MIME type and file name.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * Definition of one attachment. Any field may be null.
 */
public class FieldDef
{
	public byte[]	mimeRes = null;
	public String	mType = null;
	public String	fldName = null;

	public FieldDef(byte[] mimeRes, String mType, String fldName)
	{
		this.mimeRes = mimeRes;
		this.mType = mType;
		this.fldName = fldName;
	}

	public FieldDef(BeeInputStream in) throws IOException
	{
		mimeRes = DataIO.readBytes(in);
		mType = DataIO.readString(in);
		fldName = DataIO.readString(in);
	}

	public void write(BeeOutputStream out) throws IOException
	{
		DataIO.writeBytes(out, mimeRes);
		DataIO.writeString(out, mType);
		DataIO.writeString(out, fldName);
	}
}
