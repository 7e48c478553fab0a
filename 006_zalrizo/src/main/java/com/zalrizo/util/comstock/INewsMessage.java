/*
 * News message with fields addressed by tag, its source, its sequence number, and whether its last
 * part has arrived.
 */
package com.zalrizo.util.comstock;

/**
 * A news message, possibly received in several parts.
 */
public interface INewsMessage extends IMessage
{
	public IField getField(int tag);

	public IField[] getFields();

	public boolean isLastPartPresent();

	public String getSource();

	public long getSeqNumber();
}
