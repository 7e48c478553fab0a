/*
 * Describes one user or report action as a serializable value: an int type code, the acting
 * UserTicket, a subject and optional second subject, a time and a process identifier.
 * RPTSystemUsersReport turns these into log records. toString renders them, using the type code as
 * an index into STRING_PRESENTATIONS. Only the six-argument constructor sets the second subject,
 * which connect and disconnect transactions use for the report being listened to.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.util.UserTicket;

import java.io.Serializable;
import java.util.Date;

public class RPTUserTransaction implements Serializable
{
	public static final int START_LISTENING_REPORT = 0;
	public static final int STOP_LISTENING_REPORT = 1;
	public static final int REPORT_IS_REGISTERED = 2;
	public static final int REPORT_IS_UNREGISTERED = 3;
	public static final int CONNECT_REPORTS = 4;
	public static final int DISCONNECT_REPORTS = 5;
	 
	/**
	 * toString indexes this by type code, so entry order must match constants 0 to 5 and a new
	 * type needs its own entry here.
	 */
	public static final String[] STRING_PRESENTATIONS = new String[]{
			"User started listening for report",
			"User stopped listening for report",
			"User registered report",
			"User unregistered report",
			"User connected reports",
			"User disconnected reports"
							};
	private UserTicket user_;
	private Date time_;
	private String processIdentifier_;
	/**
	 * RPTSystemUsersReport casts this to String and uses it as the report name in records.
	 */
	private Object subject_;
	private Object secondSubject_;
	private int type_;
	
	public RPTUserTransaction(int type_p,
		UserTicket user_p,
		Object subject_p,
		Date time_p,
		String processIdentifier_p
		)
	{
		super();
		if(type_ < 0 || type_ >= STRING_PRESENTATIONS.length)
			throw new IllegalArgumentException("Unknown transaction type=" + type_p);
		this.type_ = type_p;
		this.user_ = user_p;
		this.subject_ = subject_p;
		this.time_ = time_p;
		this.processIdentifier_ = processIdentifier_p;
	}

	public RPTUserTransaction(int type_p,
		UserTicket user_p,
		Object subject_p,
		Object secondSubject_p, 
		Date time_p,
		String processIdentifier_p
		)
	 {
		// Delegates, then adds the second subject; the five-argument form leaves it null.
		this(type_p, user_p, subject_p, time_p, processIdentifier_p);
		this.secondSubject_ = secondSubject_p;
	}

	public int getType()
	{
		return this.type_;
	}

	public UserTicket getUser()
	{
		return this.user_;
	}

	public Object getSubject()
	{
		return this.subject_;
	}

		public Object getSecondSubject()
	{
		return this.secondSubject_;
	}

	public Date getTime()
	{
		return this.time_;
	}

	public String getProcessIdentifier()
	{
		return this.processIdentifier_;
	}

	public String toString() 
	{
		StringBuffer result = new StringBuffer("User transaction:[ ");
		result.append("type = \"");
		// A type code outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
		result.append(STRING_PRESENTATIONS[getType()]);
		result.append("\" ");
		
		result.append("user = \"");
		result.append(getUser());
		result.append("\" ");

		result.append("subject = \"");
		result.append(getSubject());
		result.append("\" ");

		// The second subject is printed only when it was set.
		if(this.secondSubject_ != null)
		{
			result.append("secondSubject = \"");
			result.append(getSecondSubject());
			result.append("\" ");
		}

		result.append("processId = \"");
		result.append(getProcessIdentifier());
		result.append("\" ");

		result.append("]");
		return result.toString();
	}
}
