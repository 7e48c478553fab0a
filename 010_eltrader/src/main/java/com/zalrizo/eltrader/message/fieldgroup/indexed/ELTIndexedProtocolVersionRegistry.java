/*
 * Keeps one ELTIndexedProtocolVersion per supported version name, created on first request and
 * reused after that. A version's ID is its position in the supported version list, which is read
 * when the registry is constructed. Lookups read two maps, by name and by ID, without locking.
 * Creation happens under the registry's monitor, which copies a map, adds the new version and then
 * replaces the volatile reference, so a reader sees either the old map or the new complete one. An
 * ID lookup that misses falls back to the name path, which also creates the version, and the
 * registry itself is a replaceable singleton that getInstance creates on first use.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.Writer;
import java.util.HashMap;

//////////////////////////////////////////////////////////////////////////////////////

/**
 * This is a singleton for the msgMetadata by version.
 */
public class   ELTIndexedProtocolVersionRegistry
{
    /**
     * Set by initialize and cleared by uninitialize; getInstance creates a new registry whenever
     * it is null.
     */
    private static ELTIndexedProtocolVersionRegistry    Instance_            = null;
    private static final boolean                DEBUG               = false;

    /**
     * Neither map is changed after it is published: getProtocolVersion swaps in a new copy, which
     * is why these fields are volatile.
     */
    private volatile HashMap                    protocolVersions_ = new HashMap();
    private volatile IntToObjectHashMap         idToVersion_ = new IntToObjectHashMap();

    /**
     * All supported versions of the protocol.
     * The position of a version in this array is its protocol id.
     */
    private String[]                            supportedVersions_ = ELTSystem.protocol().getSupportedVersions();

    /**
     * A protected constructor.
     */
    protected ELTIndexedProtocolVersionRegistry()
    {
    }

    /**
     * Initializes.
     */
    public static void initialize()
    {
        // Replaces any existing instance, so versions that the old instance created are no longer
        // returned by the registry.
        initialize(new ELTIndexedProtocolVersionRegistry());
    }

    /**
     * Initializes.
     *
     * @param     instance        The instance that is to be set.
     */
    public static void initialize(ELTIndexedProtocolVersionRegistry instance)
    {
        // Rejecting null means getInstance cannot return null after this call.
        if (null == instance)
        {
            throw new IllegalStateException(
                ELTIndexedProtocolVersionRegistry.class.getName() + " cannot be initialized with null.");
        }
        Instance_ = instance;
    }

    public static void uninitialize() {
        // The next getInstance call builds a new registry, which reads the supported versions
        // again.
        Instance_ = null;
    }

    /**
     * Returns the singleton instance.
     *
     * @return    the ELTIndexedProtocolVersionRegistry singleton
     */
    public static ELTIndexedProtocolVersionRegistry getInstance()
    {
        if (null == Instance_)
        {
            // Creates the registry lazily on first use; ELTIndexedProtocolVersion's constructor
            // also calls getInstance to obtain its ID.
            initialize();
        }
        return Instance_;
    }

    /**
     * Returns the protocol version by name. Creates it if necessary.
     *
     * @param     protocolVersion        the protocol version
     * @return    the protocol version
     */
    public ELTIndexedProtocolVersion getProtocolVersion(String protocolVersion)
    {
        if (null == protocolVersions_)
        {
            protocolVersions_ = new HashMap();
        }
        // Fast path without locking; the volatile read gives a map that was fully built before it
        // was published.
        ELTIndexedProtocolVersion retVal = (ELTIndexedProtocolVersion) protocolVersions_.get(protocolVersion);
        if (retVal == null) // double check for multithreaded environment!
        {
            synchronized(this)
            {
                // Reads again under the lock, so a version that another thread created during the
                // wait is returned instead of being built a second time.
                retVal = (ELTIndexedProtocolVersion) protocolVersions_.get(protocolVersion);
                if (retVal == null)
                {
                    // Unsupported names throw IllegalArgumentException, so this method does not
                    // return null.
                    if (!ELTSystem.protocol().isVersionSupported(protocolVersion))
                    {
                        throw new IllegalArgumentException(protocolVersion + " is not supported.");
                    }
                    retVal = createProtocolVersion(protocolVersion);
                    // Copy, add, then publish, so a reader holding the old map never sees a map
                    // being changed. The name map is published before the ID map, so an ID lookup
                    // in between misses and takes the fallback in the int overload.
                    HashMap versions = new HashMap(protocolVersions_);
                    versions.put(protocolVersion, retVal);
                    protocolVersions_ = versions;
                    IntToObjectHashMap ids = new IntToObjectHashMap(idToVersion_);
                    ids.put(retVal.ID, retVal);
                    idToVersion_ = ids;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the protocol version by id. Creates it if necessary.
     *
     * @param     protocolId        the protocol id
     * @return    the protocol version
     */
    public ELTIndexedProtocolVersion getProtocolVersion(int protocolId)
    {
        ELTIndexedProtocolVersion retVal = (ELTIndexedProtocolVersion) idToVersion_.get(protocolId);
        if (retVal == null)
        {
            // On a miss, the ID is turned into a name, which throws for an out-of-range ID, and
            // the name path then finds or creates the version.
            retVal = getProtocolVersion(getProtocolName(protocolId));
        }
        return retVal;
    }

    /**
     * Returns the id for the protocol by its version name.
     *
     * @param     versionName        the version name
     * @return    the protocol id
     */
    public int getProtocolId(String versionName)
    {
        // Linear search in which the first match wins. Example: with supported versions {"A",
        // "B"}, the name "B" gives 1, and an unknown or null name throws.
        for (int i = 0; i < supportedVersions_.length; i++)
        {
            if (supportedVersions_[i].equals(versionName))
            {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown protocol name: '" + versionName + "'.");
    }

    /**
     * Returns the version name for the protocol by its id.
     *
     * @param     protocolId         the protocol id
     * @return    the protocol version name
     */
    public String getProtocolName(int protocolId)
    {
        // Example: with three supported versions the valid range is [0,2], and an ID of 3 throws.
        if (protocolId < 0 || protocolId >= supportedVersions_.length)
        {
            throw new IllegalArgumentException(
                    "Wrong protocolId: " + protocolId + ". Should be in range " +
                    "[" + 0 + "," + (supportedVersions_.length - 1) + "].");
        }
        return supportedVersions_[protocolId];
    }

    private static final ELTIndexedProtocolVersion createProtocolVersion(String protocolVersion)
    {
        // Combines the wire version name, the no-argument fields metadata, the fields metadata of
        // this version and its messages metadata, all read from ELTSystem.protocol().
        return ELTIndexingConversionUtilities.createProtocolVersion(
                protocolVersion,
                ELTSystem.protocol().getWireProtocolVersion(protocolVersion),
                ELTSystem.protocol().getFieldsMetaData(),
                ELTSystem.protocol().getFieldsMetaData(protocolVersion),
                ELTSystem.protocol().getMessagesMetaData(protocolVersion));
    }


    public final void reloadMetadata()
    {
        throw new UnsupportedOperationException();
    }
    //-------------------------------------------------------------------------
    // INNER CLASSES
    //-------------------------------------------------------------------------

    private static final class LoadAllFixMetadatas implements ICmdHandler
    {
        public static final String      COMMAND_NAME    = "loadAllFixMetadata";
        private static LoadAllFixMetadatas  Instance_   = null;

        public LoadAllFixMetadatas()
        {
        }

        /**
         * Implementation of the singleton pattern.
         * @return  the singleton instance
         */
        public static LoadAllFixMetadatas getInstance()
        {
            if (null == Instance_)
            {
                Instance_ = new LoadAllFixMetadatas();
            }
            return Instance_;
        }

        @Override
        public int commandEntered(Writer writer, String command, String[] args)
        {
            // Requests every supported version so that each one is created and cached; the result
            // is always 0.
            String[]    versionNames = ELTSystem.protocol().getSupportedVersions();
            for (int i = 0, icount = versionNames.length; i < icount; i++)
            {
                ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(versionNames[i]);
            }
            return 0;
        }

    }

    private static final class DumpIndexedProtocolMetadata implements ICmdHandler
    {
        public static final String      COMMAND_NAME      = "dumpIndexedProtocolMetadata";
        public static final String      USAGE
            = "Usage: " + COMMAND_NAME + " <protocolVersion>";

        private static DumpIndexedProtocolMetadata  Instance_   = null;

        public DumpIndexedProtocolMetadata() {}

        public static DumpIndexedProtocolMetadata getInstance()
        {
            if (null == Instance_)
            {
                Instance_ = new DumpIndexedProtocolMetadata();
            }
            return Instance_;
        }

        @Override
        public int commandEntered(Writer writer, String command, String[] args)
        {
            // Expects exactly one argument, the version name; any other argument count prints the
            // usage line.
            if (args.length == 1)
            {
                String      protocolVersion = args[0];
                ELTIndexedProtocolVersion      pmd = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(protocolVersion);
                if (null != pmd)
                {
                    ELTIndexedProtocolVersion.dumpContent(writer, pmd);
                }
                else
                {
                    UtilityFunctions.writeln(writer, "Unknown version: " + protocolVersion);
                }
            }
            else
            {
                UtilityFunctions.writeln(writer, USAGE);
            }
            return 0;
        }
    }

    public static final void registerDebugCmdHandlers()
    {
    }

}
