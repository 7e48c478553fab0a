package com.zalrizo.util.resourceloader.backup;

/**
 * One kept backup version of a resource.
 */
public interface IResourceBackupVersion
{
    /**
     * @return the identifier of the version, part of the name its copy is stored under
     */
    public String getId();

    /**
     * @return whether the time the version was made is known
     */
    public boolean hasTimestamp();

    /**
     * @return the time the version was made, in milliseconds since the epoch
     */
    public long getTimestamp();
}
