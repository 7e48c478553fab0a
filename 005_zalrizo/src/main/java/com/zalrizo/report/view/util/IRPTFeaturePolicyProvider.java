package com.zalrizo.report.view.util;

/**
 * Provides a reference to a {@link RPTFeaturePolicy}
 */
public interface IRPTFeaturePolicyProvider {
	/**
	 * Returns the feature policy that applies to this provider.
	 */
	public RPTFeaturePolicy getFeaturePolicy();
}
