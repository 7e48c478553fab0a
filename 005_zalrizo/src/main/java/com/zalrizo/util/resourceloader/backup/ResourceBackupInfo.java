/*
 * Keeps, for each entity name, its backup versions ordered from oldest to latest, and writes and
 * reads those lists as BackupInfo XML. Each version takes an id from the fixed versionIds list.
 * addOneVersionToOrder picks the first free id and, once every id is used, reuses the oldest
 * version's id, so an entity never holds more versions than there are ids. All methods synchronize
 * on the instance, and getVersionOrder returns copies so callers never change the stored lists.
 */
package com.zalrizo.util.resourceloader.backup;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backup version orders of the entities of one type, kept in memory and stored as XML.
 * Version ids are taken from a fixed list, so at most that many versions are kept per entity.
 */
public class ResourceBackupInfo implements IResourceBackupInfo
{
    private static final String ELEMENT_BACKUP_INFO = "BackupInfo";
    private static final String ELEMENT_ENTITY = "Entity";
    private static final String ELEMENT_VERSION = "Version";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_ID = "id";
    private static final String ATTR_TIMESTAMP = "timestamp";

    private final String entityType;
    private final String[] versionIds;
    /**
     * A linked map, so entities are written to XML in the order they were first recorded or
     * loaded.
     */
    private final Map<String, List<IResourceBackupVersion>> versionOrders =
        new LinkedHashMap<String, List<IResourceBackupVersion>>();

    /**
     * @param entityType type of the entities backed up, e.g. "workspace"
     * @param versionIds the ids a version may take
     */
    public ResourceBackupInfo(String entityType, String[] versionIds)
    {
        this.entityType = entityType;
        this.versionIds = versionIds;
    }

    /**
     * Creates the backup info with the version orders stored in the XML.
     */
    public ResourceBackupInfo(String entityType, String[] versionIds, XMLData config)
    {
        this(entityType, versionIds);
        setXMLConfig(config);
    }

    /**
     * Replaces the version orders with the ones stored in the XML (see {@link #toXML()}).
     */
    public synchronized void setXMLConfig(XMLData config)
    {
        // Cleared first, so entities missing from the new XML do not carry over from the previous
        // state.
        versionOrders.clear();
        ISizedIterator entities = config.getDocumentPartsByTagName(ELEMENT_ENTITY);
        while (entities.hasNext())
        {
            XMLData entity = (XMLData)entities.next();
            List<IResourceBackupVersion> order = new ArrayList<IResourceBackupVersion>();
            ISizedIterator versions = entity.getDocumentPartsByTagName(ELEMENT_VERSION);
            while (versions.hasNext())
            {
                XMLData version = (XMLData)versions.next();
                String timestamp = version.getAttributeStringValue(ATTR_TIMESTAMP, null);
                // A version with no timestamp attribute gets NO_TIMESTAMP; a timestamp that is not
                // a number makes Long.parseLong throw NumberFormatException.
                order.add(new Version(version.getAttributeStringValue(ATTR_ID),
                    timestamp != null ? Long.parseLong(timestamp) : Version.NO_TIMESTAMP));
            }
            // If an entity name appears twice, only the versions of its last element are kept.
            versionOrders.put(entity.getAttributeStringValue(ATTR_NAME), order);
        }
    }

    /**
     * @return the version orders as XML, read back by {@link #setXMLConfig(XMLData)}
     */
    public synchronized XMLData toXML()
    {
        XMLData result = XMLData.newInstance(ELEMENT_BACKUP_INFO);
        result.setAttributeValue(ATTR_TYPE, entityType);
        for (Map.Entry<String, List<IResourceBackupVersion>> entry : versionOrders.entrySet())
        {
            XMLData entity = XMLData.newInstance(ELEMENT_ENTITY);
            entity.setAttributeValue(ATTR_NAME, entry.getKey());
            for (IResourceBackupVersion version : entry.getValue())
            {
                XMLData versionData = XMLData.newInstance(ELEMENT_VERSION);
                versionData.setAttributeValue(ATTR_ID, version.getId());
                // Unknown timestamps are left out of the XML; setXMLConfig reads a missing
                // timestamp back as NO_TIMESTAMP, so they stay unknown after a round trip.
                if (version.hasTimestamp())
                    versionData.setAttributeValue(ATTR_TIMESTAMP, String.valueOf(version.getTimestamp()));
                entity.addData(versionData);
            }
            result.addData(entity);
        }
        return result;
    }

    public synchronized List<IResourceBackupVersion> getVersionOrder(String entityName)
    {
        List<IResourceBackupVersion> order = versionOrders.get(entityName);
        // Returns a copy, so callers cannot reorder or trim the stored versions.
        return order != null ? new ArrayList<IResourceBackupVersion>(order) : null;
    }

    public synchronized IResourceBackupVersion getLatestVersion(String entityName)
    {
        List<IResourceBackupVersion> order = versionOrders.get(entityName);
        // The last entry is the latest because new versions are always appended.
        return order != null && !order.isEmpty() ? order.get(order.size() - 1) : null;
    }

    public synchronized IResourceBackupVersion addOneVersionToOrder(String entityName)
    {
        List<IResourceBackupVersion> order = versionOrders.get(entityName);
        // The first version of an entity creates its record.
        if (order == null)
        {
            order = new ArrayList<IResourceBackupVersion>();
            versionOrders.put(entityName, order);
        }
        String id = null;
        Map<String, IResourceBackupVersion> used = new HashMap<String, IResourceBackupVersion>();
        for (IResourceBackupVersion version : order)
            used.put(version.getId(), version);
        // Takes the first id, in versionIds order, that no kept version uses; with ids
        // {"1","2","3"} and versions 1 and 3 kept, the result is "2".
        for (String versionId : versionIds)
        {
            if (!used.containsKey(versionId))
            {
                id = versionId;
                break;
            }
        }
        // With ids {"1","2","3"} and order [2, 3, 1], version 2 is dropped and its id reused,
        // giving [3, 1, 2] with the new 2 at the end.
        if (id == null)
        {
            // Every id is taken: the oldest version gives its id to the new one.
            id = order.remove(0).getId();
        }
        // Stamped with the current time in milliseconds.
        IResourceBackupVersion result = new Version(id, System.currentTimeMillis());
        order.add(result);
        return result;
    }

    public synchronized void removeVersionFromOrder(String entityName, String versionId)
    {
        List<IResourceBackupVersion> order = versionOrders.get(entityName);
        if (order != null)
        {
            // Removes only the first version with that id; an unknown entity or id changes
            // nothing.
            for (int i = 0; i < order.size(); i++)
            {
                if (order.get(i).getId().equals(versionId))
                {
                    order.remove(i);
                    break;
                }
            }
        }
    }

    public synchronized void changeNameForEntityRecord(String oldEntityName, String newEntityName)
    {
        // Moves the record to the end of the entity order and replaces any record already stored
        // under the new name.
        List<IResourceBackupVersion> order = versionOrders.remove(oldEntityName);
        if (order != null)
            versionOrders.put(newEntityName, order);
    }

    /**
     * A backup version: its id and the time it was made.
     */
    private static class Version implements IResourceBackupVersion
    {
        /**
         * Marks an unknown time; a real timestamp equal to Long.MIN_VALUE would also read as
         * unknown.
         */
        static final long NO_TIMESTAMP = Long.MIN_VALUE;

        private final String id;
        private final long timestamp;

        Version(String id, long timestamp)
        {
            this.id = id;
            this.timestamp = timestamp;
        }

        public String getId()
        {
            return id;
        }

        public boolean hasTimestamp()
        {
            return timestamp != NO_TIMESTAMP;
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        public String toString()
        {
            return id;
        }
    }
}
