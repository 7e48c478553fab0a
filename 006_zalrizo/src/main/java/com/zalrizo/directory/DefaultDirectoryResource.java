/*
 * Holds one byte array as a directory resource and serializes it as a single compressed object.
 * writeExternal zips the array at best compression and writes it, and readExternal reads that
 * object back, unzips it and stores it through setDirectoryValue, so the two must stay in step.
 * valueOf reuses an instance that already has this type and otherwise builds one from the other
 * resource's value.
 */
package com.zalrizo.directory;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.zip.Deflater;

/**
 * DefaultDirectoryResource is default implementation of IDirectoryResource interface.
 * It just stores and retrieves byte[] value.
 * @see IDirectoryResource
 */
public class DefaultDirectoryResource implements IDirectoryResource, IExternalizable {

	private byte[] value_ = null;
	
	public DefaultDirectoryResource() {
	}
	
	public DefaultDirectoryResource( byte[] valueForDirectory ) {
		value_ = valueForDirectory;
	}

	public DefaultDirectoryResource( IDirectoryResource origin) {
		value_ = origin.getDirectoryValue();
	}

	/**
	 * Returns byte[] value stored in this resource.
	 * @see com.zalrizo.directory.IDirectoryResource#getDirectoryValue()
	 */
	public byte[] getDirectoryValue() {
		return value_;
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(UtilityFunctions.zipObj(getDirectoryValue(), Deflater.BEST_COMPRESSION));
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		readExternal(in, new StringBuilder());
	}

	/**
	 * Reads exactly one object, which must be a byte array in the zipped form that writeExternal
	 * wrote; any other type fails the cast with ClassCastException.
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		setDirectoryValue((byte[])UtilityFunctions.unZipObj((byte[])in.readObject()));
	}

	/**
	 * A subclass instance such as DirectoryResourceCachable is returned as it is, so its extra
	 * state is kept; any other resource is wrapped around its current value.
	 */
	public static DefaultDirectoryResource valueOf(IDirectoryResource res){
		if (res instanceof DefaultDirectoryResource)
			return (DefaultDirectoryResource)res;
		return new DefaultDirectoryResource(res);
	}

	protected void setDirectoryValue(byte[] newValue) {
		value_ = newValue;
	}

}
