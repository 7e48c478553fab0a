/*
 * Holds the description of one component operator (handle, host, user, name, type, flags, numeric
 * id, start time, dependencies and adapter references) and converts it to and from an XMLData
 * document rooted at a ComponentOperator element. The XMLData constructor and valueOf read
 * attributes back, falling back to the field defaults for any that are absent, while toXMLData
 * writes attributes, some only when they differ from those defaults. The attribute name constants
 * are shared with callers that read single values from the resulting XML, such as the handle and
 * numeric id.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public final class ComponentOperatorData implements Serializable
{
    /**
     * Attribute and element names used by both the reading constructor and toXMLData; changing one
     * changes the XML format on both sides.
     */
    public static final String CFG_HANDLE                    = "handle";
    public static final String CFG_NUMERIC_ID                = "numericid";
    public static final String CFG_COMPONENT_OPERATOR        = "ComponentOperator";
    public static final String CFG_PING_BY_APPADMIN          = "pingByAppAdmin";
    public static final String CFG_HANDLE_COMMANDS           = "handleCommands";
    public static final String CFG_OPERATOR_NAME             = "operatorName";
    public static final String CFG_OPERATOR_TYPE             = "operatorType";
    public static final String CFG_OPERATOR_DEPENDENCY_LIST  = "dependencyList";
    public static final String CFG_OPERATOR_IS_READY         = "isReady";
    public static final String CFG_GENERATE_UNIQUE_PROCESS_HANDLE  = "generateUniqueHandle";
    public static final String CFG_IS_BACKEND_PROCESS = "backendComponent";
    public static final String CFG_INIT_START_TIME = "initStartTime";

    private String handle_                = null;
    private String hostName_              = null;
    private String userId_                = null;
    private String operatorName_          = null;
    private String operatorType_          = null;

    /**
     * Package-private rather than private, unlike most fields, so same-package code can read them
     * directly.
     */
    boolean  watched_          = false;
    boolean  handleCommands_   = true;
    private boolean isReady_           = false;

    private List     dependencyList_   = new ArrayList();
    /**
     * Maps an adapter kind to its reference string; addReference with an existing kind replaces
     * the earlier reference.
     */
    private HashMap  references_       = new HashMap(5);

    private int numericId_;
    private boolean generateUniqueProcessHandle_ = false;
    private boolean isBackendComponent_ = true;
    private long initStartTime_;

    /**
     * Each field passes its own declared default as the fallback, so a missing attribute leaves
     * the field as initialized, for example backendComponent stays true and numericid stays 0.
     */
    public ComponentOperatorData(XMLData properties)
    {
        handle_          = properties.getAttributeStringValue(CFG_HANDLE, null);
        hostName_        = properties.getAttributeStringValue("host", hostName_);
        userId_          = properties.getAttributeStringValue("user", userId_);
        watched_         = properties.getAttributeBooleanValue(CFG_PING_BY_APPADMIN, watched_);
        isReady_         = properties.getAttributeBooleanValue(CFG_OPERATOR_IS_READY, isReady_);
        handleCommands_  = properties.getAttributeBooleanValue(CFG_HANDLE_COMMANDS, handleCommands_);
        operatorName_    = properties.getAttributeStringValue(CFG_OPERATOR_NAME, operatorName_);
        operatorType_    = properties.getAttributeStringValue(CFG_OPERATOR_TYPE, operatorType_);
        numericId_       = properties.getAttributeIntValue(CFG_NUMERIC_ID, numericId_);

        generateUniqueProcessHandle_ = properties.getAttributeBooleanValue(
            CFG_GENERATE_UNIQUE_PROCESS_HANDLE, generateUniqueProcessHandle_);

        isBackendComponent_ = properties.getAttributeBooleanValue(CFG_IS_BACKEND_PROCESS,
            isBackendComponent_);

        initStartTime_ = properties.getAttributeLongValue(CFG_INIT_START_TIME, initStartTime_);

        // The dependency list is only filled when the attribute is present; otherwise it stays the
        // empty list created at declaration.
        if (properties.isAttributeDefined(CFG_OPERATOR_DEPENDENCY_LIST))
        {
            String []stringDependencyList = properties.getAttributeArrayValue(CFG_OPERATOR_DEPENDENCY_LIST, true);
            for (int i = 0; i < stringDependencyList.length; i++)
            {
                dependencyList_.add(stringDependencyList[i]);
            }
        }
    }

    /**
     * Only the handle is set; all other fields keep their declared defaults, such as watched
     * false, handleCommands true and backend true. A null handle is allowed and simply omits the
     * handle attribute from toXMLData.
     */
    public ComponentOperatorData(String handle)
    {
        handle_ = handle;
    }

    public void addReference(String Kind, String reference)
    {
        references_.put(Kind, reference);
    }
    public void setHandle(String handle)
    {
        handle_ = handle;
    }
    public void setType(String operatorType)
    {
        operatorType_ = operatorType;
    }
    public void setName(String operatorName)
    {
        operatorName_ = operatorName;
    }
    public void setUserId(String userId)
    {
        userId_ = userId;
    }
    public void setHostName(String hostName)
    {
        hostName_ = hostName;
    }
    public void setNumericId(int numericId)
    {
        numericId_ = numericId;
    }
    public void setWatched(boolean watched)
    {
        watched_ = watched;
    }
    public void setHandleCommands(boolean handleCommands)
    {
        handleCommands_ = handleCommands;
    }
    public void setIsReady(boolean isReady)
    {
        isReady_ = isReady;
    }
    public void setInitializationStartTime(long time)
    {
        initStartTime_ = time;
    }
    /**
     * Stores the given list itself, not a copy; toXMLData later casts every element to String, so
     * the list must hold only Strings.
     */
    public void setDependencies(List dependencyList)
    {
        dependencyList_ = dependencyList;
    }

    /**
     * Parses the string with XMLData.valueOf and then reads it through the XMLData constructor.
     */
    public static ComponentOperatorData valueOf(String properties)
    {
        XMLData xmlProperties = XMLData.valueOf(properties);
        return valueOf(xmlProperties);
    }

    public static ComponentOperatorData valueOf(XMLData properties)
    {
        return new ComponentOperatorData(properties);
    }

    public XMLData toXMLData()
    {
        XMLData properties = new XMLData();
        properties.setDocumentRoot(properties.createNewElement(CFG_COMPONENT_OPERATOR));
        // Null string fields are left out entirely instead of being written as empty values.
        if (handle_ != null)
            properties.setAttributeValue(CFG_HANDLE, handle_);
        if (userId_ != null)
            properties.setAttributeValue("user", userId_);
        if (hostName_ != null)
            properties.setAttributeValue("host", hostName_);
        if (operatorName_ != null)
            properties.setAttributeValue(CFG_OPERATOR_NAME, operatorName_);
        if (operatorType_ != null)
            properties.setAttributeValue(CFG_OPERATOR_TYPE, operatorType_);

        // These flags are written only when they differ from the defaults the reading constructor
        // assumes, so omitted attributes read back to the same values. For example,
        // isBackendComponent_ true writes nothing and reads back as true, while false writes
        // backendComponent="false".
        if(isReady_)
            properties.setAttributeValue(CFG_OPERATOR_IS_READY, true);

        if (generateUniqueProcessHandle_)
            properties.setAttributeValue(CFG_GENERATE_UNIQUE_PROCESS_HANDLE, true);

        if (!isBackendComponent_)
            properties.setAttributeValue(CFG_IS_BACKEND_PROCESS, false);

        // A zero id is omitted; when read back, the absent attribute yields the field default of
        // 0, so the value survives a round trip.
        if (0 != numericId_)
            properties.setAttributeValue(CFG_NUMERIC_ID, numericId_);

        // Start time and both the watched and handle-commands flags are written unconditionally,
        // whatever their value.
        properties.setAttributeValue(CFG_INIT_START_TIME, initStartTime_);
        properties.setAttributeValue(CFG_PING_BY_APPADMIN, watched_);
        properties.setAttributeValue(CFG_HANDLE_COMMANDS, handleCommands_);

        // Copies the dependencies into a String array, writing the attribute even when the list is
        // empty, where the array has length 0.
        String [] stringDependencyList = new String[dependencyList_.size()];

        for (int i = 0; i < dependencyList_.size(); i++)
        {
            stringDependencyList[i] = (String) dependencyList_.get(i);
        }
        properties.setAttributeValue(CFG_OPERATOR_DEPENDENCY_LIST, stringDependencyList);

        // Uses an existing InwardAdapterList part if the lookup returns one; otherwise a new
        // element of that name is created and appended under the root.
        XMLData inwardAdaptersList = properties.getDocumentPart(new XMLDataPathElement(
            "InwardAdapterList"));

        if (inwardAdaptersList == null)
        {
            Element element = properties.createNewElement("InwardAdapterList");
            inwardAdaptersList = new XMLData(element);
            properties.getDocumentRoot().appendChild(element);
        }

        // For each reference kind, a part is looked up under the list; when the lookup returns
        // null a new InwardAdapter element is appended, and the kind and reference are set as
        // attributes on the element found or created.
        Iterator it = references_.keySet().iterator();
        while (it.hasNext())
        {
            String kind = (String) it.next();

            XMLData inwardAdapter = inwardAdaptersList.getDocumentPart(new XMLDataPathElement("InwardAdapterList"));

            if (inwardAdapter == null)
            {
                Element element = inwardAdaptersList.createNewElement("InwardAdapter");
                inwardAdapter = new XMLData(element);
                inwardAdaptersList.getDocumentRoot().appendChild(element);
            }

            inwardAdapter.setAttributeValue("kind", kind);
            inwardAdapter.setAttributeValue("reference", (String) references_.get(kind));
        }

        return properties;
    }

    public String getHandle()
    {
        return handle_;
    }
    public String getType()
    {
        return operatorType_;
    }
    public String getName()
    {
        return operatorName_;
    }

    public boolean isWatched()
    {
        return watched_;
    }
    public boolean isHandleCommands()
    {
        return handleCommands_;
    }
    public boolean isReady()
    {
        return isReady_;
    }
    public long getInitializationStartTime() { return initStartTime_; }
    public List getDependencies()
    {
        return dependencyList_;
    }
    public String getHostName()
    {
        return hostName_;
    }
    public String getUserId()
    {
        return userId_;
    }
    public int getNumericId()
    {
        return numericId_;
    }

    public boolean shouldGenerateUniqueProcessHandle()
    {
        return generateUniqueProcessHandle_;
    }

    public void setShouldGenerateUniqueProcessHandle(boolean value)
    {
        generateUniqueProcessHandle_ = value;
    }

    public void setBackendComponent(boolean value)
    {
        isBackendComponent_ = value;
    }

    public boolean isBackendComponent()
    {
        return isBackendComponent_;
    }
}
