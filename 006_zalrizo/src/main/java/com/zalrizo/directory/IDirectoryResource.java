package com.zalrizo.directory;

/**
 * A value kept in the directory: the raw bytes stored under a resource name.
 * @see DefaultDirectoryResource
 */
public interface IDirectoryResource {

	/**
	 * @return byte[] value of this resource.
	 */
	public byte[] getDirectoryValue();
}
