// Stand-in for the framework's MIME element: holds the raw bytes of one data element.
package com.telnovik.message.data;

/**
 * Raw data of an element, such as a picture.
 */
public class ILMime
{
	private byte[]	data = null;

	public ILMime(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}
}
