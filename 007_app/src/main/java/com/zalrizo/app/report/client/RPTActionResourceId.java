/*
 * Identifies an action resource by kind (actions or properties), preset and default flags, the
 * frame type held by the superclass, and an optional full name. The derive methods build related
 * identifiers that keep the flags and frame type; deriveRelatedId and derivePreset drop the full
 * name, while deriveIncludeId replaces it.
 */
package com.zalrizo.app.report.client;

public class RPTActionResourceId extends RPTFrameTypeResourceId {

	public enum ResourceId {
		Actions, Properties
	}

	private ResourceId resourceId;
	
	private boolean preset;
	
	private boolean defaultResource;

	private String fullName;
	
	public RPTActionResourceId(ResourceId resourceId,  boolean preset, boolean defaultResource, String frameType) {
		super(frameType);
		this.resourceId = resourceId;
		this.preset = preset;
		this.defaultResource = defaultResource; 
	}
	
	public RPTActionResourceId(ResourceId resourceId, boolean preset,  boolean defaultResource, String frameType, String fullName) {
		this(resourceId, preset, defaultResource, frameType);
		this.fullName = fullName;
	}

	/**
	 * Only the full name is set; kind and frame type are null and both flags false.
	 */
	public RPTActionResourceId(String fullName) {
		this(null, false, false, null);
		this.fullName = fullName;
	}

	public RPTActionResourceId deriveRelatedId(ResourceId resourceId) {
		return new RPTActionResourceId(resourceId, isPreset(), isDefault(), getFrameType());
	}

	public RPTActionResourceId deriveIncludeId(String fullName) {
		return new RPTActionResourceId(getResorceId(), isPreset(), isDefault(), getFrameType(), fullName);
	}

	/**
	 * Keeps kind, default flag and frame type, forces preset to true and clears the full name.
	 */
	public RPTActionResourceId derivePreset() {
		return new RPTActionResourceId(getResorceId(), true, isDefault(), getFrameType(), null);
	}

	public boolean isPreset() {
		return preset;
	}

	public boolean isDefault() {
		return defaultResource;
	}
	
	public ResourceId getResorceId() {
		return resourceId;
	}

	public String getFullName() {
		return fullName;
	}
	
	@Override
	public String toString() {
		return "ResID: " + resourceId + "; preset=" + preset + "; dflt=" + defaultResource + "; full=" + fullName;
	}
	
}
