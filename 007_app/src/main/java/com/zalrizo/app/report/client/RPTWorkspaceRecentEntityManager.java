package com.zalrizo.app.report.client;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.view.framework.RecentEntityManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores recent workspace entities as "<schema>/<entity>" keys in a RecentEntityManager, per
 * entity class, and turns them back into (schema, entity) pairs.
 */
public class RPTWorkspaceRecentEntityManager {

    private static RPTWorkspaceRecentEntityManager instance =
            null;
    private static final String SEPARATOR = "/";

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static RPTWorkspaceRecentEntityManager getInstance() {

        if (instance == null) {
            instance = new RPTWorkspaceRecentEntityManager();
        }
        return instance;
    }

    public void registerEntity(Class<?> entityClass, String schemaName, String entityName) {
        RecentEntityManager manager = RecentEntityManager.getInstance();

        registerEntityAndSave(manager, entityClass, schemaName, entityName);
    }

    public void unregisterEntity(Class<?> entityClass, String schemaName, String entityName) {
        RecentEntityManager manager = RecentEntityManager.getInstance();

        // The key is built the same way as on registration, so it matches the stored entry.
        manager.unregisterEntityFileName(entityClass, makeEntityKey(schemaName, entityName));
    }

    public List<Pair<String, String>> getRegisteredEntitiesAndSchemas(Class<?> entityClass) {
        RecentEntityManager manager = RecentEntityManager.getInstance();

        return readRegisteredEntities(manager, entityClass);
    }

    /**
     * Will return a list of registered entities for the given workspace user. If no manager can be obtained
     * for that user, will return an empty list.
     */
    List<Pair<String, String>> getRegisteredEntitiesAndSchemas(String workspaceUser, Class<?> entityClass) {
        Set<String> systemClasses = new HashSet<String>();
        systemClasses.add(RPTWorkspaceManager.class.getName());
        RecentEntityManager manager = RecentEntityManager.getInstanceForUser(workspaceUser, systemClasses);

        // The manager may be null for this user; that case yields an empty list.
        return getEntitiesOrEmpty(manager, workspaceUser, entityClass);
    }

    /**
     * Does the same thing as getRegisteredEntitiesAndSchemas, but obtains the user's manager
     * without falling back to a default one.
     */
    List<Pair<String, String>> getRegisteredEntitiesAndSchemasNoDefault(String workspaceUser, Class<?> entityClass) {
        Set<String> systemClasses = new HashSet<String>();
        systemClasses.add(RPTWorkspaceManager.class.getName());
        RecentEntityManager manager = RecentEntityManager.getInstanceForUserNoDefault(workspaceUser, systemClasses);

        return getEntitiesOrEmpty(manager, workspaceUser, entityClass);
    }

    private List<Pair<String, String>> getEntitiesOrEmpty(RecentEntityManager manager, String workspaceUser, Class<?> entityClass) {
        Set<String> systemClasses = new HashSet<String>();
        systemClasses.add(RPTWorkspaceManager.class.getName());
        if (manager != null) {
            return readRegisteredEntities(manager, entityClass);
        } else {
            return new ArrayList<Pair<String, String>>();
        }
    }

    /**
     * Will try to register and save an entity for the specified user. Will throw an exception if it is not able
     * to instatiate a new RecentEntityManager for that user.
     */
    void registerEntity(String workspaceUser, Class<?> entityClass, String schemaName, String entityName) {
        // Unlike the reading methods, this looks up the user's manager without the system class
        // set.
        RecentEntityManager manager = RecentEntityManager.getInstanceForUser(workspaceUser);

        if (manager != null) {
            registerEntityAndSave(manager, entityClass, schemaName, entityName);
        } else {
            throw
                        new IllegalStateException("Could not instantiate " + RecentEntityManager.class + " for user " + workspaceUser);
        }
    }

    private void registerEntityAndSave(RecentEntityManager manager, Class<?> entityClass, String schemaName, String entityName) {
        manager.registerEntityFileName(entityClass, makeEntityKey(schemaName, entityName));
        // State is saved after every registration, so each call persists immediately.
        manager.saveState();
    }

    private List<Pair<String, String>> readRegisteredEntities(RecentEntityManager manager, Class<?> entityClass) {
        String[] entities = manager.getRegisteredEntityFileNames(entityClass);

        // Sized for every stored key; keys that fail to parse are dropped, so the list may be
        // shorter.
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>(entities.length);

        for (int i = 0; i < entities.length; ++i) {
            Pair<String, String> nextEntityInfo = parseEntityKey(entities[i]);
            if (nextEntityInfo != null)
                result.add(nextEntityInfo);
        }

        return result;
    }

    private static String makeEntityKey(String schemaName, String entityName) {
        return schemaName + SEPARATOR + entityName;
    }

    /**
     * Parse string of the format "<schema>/<entity>" or, if more than one "/" is present,
     * a string of the format "<schema>/<entity>/<start index of the entity name>".
     */
    private static Pair<String, String> parseEntityKey(String key) {
        int position = key.indexOf(SEPARATOR);
        int lastPosition = key.lastIndexOf(SEPARATOR);
        if (lastPosition > position) { // more than one "/" found, so this is the second form of record
            int lengthIndex = key.lastIndexOf(SEPARATOR);
            // Needs at least one schema character, the separator and one entity character before
            // the last separator, so the last separator must be at index 3 or more.
            if (lengthIndex >= 1 + SEPARATOR.length() + 1) {
                try {
                    // For "a/b/c/4": the last "/" is at 5 and the entity starts at 4, so the
                    // schema is "a/b" (0 to 3) and the entity is "c" (4 to 5), which lets a schema
                    // contain "/".
                    int entityStartIndex = Integer.valueOf(key.substring(lengthIndex + 1));
                    String schemaName = key.substring(0, entityStartIndex - 1);
                    String entityName = key.substring(entityStartIndex, lengthIndex);
                    return new Pair<String, String>(schemaName, entityName);
                } catch (NumberFormatException nfe) {
                    // not a number after the last separator, reported below
                }
            }

            // we did not manage to parse the entity key for some reason
            GlobalSystem.getLogFacility().error().write("Wrong recent workspace data format: '" + key + "'");
            // The null result makes readRegisteredEntities skip this key.
            return null;
        } else {
            position = key.indexOf(SEPARATOR);
            // Single-separator form: everything before "/" is the schema and everything after is
            // the entity, e.g. "sales/q1" gives ("sales", "q1").
            String schemaName = key.substring(0, position);
            String entityName = key.substring(position + 1);
            return new Pair<String, String>(schemaName, entityName);
        }
    }
}
