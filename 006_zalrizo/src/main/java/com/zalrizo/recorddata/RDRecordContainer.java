/*
 * Wraps one record with its topic name so both travel together through IExternalizable streams.
 * Writing puts the topic, the record's runtime class name and the record's own data under a lock
 * the creator may share; reading takes the same three in order, checks that the named class
 * implements IRDRecord before creating it, lets the record read itself and clears its magic flags.
 * Read failures are logged and rethrown, reflective ones wrapped in IOException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

public class RDRecordContainer implements IExternalizable {
	
	/**
	 * lock_ is used as given, so passing an object other code synchronizes on makes writeExternal
	 * wait for that code.
	 */
	public RDRecordContainer (IRDRecord record, String topicName, Object lock) {
		record_ = record;
		topicName_ = topicName;
		lock_ = lock;
	}
	
	/**
	 * Used for reading from a stream; a private lock is made because writeExternal always
	 * synchronizes on lock_.
	 */
	public RDRecordContainer () {
		lock_ = new Object ();
	}
	
	public IRDRecord getRecord () {
		return record_;
	}
	
	public String getTopicName () {
		return topicName_;
	}
	
	public void writeExternal (ObjectOutput out) throws IOException {
		synchronized (lock_) {
			UtilityFunctions.writeString (out, topicName_);
			UtilityFunctions.writeString (out, record_.getClass().getName());
			record_.writeExternal (out);
		}
	}
	
	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
		readExternal (in, new StringBuilder ());
	}
	
	/**
	 * Mirrors the write order; the class is checked before createInstance, so no object of a
	 * non-record class is built. InvalidClassException from the check is an IOException and passes
	 * through the first catch.
	 */
	public void readExternal (ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		topicName_ = UtilityFunctions.readString (in, reusableBuffer);
		String className = UtilityFunctions.readString (in, reusableBuffer);
		try {
			checkRecordClass (className);
			record_ = (IRDRecord) UtilityFunctions.createInstance(className);
			record_.readExternal (in, reusableBuffer);
			if (record_ instanceof RDRecord) {
				((RDRecord)record_).clearMagicFlags ();
			}
		} catch (IOException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw ex;
		} catch (InstantiationException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw new IOException (ex);
		} catch (IllegalAccessException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw new IOException (ex);
		} catch (InvocationTargetException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw new IOException (ex);
		} catch (NoSuchMethodException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw new IOException (ex);
		} catch (ClassNotFoundException ex) {
			GlobalSystem.getLogFacility ().error ().write (ex);
			throw ex;
		}
	}

	/**
	 * Loads without initializing, so static initializers do not run when the check fails; the
	 * thread's context loader is tried first, or this class's loader when there is none, then this
	 * class's loader on failure.
	 */
	private static void checkRecordClass (String className) throws ClassNotFoundException, InvalidClassException {
		Class<?> cls;
		final ClassLoader contextLoader = Thread.currentThread ().getContextClassLoader ();
		try {
			cls = Class.forName (className, false, contextLoader != null ? contextLoader : RDRecordContainer.class.getClassLoader ());
		} catch (ClassNotFoundException ex) {
			cls = Class.forName (className, false, RDRecordContainer.class.getClassLoader ());
		}
		if (! IRDRecord.class.isAssignableFrom (cls)) {
			throw new InvalidClassException (className, "not an " + IRDRecord.class.getName ());
		}
	}

	private IRDRecord record_;
	private String topicName_;
	private Object lock_;
}
