// Stand-in for the framework's message identity: the application name of a message set (for a
// mail, its subject).
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * Identity of a message set. appName may be null.
 */
public class MsgID
{
	public String	appName = null;

	public MsgID(String appName)
	{
		this.appName = appName;
	}

	public MsgID(BeeInputStream in) throws IOException
	{
		appName = DataIO.readString(in);
	}

	public void write(BeeOutputStream out) throws IOException
	{
		DataIO.writeString(out, appName);
	}
}
