/*
 * JMS_MODE_PRESENTATIONS follows the javax.jms.Session constants, from SESSION_TRANSACTED as 0 to
 * DUPS_OK_ACKNOWLEDGE as 3, so a getJMSSessionMode value indexes its name.
 */
package com.zalrizo.report.distribution.config;

/**
 * Settings of the report proxies.
 */
public interface IRPTReportProxyConfigProvider {
	/**
	 * Names of the JMS session modes, by mode value.
	 */
	public static final String[] JMS_MODE_PRESENTATIONS = new String[] {
		"SESSION_TRANSACTED", "AUTO_ACKNOWLEDGE", "CLIENT_ACKNOWLEDGE", "DUPS_OK_ACKNOWLEDGE" };

	public boolean shouldCreateThreadPerListener();

	public int getJMSSessionMode();
}
