package com.cynonex.jonec.message;

/**
 * A message of the IDX line protocol: header (IDXEQ or IDXDR), message type,
 * session (engine connection) name and the FIX message itself.
 */
public abstract class IDXFixMessage {

	protected String header;
	protected String msgType;
	protected String sessionName;
	protected String fixMessage;

	public IDXFixMessage(String header, String msgType) {
		this.header = header;
		this.msgType = msgType;
		this.sessionName = "";
		this.fixMessage = "";
	}

	/**
	 * Fills the message from the parts of a received line.
	 */
	public void SetMessageString(String[] parts) {
		header = parts[IDXFixConstant.IDX_HEADER];
		msgType = parts.length > IDXFixConstant.IDX_MSGTYPE ? parts[IDXFixConstant.IDX_MSGTYPE] : msgType;
		sessionName = parts.length > IDXFixConstant.IDX_SESSION ? parts[IDXFixConstant.IDX_SESSION] : "";
		fixMessage = parts.length > IDXFixConstant.IDX_FIXMESSAGE ? parts[IDXFixConstant.IDX_FIXMESSAGE] : "";
	}

	/**
	 * @return the line (without line end) that carries this message.
	 */
	public String GetMessageString() {
		char sep = IDXFixConstant.IDXFixTagSeparator;
		return header + sep + msgType + sep + sessionName + sep + fixMessage;
	}

	public String GetSessionName() {
		return sessionName;
	}

	public void SetSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String GetFIXMessage() {
		return fixMessage;
	}

	/**
	 * Sets the FIX message; the message type is taken from its tag 35.
	 */
	public void SetFIXMessage(String fixMessage) {
		this.fixMessage = fixMessage;
		String type = getFIXMsgType(fixMessage);
		if (type != null) {
			msgType = type;
		}
	}

	public String GetMsgType() {
		return msgType;
	}

	/**
	 * @return the value of tag 35 of a FIX message string, or null.
	 */
	protected static String getFIXMsgType(String fix) {
		int start;
		if (fix.startsWith("35=")) {
			start = 3;
		} else {
			start = fix.indexOf("\u000135=");
			if (start < 0) {
				return null;
			}
			start += 4;
		}
		int end = fix.indexOf('\u0001', start);
		return end < 0 ? fix.substring(start) : fix.substring(start, end);
	}
}
