/*
 * Carries two string arrays, object implementation names and topic names, through both Java
 * serialization and the IExternalizable interface with one format. Writing puts the implementation
 * list first and the topic list second, and reading follows that order, so both sides must change
 * together.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Holds the object implementation names and the topic names.
 */
public final class ESInitializationInfoHolder implements Cloneable, IExternalizable
{
	private String[] objectImplList_;
	private String[] topicNameList_;
	
	/**
	 * @return list of object implementations, may be null
	 */
	public final String[] getObjectImplList()
	{
		return objectImplList_;
	}
	
	/**
	 * @param objectImplList list of object implementations
	 */
	public final void setObjectImplList(String[] objectImplList)
	{
		objectImplList_ = objectImplList;
	}
	
	/**
	 * @return list of topic names
	 */
	public final String[] getTopicNameList()
	{
		return topicNameList_;
	}

	/**
	 * @param topicNameList list of topic names
	 */
	public final void setTopicNameList(String[] topicNameList)
	{
		topicNameList_ = topicNameList;
	}
	
	/**
	 * Copies each array into a new one so the clone and the original can be changed independently;
	 * the strings themselves are shared, and null arrays stay null.
	 */
	public final Object clone()
	{
		try
		{
			ESInitializationInfoHolder peer = (ESInitializationInfoHolder)super.clone();
			if(null != peer.objectImplList_)
			{
				String[] listCopy = new String[peer.objectImplList_.length];
				for(int i = peer.objectImplList_.length - 1; 0 <= i; --i)
					listCopy[i] = peer.objectImplList_[i];
				peer.objectImplList_ = listCopy;
			}
			if(null != peer.topicNameList_)
			{
				String[] listCopy = new String[peer.topicNameList_.length];
				for(int i = peer.topicNameList_.length - 1; 0 <= i; --i)
					listCopy[i] = peer.topicNameList_[i];
				peer.topicNameList_ = listCopy;
			}
			return peer;
		}
		catch (CloneNotSupportedException ex)
		{
			EventService.getLogFacility().error().write(ex);
		}
		return null; // this must never happen
	}
	
	public final void writeExternal(ObjectOutput out) throws IOException
	{
		UtilityFunctions.writeStringArray(out, objectImplList_);
		UtilityFunctions.writeStringArray(out, topicNameList_);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Uses a fresh builder; callers reading many holders can pass their own to the
		// two-argument form.
		this.readExternal(in, new StringBuilder());
	}
	
	public final void readExternal(ObjectInput in, StringBuilder reusableBuilder) 
			throws IOException, ClassNotFoundException
	{
		objectImplList_ = UtilityFunctions.readStringArray(in, reusableBuilder);
		topicNameList_ = UtilityFunctions.readStringArray(in, reusableBuilder);
	}

	/**
	 * Standard serialization routes to the externalizable format, so both paths produce the same
	 * stream contents.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		this.writeExternal(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		this.readExternal(in, new StringBuilder());
	}
}
