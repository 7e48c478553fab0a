/*
 * Event carrying a data object addressed to a topic. Both are held as plain objects and serialized
 * after the base event data.
 */
package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Event, aimed at sending data to topic(s)
 */
public class RPTTopicEvent
  extends RPTEvent
{
	static final long serialVersionUID =  -8252348724218457864L;

	/**
	 * Creates event
	 */
	public RPTTopicEvent()
	{
	}

	/**
	 * Creates event
	 * @param source Event source. Can be null
	 * @param topic Topic name
	 * @param data Data object
	 * @param volatileData Are fields of the updated object volatile
	 */
	public RPTTopicEvent(Object source, Object topic,
						 Object data, boolean volatileData)
	{
		super(source, volatileData);
		topic_ = topic;
		data_ = data;
	}

	public Object getTopic()
	{
		return topic_;
	}

	public Object getData()
	{
		return data_;
	}

	// IExternalizable support

	public void writeExternal(ObjectOutput out)
	  throws IOException
	{
		super.writeExternal(out);
		// Topic and then data are written with writeObject, so both must be serializable at
		// runtime. readExternal reads them back in the same order.
		out.writeObject(topic_);
		out.writeObject(data_);
	}

	public void readExternal(ObjectInput in,
								StringBuilder reusableBuffer)
	  throws IOException, ClassNotFoundException
	{
		super.readExternal(in, reusableBuffer);
		topic_ = in.readObject();
		data_ = in.readObject();
	}

	private Object topic_;
	private Object data_;

}
