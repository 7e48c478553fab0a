package com.zalrizo.appadmin;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSDestinationNameFactory;

/**
 * Takes name element of defined namespace and prepends it to chain of topic name
 * builders 
 */
public class NameSpaceTopicBuilder extends ChainTopicBuilder
{
    /**
     * Constructs builder
     * @param builderName name elemement to prepend to topic names built by this builder
     * @param destinationNameFactory factory to build chain name of topic
     */
    public NameSpaceTopicBuilder(String builderName, JMSDestinationNameFactory destinationNameFactory)
    {
        // Leaves namespace_ null, so the first name element passed on is null.
        this(builderName, destinationNameFactory, null);
    }

    public NameSpaceTopicBuilder(String builderName, JMSDestinationNameFactory destinationNameFactory, String namespace)
    {
        super(destinationNameFactory);
        builderName_ = builderName;
        namespace_ = namespace;
    }


    public NameSpaceTopicBuilder(String builderName, JMSDestinationNameBuilder nextBuilder)
    {
        this(builderName, nextBuilder, null);
    }       

    public NameSpaceTopicBuilder(String builderName, JMSDestinationNameBuilder nextBuilder, String namespace)
    {
        super(nextBuilder);
        builderName_ = builderName;
        namespace_ = namespace;
    }

    /**
     * Builds destination name. 
     * @param destinationNameComponents name elements of topic destination name
     * @return generated topic name
     */
    public String buildDestinationName(Object[] destinationNameComponents)
    {
        Object[] nameList;
        // Output is namespace, builder name, then the components. For example "appAdmin",
        // "activity" and {"x"} give {"appAdmin","activity","x"}. Null or empty components give
        // just the first two.
        if(null != destinationNameComponents && 0 < destinationNameComponents.length) {
            nameList = new Object[ 2 + destinationNameComponents.length];
            nameList[0] = namespace_;
            nameList[1] = builderName_;
            System.arraycopy(destinationNameComponents,0,nameList,2,destinationNameComponents.length);
        } else {
            nameList = new Object[2];
            nameList[0] = namespace_;
            nameList[1] = builderName_;
        }
        return super.buildDestinationName(nameList);
    }

    private String namespace_;
    private String builderName_;
}
