package com.zalrizo.report;

import com.zalrizo.report.util.IRPTMetaInfoContainer;

/**
 * An interface that describes the properties of a report specification.
 * The report specification contains properties (meta information) other than
 * root element specification.
 */
public interface IRPTReportSpec extends IRPTElementSpec, IRPTMetaInfoContainer
{
	/**
	 * Keys into this spec's meta information. The values are held through IRPTMetaInfoContainer.
	 */
	public static final String META_KEY_ORIGINAL_RESOURCE = "originalResource";
	public static final String META_KEY_DO_NOT_AUTO_REMOVE = "doNotAutoRemove";
	
    /**
     * Returns the name of this report.
     * 
     * @return a report name, cannot be <code>null</code> or empty.
     */
    public String getReportName();
    
    /**
     * Assigns a new name to this report.
     * 
     * @param name a new name for this report.
     */
    public void setReportName(String name);

    /**
     * Sets a meta value of the report.
     *
     * @param key the key of the meta value.
     * @param value the value.
     */
    public void setMetaValue(String key, Object value);
}
