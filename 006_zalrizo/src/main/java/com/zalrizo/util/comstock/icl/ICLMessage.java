/*
 * Holds one protocol message as an id and raw bytes. Text is encoded to bytes on construction and
 * decoded again on each getStringData call, both times with the platform default charset.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.IMessage;

public class ICLMessage implements IMessage {

	protected byte[] data_;

	protected int messageId_;

	public ICLMessage(int messageId, String data) {
		this(messageId, data.getBytes());
	}

	public ICLMessage(int messageId, byte[] data) {
		messageId_ = messageId;
		data_ = data;
	}

	public byte[] getData() {
		return data_;
	}

	public String getStringData() {
		return new String(data_);
	}

	/**
	 * @see com.zalrizo.util.comstock.IMessage#getMessageId()
	 */
	public int getMessageId() {
		return messageId_;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getStringData();
	}

}
