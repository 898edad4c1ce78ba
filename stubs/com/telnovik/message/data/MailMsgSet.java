// Stand-in for the framework's mail message set: a message set whose MsgID keeps the subject
// and whose SysID carries the mail group class.
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;

import java.io.IOException;

/**
 * A mail. The subject is kept as the MsgID's appName.
 */
public class MailMsgSet extends MsgSet
{
	/** group class given to the SysID of a new mail */
	private static final int	MAIL_GROUP_CLASS = 2;

	public MailMsgSet(MsgHeader header, String subject)
	{
		super(header, new MsgID(subject));
		sysId.groupClass = MAIL_GROUP_CLASS;
	}

	public MailMsgSet(BeeInputStream in) throws IOException
	{
		super(in);
	}

	public String getSender()
	{
		return msgHeader.sendId;
	}

	public String getDomain()
	{
		return msgHeader.sendAddr;
	}
}
