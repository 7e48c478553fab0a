/*
 * Holds the settings that identify one engine proxy process, plus its cluster membership and
 * timing limits. It is filled from XML attributes or copied from another config, and can be
 * written back out as XML. Both initialize overloads set the process fields first and then call
 * the matching initializeClusterInfo overload, which the constructors rely on. Cluster fields use
 * -1 to mean "not set": they are copied and written only when above -1. Equality rests on the
 * proxy name alone.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.methodinvoke.JMSObjectReference;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;

final class ELTEngineProxyConfig
{
    /**
     * Passes a null XMLData, so every field keeps its declared default: rank -1 and timing values
     * from ELTEngineDefs.
     */
    ELTEngineProxyConfig()
    {
        this((XMLData)null);
    }

    ELTEngineProxyConfig(XMLData configData)
    {
        initialize(configData);
    }

    /**
     * Starts from the defaults and overlays the values the source has set; a null source leaves
     * all defaults.
     */
    ELTEngineProxyConfig(ELTEngineProxyConfig config)
    {
        initialize(config);
    }

    /**
     * Each read passes the current field value as the fallback, so a missing attribute leaves its
     * field unchanged and a partial XML can be overlaid on an existing config. A null configData
     * changes nothing.
     */
    final void initialize(XMLData configData)
    {
        if (null != configData)
        {
            String strRef = configData.getAttributeStringValue("reference", null);
            // The reference is parsed only when present; otherwise remoteRef_ keeps its previous
            // value, which may be null.
            if (null != strRef)
            {
                remoteRef_ = JMSObjectReference.valueOf(strRef);
            }

            // Only the server address is read through the Subst variant of the getter.
            proxyHostAddress_ = configData.getAttributeStringValueSubst("serverAddress", proxyHostAddress_);
            processHandle_ = configData.getAttributeStringValue("processHandle", processHandle_);
            processStartTime_ = configData.getAttributeLongValue("processStartTime", processStartTime_);
            processNumericId_ = configData.getAttributeIntValue("processId", processNumericId_);
            // "proxyName" wins over "name". For example, proxyName="A" and name="B" gives A, only
            // name="B" gives B, and neither keeps the old value.
            proxyName_ = configData.getAttributeStringValue("proxyName",
                configData.getAttributeStringValue("name", proxyName_));
        }
        initializeClusterInfo(configData);
    }

    /**
     * Reference, host address and handle are copied only when the source has them, but the numeric
     * id and name are copied unconditionally, so a source with a null name clears this name.
     */
    final void initialize(ELTEngineProxyConfig config)
    {
        if (null != config)
        {
            if (null != config.getRemoteReference())
            {
                remoteRef_ = config.getRemoteReference();
            }

            if (null != config.getProxyHostAddress())
            {
                proxyHostAddress_ = config.getProxyHostAddress();
            }

            if (null != config.getProcessHandle())
            {
                processHandle_ = config.getProcessHandle();
            }

            processNumericId_ = config.getProcessNumericId();
            proxyName_ = config.getProxyName();
        }
        
        initializeClusterInfo(config);
    }

    final JMSObjectReference getRemoteReference()
    {
        return remoteRef_;
    }

    final String getProxyHostAddress()
    {
        return proxyHostAddress_;
    }

    final String getProcessHandle()
    {
        return processHandle_;
    }

    final int getProcessNumericId()
    {
        return processNumericId_;
    }

    final long getProcessStartTime()
    {
        return processStartTime_;
    }

    final String getProxyName()
    {
        return proxyName_;
    }

    /**
     * Same fallback rule as initialize(XMLData): each missing attribute leaves its field as it
     * was.
     */
    final void initializeClusterInfo(XMLData configData)
    {
        if (null != configData)
        {
            clusterName_ = configData.getAttributeStringValue("clusterName", clusterName_);
            rank_ = configData.getAttributeIntValue("rank", rank_);
            reasonableWaitPerProxyActivateAttempt_ = configData.getAttributeLongValue(
                "reasonableWaitPerProxyActivateAttempt", reasonableWaitPerProxyActivateAttempt_);
            reasonableProxyDeactivateTime_ = configData.getAttributeLongValue("reasonableProxyDeactivateTime",
                reasonableProxyDeactivateTime_);
            reasonableProxyActivateTime_ = configData.getAttributeLongValue("reasonableProxyActivateTime",
                reasonableProxyActivateTime_);
        }
    }

    /**
     * Copies only the values the source has set: a non-null name, a rank above -1 and timings
     * above -1. A source with rank -1 therefore leaves this rank untouched.
     */
    final void initializeClusterInfo(ELTEngineProxyConfig config)
    {
        if (null != config)
        {
            if (null != config.getClusterName())
            {
                clusterName_ = config.getClusterName();
            }
            if (-1 < config.getClusterMemeberRank())
            {
                rank_ = config.getClusterMemeberRank();
            }
            if (-1L < config.reasonableWaitPerProxyActivateAttempt_)
            {
                reasonableWaitPerProxyActivateAttempt_ = config.reasonableWaitPerProxyActivateAttempt_;
            }
            if (-1L < config.reasonableProxyDeactivateTime_)
            {
                reasonableProxyDeactivateTime_ = config.reasonableProxyDeactivateTime_;
            }
            if (-1L < config.reasonableProxyActivateTime_)
            {
                reasonableProxyActivateTime_ = config.reasonableProxyActivateTime_;
            }
        }
    }

    final long getReasonableWaitPerProxyActivateAttempt()
    {
        return reasonableWaitPerProxyActivateAttempt_;
    }
    
    final long getReasonableProxyDeactivateTime()
    {
        return reasonableProxyDeactivateTime_;
    }
    
    final long getReasonableProxyActivateTime()
    {
        return reasonableProxyActivateTime_;
    }
    
    final String getClusterName()
    {
        return clusterName_;
    }
    
    final int getClusterMemeberRank()
    {
        return rank_;
    }
    
    /**
     * Creates a fresh document whose root element, EngineProxyProcessInfo, receives all the
     * attributes.
     */
    final XMLData toXMLData()
    {
        return toXMLData(XMLData.valueOf("<?xml version=\"1.0\"?>\n<EngineProxyProcessInfo/>"));
    }

    /**
     * Writes onto the carrier's root and returns the same carrier. The attribute names match what
     * initialize(XMLData) reads, so a config survives a round trip. The name is written as
     * "proxyName", the attribute the reader prefers.
     */
    final XMLData toXMLData(XMLData carrier)
    {
        try
        {
            // A failure to render the reference is logged and the remaining attributes are still
            // written, leaving the XML without "reference".
            if (null != remoteRef_)
            {
                carrier.setAttributeValue("reference", remoteRef_.stringValue());
            }
        } catch (IOException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }

        carrier.setAttributeValue("serverAddress", proxyHostAddress_);
        carrier.setAttributeValue("processHandle", processHandle_);
        carrier.setAttributeValue("processStartTime", processStartTime_);
        carrier.setAttributeValue("proxyName", proxyName_);
        carrier.setAttributeValue("processId", processNumericId_);

        // Unset cluster values are left out. For example, rank -1 writes no "rank", and reading
        // the XML back leaves the reader's rank at its default of -1.
        if (null != clusterName_)
        {
            carrier.setAttributeValue("clusterName", clusterName_);
        }
        if (-1 < rank_)
        {
            carrier.setAttributeValue("rank", rank_);
        }
        if (-1L < reasonableWaitPerProxyActivateAttempt_)
        {
            carrier.setAttributeValue("reasonableWaitPerProxyActivateAttempt", reasonableWaitPerProxyActivateAttempt_);
        }
        if (-1L < reasonableProxyDeactivateTime_)
        {
            carrier.setAttributeValue("reasonableProxyDeactivateTime", reasonableProxyDeactivateTime_);
        }
        if (-1L < reasonableProxyActivateTime_)
        {
            carrier.setAttributeValue("reasonableProxyActivateTime", reasonableProxyActivateTime_);
        }

        return carrier;
    }

    /**
     * Equal when the proxy names match, including when both are null; all other fields are
     * ignored.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ELTEngineProxyConfig)
        {
            ELTEngineProxyConfig peer = (ELTEngineProxyConfig) obj;
            return null == getProxyName() ? null == peer.getProxyName() : getProxyName().equals(peer.getProxyName());
        }
        return false;
    }

    /**
     * Like rank, a timing value of -1 or below counts as unset when copying or writing.
     */
    private long reasonableWaitPerProxyActivateAttempt_ = ELTEngineDefs.DFLT_REASONABLE_WAIT_PER_PROXY_ACTIVATE_ATTEMPT;
    private long reasonableProxyDeactivateTime_ = ELTEngineDefs.DFLT_REASONABLE_PROXY_DEACTIVATE_TIME;
    private long reasonableProxyActivateTime_ = ELTEngineDefs.DFLT_REASONABLE_PROXY_ACTIVATE_TIME;

    private JMSObjectReference remoteRef_;
    private String proxyHostAddress_;
    private String processHandle_;
    private long processStartTime_;
    private int processNumericId_;
    private String clusterName_;
    private String proxyName_;
    /**
     * -1 marks the rank as not assigned.
     */
    private int rank_ = -1;

}
