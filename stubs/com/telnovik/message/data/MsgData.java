// Stand-in for the framework's message data: the data fields of a message set and their count.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * Data of a message set. ar1 counts the fields added.
 */
public class MsgData
{
	public FieldData[]	fieldData = new FieldData[0];
	public int			ar1 = 0;

	public MsgData() {}

	public MsgData(BeeInputStream in) throws IOException
	{
		ar1 = in.readInt();
		fieldData = new FieldData[in.readInt()];
		for (int i = 0; i < fieldData.length; i++) {
			if (in.readBoolean()) fieldData[i] = new FieldData(in);
		}
	}

	/**
	 * Appends a field and counts it.
	 */
	public void addField(FieldData field)
	{
		FieldData[] grown = new FieldData[fieldData.length + 1];
		System.arraycopy(fieldData, 0, grown, 0, fieldData.length);
		grown[fieldData.length] = field;
		fieldData = grown;
		ar1++;
	}

	public void write(BeeOutputStream out) throws IOException
	{
		out.writeInt(ar1);
		int count = (fieldData == null) ? 0 : fieldData.length;
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			out.writeBoolean(fieldData[i] != null);
			if (fieldData[i] != null) fieldData[i].write(out);
		}
	}
}
