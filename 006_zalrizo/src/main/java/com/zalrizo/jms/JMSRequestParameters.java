package com.zalrizo.jms;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/**
 * Used to denote specific parameters for a JMS request.
 *
 */
public final class JMSRequestParameters implements Cloneable {
    /** Connection factory name. */
    private String connectionFactoryName_;

    /** Name of the installation of a concrete implementation of the JMS provider. */
    private String installationName_;

    /**
     * Connection name (as specified in the JMSConnectionConfig.getName())
     * used for obtaining the JMS connection instance.
     */
    private String connectionName_;

    /** Username for JMS server security. */
    private String username_;

    /** Password for JMS server security. */
    private String password_;

    /**
     * Additional supplementary information contained in a XMLData instance,
     * this is at times usable when performing custom parameter manipulations.
     */
    private XMLData supplementaryInfo_;

    /** JMS provider kind. */
    private String providerKind_;

    /** The kind of connection desired (queue or topic). */
    private String connectionType_;

    /** Creates a default instance of this object. */
    public JMSRequestParameters() { this(null); }

    /**
     * Creates the request parameter instance, initialized via
     * the <code>requestData</code> of information therein.
     *
     * @param requestData XMLData containing information for the request.
     */
    public JMSRequestParameters(XMLData requestData) {
        // Null data leaves every field null except the connection type. JMSSystem and
        // JMSProviderInstallation fill in the missing values later.
        if(null != requestData) {
            setProviderKind(requestData.getAttributeStringValue("providerKind", null));

            // Obtain the installation name from the "installationName" attribute.
            setInstallationName(requestData.getAttributeStringValue("installationName", null));

            // The "connectionType" attribute determines the connection type, falling back to the
            // element name; anything but a queue is a topic.
            String connectionType = requestData.getAttributeStringValue("connectionType", requestData.getName());
            // Only exactly "Queue" is a queue.
            if(connectionType.equals("Queue")) {
                setConnectionType("Queue");
            }
            else {
                setConnectionType("Topic");
            }

            // The defaults here are fields that are still null during construction, so absent
            // attributes leave them null.
            setConnectionFactoryName(requestData.getAttributeStringValue("connectionFactoryName", connectionFactoryName_));

            // "connectionName" takes precedence over "name". toXMLData writes both, so a round
            // trip keeps the connection name.
            setConnectionName(requestData.getAttributeStringValue("connectionName", requestData.getAttributeStringValue("name", connectionName_)));

            // Set the security parameters.
            setUsername(requestData.getAttributeStringValue("username", null));
            // The username and password have no defaults, so absent attributes leave them null.
            setPassword(requestData.getAttributeStringValue("password", null));
        }
        else {
            setConnectionType("Topic");
        }
    }

    /**
     * Sets the JMS provider's "kind" to be used in obtaining the request.
     *
     * @param providerKind JMS provider "kind".
     */
    public final void setProviderKind(String providerKind) { providerKind_ = providerKind; }

    /** Retrieves the request parameter's provider "kind". */
    public final String getProviderKind() { return providerKind_; }

    /**
     * Sets the installation name to be used in obtaining the request.
     *
     * @param installationName Installation name.
     */
    public final void setInstallationName(String installationName) { installationName_ = installationName; }

    /** Retrieves the request parameter's installation name. */
    public final String getInstallationName() { return installationName_; }

    /**
     * Sets the connection factory name used for obtaining the connection instance.
     *
     * @param connectionFactoryName Connection factory name.
     */
    public final void setConnectionFactoryName(String connectionFactoryName) { connectionFactoryName_ = connectionFactoryName; }

    /** Retrieves the request parameter's connection factory name. */
    public final String getConnectionFactoryName() { return connectionFactoryName_; }

    /**
     * Sets the connection type ("Queue" or "Topic").
     *
     * @param connectionType Connection type.
     */
    public final void setConnectionType(String connectionType) {
        connectionType_ = connectionType;
    }

    /** Retrieves the request parameter's connection type. */
    public final String getConnectionType() { return connectionType_; }

    /**
     * Sets the connection name (<code>JMSConnectionConfig.getName()</code>)
     * used for obtaining the JMS connection instance.
     *
     * @param connectionName JMS connection name.
     * @see JMSConnectionConfig
     */
    public final void setConnectionName(String connectionName) {
        connectionName_ = connectionName;
    }

    /** Retrieves the JMS connection name. */
    public final String getConnectionName() { return connectionName_; }

    /**
     * Sets the JMS server security user name.
     *
     * @param username Security user name.
     */
    public final void setUsername(String username) { username_ = username; }

    /**
     * JMS server security user name.
     */
    public final String getUsername() { return username_; }

    /**
     * Sets the JMS server security password.
     *
     * @param password Security password.
     */
    public final void setPassword(String password) { password_ = password; }

    /** JMS server security password. */
    public final String getPassword() { return password_; }

    /**
     * Sets the supplementary request parameter information
     * encapsulated via a XMLData instance.
     *
     * @param info Supplementary request parameter info.
     */
    public final void setSupplementaryData(XMLData info) { supplementaryInfo_ = info; }

    /**
     * Retrieves the supplementary request parameter
     * information encapsulated via a XMLData instance.
     */
    public final XMLData getSupplementaryData() { return supplementaryInfo_; }

    /** Retrieves a string representation of this object. */
    public final String toString() {
        // The username, password and supplementary data are left out of this string.
        return "providerKind='" + providerKind_  +
                "', installationName='" + installationName_   +
                "', connectionType='" + connectionType_   +
                "', connectionFactoryName='" + connectionFactoryName_ +
                "', connectionName='" + connectionName_   +
                "'.";
    }

    /** Creates a clone of this object. */
    public Object clone() {
        // Strings are shared by reference because they are immutable. Only the supplementary
        // XMLData is cloned separately.
        JMSRequestParameters clone = null;
        try {
            clone = (JMSRequestParameters)super.clone();
            if(null != supplementaryInfo_) {
                clone.supplementaryInfo_ = (XMLData)supplementaryInfo_.clone();
            }
        }
        catch(CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone does not throw here. If it did, the
            // error would be logged and null returned.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return clone;
    }

    /**
     * Retrieves this JMSRequestParameters instance as a XMLData instance.
     *
     * @return XMLData representation of this object.
     * @see XMLData
     */
    public XMLData toXMLData() {
        // The default carrier is a fresh, empty Connection element.
        return toXMLData(XMLData.valueOf("<?xml version=\"1.0\"?>\n<Connection/>"));
    }

    /**
     * Retrieves this JMSRequestParameters instance as a XMLData instance in the specified
     * <code>dataCarrier</code>.
     *
     * @param dataCarrier Data carrier into which this object will be converted.
     * @return Specified XMLData instance <code>dataCarrier</code>.
     * @see XMLData
     */
    public XMLData toXMLData(XMLData dataCarrier) {
        // Supplementary data is copied first, so the named fields written below take precedence
        // over same-named attributes in it.
        if(null != supplementaryInfo_) {
            dataCarrier.copyData(supplementaryInfo_);
        }
        // Null fields are skipped and leave any existing carrier attribute unchanged.
        if(null != connectionFactoryName_) {
            dataCarrier.setAttributeValue("connectionFactoryName", connectionFactoryName_);
        }
        if(null != installationName_) {
            dataCarrier.setAttributeValue("installationName", installationName_);
        }
        if(null != connectionName_) {
            dataCarrier.setAttributeValue("connectionName", connectionName_);
            dataCarrier.setAttributeValue("name", connectionName_);
        }
        if(null != connectionType_) { dataCarrier.setAttributeValue("connectionType", connectionType_); }
        if(null != providerKind_) { dataCarrier.setAttributeValue("providerKind", providerKind_); }
        if(null != username_) { dataCarrier.setAttributeValue("username", username_); }
        if(null != password_) { dataCarrier.setAttributeValue("password", password_); }
        return dataCarrier;
    }
}
