/*
 * Lists the assistant names, then the report names held by any one assistant.
 */
package com.zalrizo.report.distribution.domain;

/**
 * Tells which assistants are registered with a domain manager and which reports they hold.
 */
public interface IRPTDomainRegistrationInfoProvider {
	public String[] getDomainManagerAssistantNames();

	public String[] getReportNamesOnAssistant(String assistantName);
}
