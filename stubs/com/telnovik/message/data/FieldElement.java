// Stand-in for the framework's field element: one value of a data field.
package com.telnovik.message.data;

/**
 * One element of a field. obj is a String, an ILMime, a byte[] or null.
 */
public class FieldElement
{
	public Object	obj = null;

	public FieldElement(Object obj)
	{
		this.obj = obj;
	}
}
