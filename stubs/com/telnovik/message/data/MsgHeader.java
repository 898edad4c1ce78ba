// Stand-in for the framework's message header: addresses, priority, time stamp, flags and
// options of a message set, written field by field.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * Header of a message set. Any of its strings may be null.
 */
public class MsgHeader
{
	public String	sendId = null;
	public String	sendAddr = null;
	public String	recvId = null;
	public String	recvAddr = null;
	public String	sendHiveAddr = null;
	public String	recvHiveAddr = null;
	public byte		priority = 0;
	public long		timestamp = 0;
	public short	flags = 0;
	public short	options = 0;
	public byte		sendAddrType = 0;
	public byte		recvAddrType = 0;

	/**
	 * A new header, stamped with the current time.
	 */
	public MsgHeader(String recvId, String recvAddr, String sendId, String sendAddr,
			byte priority, short options)
	{
		this.recvId = recvId;
		this.recvAddr = recvAddr;
		this.sendId = sendId;
		this.sendAddr = sendAddr;
		this.priority = priority;
		this.options = options;
		this.timestamp = System.currentTimeMillis();
	}

	public MsgHeader(BeeInputStream in) throws IOException
	{
		sendId = DataIO.readString(in);
		sendAddr = DataIO.readString(in);
		recvId = DataIO.readString(in);
		recvAddr = DataIO.readString(in);
		sendHiveAddr = DataIO.readString(in);
		recvHiveAddr = DataIO.readString(in);
		priority = in.readByte();
		timestamp = in.readLong();
		flags = in.readShort();
		options = in.readShort();
		sendAddrType = in.readByte();
		recvAddrType = in.readByte();
	}

	public void write(BeeOutputStream out) throws IOException
	{
		DataIO.writeString(out, sendId);
		DataIO.writeString(out, sendAddr);
		DataIO.writeString(out, recvId);
		DataIO.writeString(out, recvAddr);
		DataIO.writeString(out, sendHiveAddr);
		DataIO.writeString(out, recvHiveAddr);
		out.writeByte(priority);
		out.writeLong(timestamp);
		out.writeShort(flags);
		out.writeShort(options);
		out.writeByte(sendAddrType);
		out.writeByte(recvAddrType);
	}
}
