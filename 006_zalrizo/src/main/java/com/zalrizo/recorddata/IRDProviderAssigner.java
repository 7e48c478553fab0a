package com.zalrizo.recorddata;

/**
 * IRDProviderAssigner is used by facility to assign requested names to
 * providers.
 */
public interface IRDProviderAssigner {

	/**
	 * Initializes provider assigner.
	 *
	 * @param providers
	 *            the providers
	 */
	void initialize(RDProvider[] providers);

	/**
	 * Checks whether name is assigned to provider.
	 *
	 * @param name
	 *            the name to check
	 * @param provider
	 *            the provider to check
	 * @return <code>true</code> if name is assigned to provider, and
	 *         <code>false</code> if name is not assigned to provider
	 */
	boolean isNameForProvider(String name, RDProvider provider);

}
