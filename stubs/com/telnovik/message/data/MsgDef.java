// Stand-in for the framework's message definitions: the encryption request and the field
// definitions (attachments) of a message set.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * Definitions of a message set. A null entry of fieldDef reads back as null.
 */
public class MsgDef
{
	public byte			encrypt = 0;
	public FieldDef[]	fieldDef = new FieldDef[0];

	public MsgDef() {}

	public MsgDef(BeeInputStream in) throws IOException
	{
		encrypt = in.readByte();
		fieldDef = new FieldDef[in.readInt()];
		for (int i = 0; i < fieldDef.length; i++) {
			if (in.readBoolean()) fieldDef[i] = new FieldDef(in);
		}
	}

	public void write(BeeOutputStream out) throws IOException
	{
		out.writeByte(encrypt);
		int count = (fieldDef == null) ? 0 : fieldDef.length;
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			out.writeBoolean(fieldDef[i] != null);
			if (fieldDef[i] != null) fieldDef[i].write(out);
		}
	}
}
