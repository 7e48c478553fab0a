/*
 * Settings for one provider: its name, whether it is the process's internal one, whether it
 * proxies another named provider, and whether its results may be cached.
 */
package com.zalrizo.security.provider;

/**
 * Configuration of one permission provider of the security system.
 */
public interface IPermissionProviderConfigProvider
{
	public String getPermissionProviderName();

	/**
	 * @return true if the provider is the one the security service uses in this process
	 */
	public boolean isInternal();

	/**
	 * @return true if the provider is a proxy of the provider named by getSourceProviderName
	 */
	public boolean isProxy();

	public String getSourceProviderName();

	public boolean isCacheable();
}
