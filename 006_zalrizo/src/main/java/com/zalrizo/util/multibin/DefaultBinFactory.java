package com.zalrizo.util.multibin;

import com.zalrizo.util.xml.XMLData;

/**
 * Default bin factory.
 */
public class DefaultBinFactory
    implements IBinFactory
{

    public DefaultBinFactory()
    {

    }

    /**
     * The configuration data is accepted but not read.
     */
    public DefaultBinFactory(XMLData configData)
    {

    }

    /**
     * Sets the multibin manager; not used by this factory.
     *
     * @param binManager multibin manager
     */
    public void setMultiBinManager(IMultiBinManager binManager)
    {
    }

    /**
     * Constructs new bin.
     *
     * @param binKey                key
     * @param optimizeForPoppingAll optimize for popping all data from the queue
     * @return bin
     */
    public IBin createBin(Object binKey, boolean optimizeForPoppingAll)
    {
        // The key is ignored; every call yields an independent, empty DefaultBin.
        return new DefaultBin(optimizeForPoppingAll);
    }

    public void close()
    {
    }

}
