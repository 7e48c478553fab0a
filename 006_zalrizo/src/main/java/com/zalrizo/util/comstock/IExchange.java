/*
 * Exchange identity: provider id, application id and country.
 */
package com.zalrizo.util.comstock;

/**
 * An exchange known both by the provider's id and by the application's id.
 */
public interface IExchange
{
	public Object getProviderId();

	public String getAppId();

	public String getCountry();
}
