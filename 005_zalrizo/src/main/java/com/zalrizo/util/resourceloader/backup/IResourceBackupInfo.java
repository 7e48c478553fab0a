package com.zalrizo.util.resourceloader.backup;

import java.util.List;

/**
 * Order of the backup versions kept for each entity (e.g. a workspace or a resource type),
 * from the oldest to the latest.
 */
public interface IResourceBackupInfo
{
    /**
     * @return the versions of the entity, the oldest first; null if the entity has no record
     */
    public List<IResourceBackupVersion> getVersionOrder(String entityName);

    /**
     * @return the latest version of the entity, null if it has none
     */
    public IResourceBackupVersion getLatestVersion(String entityName);

    /**
     * Adds a new latest version of the entity; when every version id is taken, the id of
     * the oldest version is reused and that version leaves the order.
     * @return the version added
     */
    public IResourceBackupVersion addOneVersionToOrder(String entityName);

    /**
     * Removes the version with the id from the order of the entity.
     */
    public void removeVersionFromOrder(String entityName, String versionId);

    /**
     * Moves the record of the versions of an entity to its new name.
     */
    public void changeNameForEntityRecord(String oldEntityName, String newEntityName);
}
