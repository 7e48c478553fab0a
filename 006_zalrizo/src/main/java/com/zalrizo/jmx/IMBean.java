package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * <p>
 * An MBean implementation that is created and registered by the
 * <code>JMXSystem</code> from its configuration data.
 * 
 * <pre>
 *          &lt;![CDATA[
 * MBeanConfiguration ::=
 *         CFG_MBEAN + ImplementationName + Object's-configuration-data?;
 * ImplementationName ::=
 *           ?????????????;
 * ]]&gt;
 * </pre>
 */
public interface IMBean
{
    /**
     * Constant defining the name of the configuration node used to configure an
     * MBean instance. Relative to the XML schema for the JMX configuration data,
     * the following fragment defines the structure of a <code>MBean</code>
     * element:<br>
     * <br>
     * <pre>
     * <![CDATA[
     * &lt;xs:element name="MBean"&gt;
     *     &lt;xs:complexType&gt;
     *        &lt;xs:attribute name="implClass" type="xs:string"&gt;
     *           &lt;xs:annotation&gt;
     *              &lt;xs:documentation&gt;Defines the name of the implementation class for this MBean, required.&lt;/xs:documentation&gt;
     *         &lt;/xs:annotation&gt;
     *        &lt;/xs:attribute&gt;
     *        &lt;xs:attribute name="type" type="xs:string"&gt;
     *           &lt;xs:annotation&gt;
     *              &lt;xs:documentation&gt;Defines the type of this MBean, optional.&lt;/xs:documentation&gt;
     *           &lt;/xs:annotation&gt;
     *        &lt;/xs:attribute&gt;
     *        &lt;xs:attribute name="name" type="xs:string"&gt;
     *           &lt;xs:annotation&gt;
     *              &lt;xs:documentation&gt;Defines the name of this MBean, optional.&lt;/xs:documentation&gt;
     *           &lt;/xs:annotation&gt;
     *        &lt;/xs:attribute&gt;
     *        &lt;xs:attribute name="domain" type="xs:string"&gt;
     *           &lt;xs:annotation&gt;
     *              &lt;xs:documentation&gt;Defines the domain of this MBean, defaults to "MBeans".&lt;/xs:documentation&gt;
     *           &lt;/xs:annotation&gt;
     *        &lt;/xs:attribute&gt;
     *        &lt;xs:attribute name="notificationList" type="xs:string"&gt;
     *           &lt;xs:annotation&gt;
     *              &lt;xs:documentation&gt;
     *              Defines a list of values delimited by a comma used as the valid set of notifications for this MBean, optional.
     *              &lt;/xs:documentation&gt;
     *           &lt;/xs:annotation&gt;
     *        &lt;/xs:attribute&gt;
     *       ... // impl dependent
     *     &lt;/xs:complexType&gt;
     *  &lt;/xs:element&gt;
     *  ]]&gt;
     * </pre>
     */
    public static final String CFG_MBEAN                    = "MBean";
    
    /**
     * Constant define the name of an optional configuration attribute whose value
     * is used as the delimited list of names of notifications emitted by this
     * MBean instance.
     */
    public static final String ATTR_NOTIFICATION_LIST = "notificationList";

    /**
     * Constant defining the name of a required attribute on the configuration
     * node used to configure this MBean element whose value defines the name of
     * the implementation class.
     */
    public static final String ATTR_IMPLEMENTATION          = "implClass";

    /**
     * Constant defining the name of an optional attribute on the configuration
     * node used to configure this MBean element whose value defines the domain
     * for this MBean instance. If the attribute is not set, it defaults to
     * {@link #DEFAULT_DOMAIN}.
     */
    public static final String ATTR_DOMAIN                  = "domain";

    /**
     * Constant defining the name of an optional attribute on the configuration
     * node used to configure this MBean element whose value defines the name of
     * this MBean instance.
     */
    public static final String ATTR_NAME                    = "name";

    /**
     * Constant defining the name of an optional attribute on the configuration
     * node used to configure this MBean element whose value defines the type of
     * this MBean instance.
     */
    public static final String ATTR_TYPE                    = "type";

    /**
     * Constant defining the name of the default domain that will be used when the
     * optional configuration attribute {@link #ATTR_DOMAIN} is not set.
     */
    public static final String DEFAULT_DOMAIN               = "MBeans";

    /**
     * Returns the ObjectName of the MBean instance description.
     * 
     * @return The ObjectName of the MBean instance description.
     */
    public ObjectName getName();

    /**
     * Initializes this MBean instance based on the supplied configuration data.
     * 
     * @param configData <code>XMLData</code> configuration data.
     * 
     * @exception javax.management.MalformedObjectNameException
     * Thrown if the ObjectName definition is mal-formed.
     */
    public void initialize(XMLData configData) throws MalformedObjectNameException;
}
