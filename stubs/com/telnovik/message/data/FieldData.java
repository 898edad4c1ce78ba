// Stand-in for the framework's data field: a type and a list of elements. Text elements read
// back as Strings, byte data (byte[] or ILMime) reads back as an ILMime.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * One data field of a message set.
 */
public class FieldData
{
	private static final byte	NULL = 0;
	private static final byte	TEXT = 1;
	private static final byte	BYTES = 2;

	public int				fldType = 0;
	public FieldElement[]	elem = new FieldElement[0];

	public FieldData() {}

	/**
	 * A field holding the text as its one element.
	 */
	public FieldData(String text)
	{
		addElement(text);
	}

	public FieldData(BeeInputStream in) throws IOException
	{
		fldType = in.readInt();
		elem = new FieldElement[in.readInt()];
		for (int i = 0; i < elem.length; i++) {
			byte kind = in.readByte();
			Object obj = null;
			if (kind == TEXT) obj = DataIO.readString(in);
			else if (kind == BYTES) obj = new ILMime(DataIO.readBytes(in));
			else if (kind != NULL) throw new IOException("unknown element kind " + kind);
			elem[i] = new FieldElement(obj);
		}
	}

	/**
	 * Appends an element holding obj.
	 */
	public void addElement(Object obj)
	{
		FieldElement[] grown = new FieldElement[elem.length + 1];
		System.arraycopy(elem, 0, grown, 0, elem.length);
		grown[elem.length] = new FieldElement(obj);
		elem = grown;
	}

	/**
	 * Writes the type and the elements; an element that is neither text nor bytes is written as
	 * its toString() text.
	 */
	public void write(BeeOutputStream out) throws IOException
	{
		out.writeInt(fldType);
		int count = (elem == null) ? 0 : elem.length;
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			Object obj = (elem[i] == null) ? null : elem[i].obj;
			if (obj == null) {
				out.writeByte(NULL);
			} else if (obj instanceof byte[]) {
				out.writeByte(BYTES);
				DataIO.writeBytes(out, (byte[]) obj);
			} else if (obj instanceof ILMime) {
				out.writeByte(BYTES);
				DataIO.writeBytes(out, ((ILMime) obj).getData());
			} else {
				out.writeByte(TEXT);
				DataIO.writeString(out, obj.toString());
			}
		}
	}
}
