/*
 * Carries one provider's status change within a named facility group, as a plain event object with
 * a status, provider name and alias, group name and an availability flag. Most values come in
 * through the constructor and are read back with getters. A few setters let the status, provider
 * name, group name and availability be changed after creation.
 */
package com.zalrizo.view.statusbar.rdf;

import java.util.EventObject;

public class RDFacilityGroupProviderStatusEvent extends EventObject {
	
	private static final long serialVersionUID = 1L;
	private String status;
	private String providerName;
	private String providerAlias;
	private String facilityGroupName;
	
	/**
	 * Starts as true for every new event and changes only through the package-private setter
	 * below.
	 */
	private boolean facilityAvailable = true;
	
	/**
	 * Parameter order differs from field order: status, then group name, then provider name, then
	 * alias.
	 */
	public RDFacilityGroupProviderStatusEvent(Object source, String status, String facilityGroupName, 
	        String providerName, String providerAlias) {
		super(source);
		this.status = status;
		this.providerName = providerName;
		this.facilityGroupName = facilityGroupName;
		this.providerAlias = providerAlias;
	}
	
	void setFacilityAvailability(boolean facilityAvailable) {
	    this.facilityAvailable = facilityAvailable;
	}
	
    boolean isFacilityAvailable() {
        return facilityAvailable;
    }	
	
	public String getStatus() {
		return status;
	}
	
	
	public String getProviderName() {
		return providerName;
	}
	

	public String getProviderAlias() {
		return providerAlias;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setStatus(String status) {
		this.status = status;
	}	

	
	public String getFacilityGroupName() {
		return facilityGroupName;
	}
	

	/**
	 * Replaces the value returned by getFacilityGroupName.
	 */
	public void setFacilityName(String facilityGroupName) {
		this.facilityGroupName = facilityGroupName;
	}	

}
