/*
 * Read-only view of the admin assistant's configuration: its name and the storage kind it targets.
 */
package com.zalrizo.security.assistant;

/**
 * Configuration of the security admin assistant.
 */
public interface IAdminAssistantConfigProvider {

    public String getAdminAssistantName();

    /**
     * @return the kind of storage (e.g. "directory") the admin assistant is created for
     */
    public String getStorageType();
}
