/*
 * Adds a modification time to a directory resource. The time is written as a long after the zipped
 * value from the superclass, so readExternal must read the value first and the long second, as it
 * does.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DefaultDirectoryResource;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DirectoryResourceCachable is directory resource with stored last modification time.
 * @see DirectoryCache
 */

public class DirectoryResourceCachable extends DefaultDirectoryResource {

	/**
	 * Stays 0 after the no-argument constructor until readExternal sets it from the stream.
	 */
	private long modificationTime_;
	
	public DirectoryResourceCachable() { }
	
	public DirectoryResourceCachable( long modificationTime, byte[] value ) {
		super( value );
		modificationTime_ = modificationTime;
	}

	public long getModificationTime() {
		return modificationTime_;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeLong(modificationTime_);		
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		 readExternal(in, new StringBuilder());
	}

	@Override
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		 super.readExternal(in, reusableBuffer);
		 modificationTime_ = in.readLong();
	}

}
