package com.zalrizo.security.assistant.directory;

/**
 * Common definitions of the security data kept in the directory (users and groups as folders
 * under the security home).
 */
public interface IDirectoryDefs
{
}
