// Stand-in for the framework's system identity of a message set: group class, group id and
// server id, written as three ints.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * System identity of a message set.
 */
public class SysID
{
	public int	groupClass = 0;
	public int	groupId = 0;
	public int	serverId = 0;

	public SysID() {}

	public SysID(BeeInputStream in) throws IOException
	{
		groupClass = in.readInt();
		groupId = in.readInt();
		serverId = in.readInt();
	}

	public void write(BeeOutputStream out) throws IOException
	{
		out.writeInt(groupClass);
		out.writeInt(groupId);
		out.writeInt(serverId);
	}
}
