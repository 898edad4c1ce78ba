// Stand-in for the framework's message set: header, system identity, message identity,
// definitions and data, written in that order.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * A message set. Any set reads back through MsgSet(BeeInputStream) whatever its kind.
 */
public class MsgSet
{
	public MsgHeader	msgHeader = null;
	public MsgDef		msgDef = null;
	public MsgData		msgData = null;
	protected SysID		sysId = null;
	protected MsgID		msgId = null;

	/**
	 * A new set with empty definitions and data.
	 */
	public MsgSet(MsgHeader header, MsgID id)
	{
		msgHeader = header;
		msgId = id;
		sysId = new SysID();
		msgDef = new MsgDef();
		msgData = new MsgData();
	}

	public MsgSet(BeeInputStream in) throws IOException
	{
		msgHeader = new MsgHeader(in);
		sysId = new SysID(in);
		msgId = new MsgID(in);
		msgDef = new MsgDef(in);
		msgData = new MsgData(in);
	}

	public void write(BeeOutputStream out) throws IOException
	{
		msgHeader.write(out);
		sysId.write(out);
		msgId.write(out);
		msgDef.write(out);
		msgData.write(out);
	}

	public int getGroupClass()
	{
		return sysId.groupClass;
	}

	public int getGroupId()
	{
		return sysId.groupId;
	}

	public int getServerId()
	{
		return sysId.serverId;
	}
}
