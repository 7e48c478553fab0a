package com.zalrizo.recorddata.report;

/**
 * The <code>IRDSubscriptionIdBuilder</code> class is used to
 * compute an identifier out of the field identifiers provided
 * for a subscription.
 *
 */
public interface IRDSubscriptionIdBuilder
{

	/** The subscription identifier builder configuration name. */
	public static final String CFG_RD_SUBSCRIPTION_ID_BUILDER =
		"SubscriptionIdBuilder";

	/**
	 * Constructs a single record identifier out of the incoming
	 * field identifiers.
	 *
	 * @param  subscriptionFieldIds The subscription fields identifiers,
	 *                              values can be <code>null</code> if
	 *                              undefined.
	 *
	 * @return The single sum identifier for a given subscription subset
	 *         of fields, if any of the given ids are <code>null</code>,
	 *         then the returning value is <code>null</code>.
	 */
	public Object composeSubscriptionIdentifier (Object[] subscriptionFieldIds);

}
