package com.zalrizo.view.framework;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recent entity file manager.
 * <p>
 * Manages recent file names for a specific entity class.
 */
public class RecentEntityManager {

	/** 
	 * Loader for recent entity manager.
	 */
	private static class RecentEntityManagerLoader extends AbstractEntityLoader<Object> {
		
		/**
		 * Allowed entity class names.
		 */
		private Set<String> allowedEntityClassNames;

		/**
		 * Loads the object from the preferences resource.
		 * 
		 * @param resourceName the name of the preferences resource.
		 * @return object encapsulating user's preferences.
		 * @throws BadResourceException if {@code resourceName} bad or its content bad.
		 */
		public Object load(String resourceName) throws BadResourceException {
			// A new manager is created on every load. When the resource has no content, an empty
			// manager is returned instead of failing.
			RecentEntityManager recentEntityManager = new RecentEntityManager();
			String entityDataString = UtilityFunctions.loadResource(resourceName);
			if (entityDataString != null) {
				XMLData entityData = XMLData.valueOf(entityDataString);
				// Entities are filtered by the allowed class names last set on this shared loader.
				// A null set lets every class through.
				recentEntityManager.loadFromXMLData(entityData, allowedEntityClassNames);
			}
			return recentEntityManager;
		}

		/**
		 * Saves the object into the preferences resource.
		 * 
		 * @param resourceName the name of the preferences resource.
		 * @param entity the object encapsulating user's preferences.
		 * @throws BadResourceException if {@code resourceName} bad or its content bad.
		 */
		public void save(String resourceName, Object entity) throws BadResourceException {
			// Only RecentEntityManager instances can be saved. Any other entity fails this cast
			// with a ClassCastException.
			RecentEntityManager recentEntityManager = (RecentEntityManager) entity;
			XMLData entityData = recentEntityManager.toXMLData();
			UtilityFunctions.saveResource(resourceName, entityData.stringValue(true));
		}

		/**
		 * Checks whether the entity is empty.
		 * <p>
		 * An entity is empty if it equals to a default entity if no data have been loaded into it.
		 * When saving preferences data the empty entities are not saved.
		 * 
		 * @param entity the entity to be checked.
		 * @return true if empty.
		 */
		 protected boolean isEmptyEntity(Object entity) {
			// An entity counts as empty only when it holds neither maximum counts nor file name
			// lists.
			RecentEntityManager recentEntityManager = (RecentEntityManager) entity;
			return recentEntityManager.isEmpty();
		}

		 /**
		  * Sets allowed class names when loading entity.
		  * 
		  * @param allowedEntityClassNames set of allowed entity class names; if
		  * {@code null} then all classes are allowed.
		  */
		private void setAllowedEntityClassNames(Set<String> allowedEntityClassNames) {
			// This loader is one static instance shared by all callers. A caller sets the filter
			// just before load and sets it back to null afterwards.
			this.allowedEntityClassNames = allowedEntityClassNames;
		}
	}

	/**
	 * Name of the root XML tag.
	 */
	private static final String ROOT_TAG = "RecentManager";

	/**
	 * {@code Entities} tag name.
	 */
	private static final String ENTITIES_TAG = "Entities";

	/**
	 * {@code Entity} tag name.
	 */
	private static final String ENTITY_TAG = "Entity";

	/**
	 * {@code entityClass} attribute name.
	 */
	private static final String ENTITY_CLASS_ATTRIBUTE = "entityClass";

	/**
	 * {@code maxFileNameCount} attribute name.
	 */
	private static final String MAX_FILE_NAME_COUNT_ATTRIBUTE = "maxFileNameCount";

	/**
	 * {@code FileName} tag name.
	 */
	private static final String FILE_NAME_TAG = "FileName";

	/**
	 * {@code name} attribute name.
	 */
	private static final String NAME_ATTRIBUTE = "name";

	/**
	 * Empty string.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * Resource name.
	 */
	private static final String RESOURCE_NAME = "RecentEntities.xml";

	/**
	 * Default max file name count for a class.
	 */
	private static final Integer DEFAULT_MAX_FILE_NAME_COUNT = Integer.valueOf(10);

	/**
	 * Loader used to load and save entity.
	 */
	private static RecentEntityManagerLoader loader = new RecentEntityManagerLoader();

	
	/**
	 * Initializes instance of the preferences manager by loading it via the loader.
	 */
	public static void initialize() {
		RecentEntityManager recentEntityManager = null;
		// The resource is looked up in the current user's profile. If none is found, or loading
		// fails, an empty manager is used instead.
		String resourceName = SecurityUtilities.findResourceForProcessInUserProfile(EMPTY_STRING, RESOURCE_NAME);
		if (resourceName != null) {
			try {
				recentEntityManager = (RecentEntityManager) loader.load(resourceName);
				// The loader cannot know the user, so userId is set after loading. saveState later
				// builds its ticket from this userId.
				recentEntityManager.userId = GlobalSystem.getUserTicket().getUserId();
			} catch (BadResourceException e) {
				GlobalSystem.getLogFacility().warning().write(
	                        "Unable to load recent entity manager's resource '" + resourceName + "': " 
	                        + e.getMessage());
			}
		}
		// This point is reached when no resource was found or the load threw BadResourceException.
		if (recentEntityManager == null) {
			recentEntityManager = new RecentEntityManager();
			recentEntityManager.userId = GlobalSystem.getUserTicket().getUserId();
		}
		// This throws IllegalStateException if an instance is already set.
		initialize(recentEntityManager);
	}

	 /**
	  * Returns instance of preferences manager for the user.
	  * <p>
	  * Loads the data into the preferences manager and returns the manager. If
	  * no resource exists returns an empty manager; if the data cannot be loaded
	  * logs a warning and returns {@code null}.
	  * 
	  * @param userId the user the preferences manager to be retrieved for.
	  * @return preferences manager instance or {@code null} if cannot load preferences.
	  */
	public static RecentEntityManager getInstanceForUser(String userId) {
		return getInstanceForUser(userId, null);
	}

	 /**
	  * Returns instance of preferences manager for the user.
	  * <p>
	  * Loads the data into the preferences manager from the user's resource and returns the manager. If
	  * no resource exists returns an empty manager; if the data cannot be loaded
	  * logs a warning and returns {@code null}.
	  * 
	  * @param userId the user the preferences manager to be retrieved for.
	  * @param allowedEntityClassNames set of allowed entity class names; if
	  * {@code null} then all classes are allowed.
	  * @return preferences manager instance or {@code null} if cannot load preferences.
	  */
	public static RecentEntityManager getInstanceForUser(String userId, Set<String> allowedEntityClassNames) {
		// The ticket carries only the user id and the current process type. All other fields are
		// null.
		UserTicket userTicket = new UserTicket(
				null, userId, null, GlobalSystem.getProcessType(), null, null); 
		String resourceName = SecurityUtilities.findResourceForProcessInUserProfile2(
				userTicket, EMPTY_STRING, RESOURCE_NAME, false);
		// When nothing is saved, an empty manager is returned rather than null.
		// getInstanceForUserNoDefault returns null in the same case.
		if (resourceName == null) {
			RecentEntityManager recentEntityManager = new RecentEntityManager();
			recentEntityManager.userId = userId;
			return recentEntityManager;
		}

		RecentEntityManager recentEntityManager = null;
		try {
			// The filter is set on the shared loader and cleared afterwards, so that later loads,
			// such as initialize(), accept every class.
			loader.setAllowedEntityClassNames(allowedEntityClassNames);
			recentEntityManager = (RecentEntityManager) loader.load(resourceName);
			loader.setAllowedEntityClassNames(null);
			recentEntityManager.userId = userId;
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().warning().write(
                        "Unable to load recent entity manager's resource '" + resourceName + "': " 
                        + e.getMessage());
			recentEntityManager = null;
		}
		return recentEntityManager;
	}

	 /**
	  * Returns instance of preferences manager for the user; returns {@code null}
	  * if no preferences are saved.
	  * <p>
	  * Loads the data into the preferences manager from the user's resource and returns the manager. If
	  * the data cannot be loaded logs a warning and returns {@code null}.
	  * 
	  * @param userId the user the preferences manager to be retrieved for.
	  * @param allowedEntityClassNames set of allowed entity class names; if
	  * {@code null} then all classes are allowed.
	  * @return preferences manager instance or {@code null} if cannot load preferences.
	  */
	public static RecentEntityManager getInstanceForUserNoDefault(String userId, Set<String> allowedEntityClassNames) {
		UserTicket userTicket = new UserTicket(
				null, userId, null, GlobalSystem.getProcessType(), null, null); 
		// Returns null when no saved resource exists for this user and process, so callers can
		// tell "nothing saved" apart from "empty".
		String resourceName = SecurityUtilities.getResourceNameForUserAndProcess(
				userTicket, EMPTY_STRING, RESOURCE_NAME);
		if (resourceName == null) {
			return null;
		}

		RecentEntityManager recentEntityManager = null;
		try {
			loader.setAllowedEntityClassNames(allowedEntityClassNames);
			recentEntityManager = (RecentEntityManager) loader.load(resourceName);
			loader.setAllowedEntityClassNames(null);
			recentEntityManager.userId = userId;
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().warning().write(
                        "Unable to load recent entity manager's resource '" + resourceName + "': " 
                        + e.getMessage());
			recentEntityManager = null;
		}
		return recentEntityManager;
	}

	/**
	 * Initializes instance of the manager by setting it directly.
	 * 
	 * @param recentEntityManager the recent entity manager to be used as instance.
	 */
	public static void initialize(RecentEntityManager recentEntityManager) {
		// Initialization happens only once. Call uninitialize() before setting a different
		// instance. Passing null leaves the manager uninitialized.
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		instance = recentEntityManager;
	}

	 /**
	  * Checks whether the manager has been initialized.
	  * 
	  * @return true if the manager is initialized.
	  */
	 public static boolean isInitialized() {
		return (getInstance() != null);
	}

	 /**
	  * Returns instance of the manager or {@code null} if it has not been initialized.
	  * 
	  * @return instance of the manager or {@code null} if it has not been initialized.
	  */
	 public static RecentEntityManager getInstance() {
		return instance;
	}

	/**
	 * Uninitializes the instance by saving its state
	 * and setting it to {@code null} to enable garbage collector reclaim memory.
	 */
	public static void uninitialize() {
		// This is a no-op when the manager is not initialized. Otherwise, state is saved before
		// the reference is dropped.
		if (instance != null) {
			instance.saveState();
			instance = null;
		}
	}

	/**
	 * Saves state of the preferences manager.
	 */
	public void saveState() {
		try {
			// Unlike the tickets used for loading, this ticket also carries the process name. A
			// failed save is logged and not rethrown.
			UserTicket userTicket = new UserTicket(
					null, userId, null, GlobalSystem.getProcessType(), GlobalSystem.getProcessName(), null); 
			SecurityUtilities.savePersonalResource(
					userTicket, EMPTY_STRING, RESOURCE_NAME, toXMLData().stringValue(true), false, false, true);
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().warning().write(
                        "Unable to save recent entity manager's resource: "
                        + e.getMessage());
		}
	}

	 /**
	  * Creates an empty recent entity manager .
	  */
	protected RecentEntityManager() {
	}


	 /**
	  * Returns the maximum number of registered file names for a specific entity class.
	  * 
	  * @param entityClass the entity class.
	  * @return the maximum number of registered file names for {@code entityClass}
	  * or {@code 0} if not set.
	  */
	public int getMaxRegisteredFileNameCount(
			Class<?> entityClass) {
		// A class with no entry in maxFileNameCounts reports 0.
		Integer maxRegisteredFileNameCount = maxFileNameCounts.get(entityClass);
		return (maxRegisteredFileNameCount != null) ? maxRegisteredFileNameCount.intValue() : 0;
	}

	 /**
	 * Sets the maximum number of registered file names for a specific entity class.
	 * 
	 * @param entityClass the entity class; can be {@code null} to clear setting 
	 * for default class.
	 * @param maxFileNameCount the maximum number of recent file names.
	 */
	public void setMaxRegisteredFileNameCount(
			Class<?> entityClass,
			int maxFileNameCount) {
		// Shrinking the maximum trims entries from the end of the list. For example, with a count
		// of 3, the list [a, b, c, d, e] becomes [a, b, c]. A count of 0 empties the list but
		// keeps it in the map.
		maxFileNameCounts.put(entityClass, maxFileNameCount);
		List<String> fileNames = fileNamesByClass.get(entityClass);
		if (fileNames != null) {
			while (fileNames.size() > maxFileNameCount) {
				fileNames.remove(fileNames.size() - 1);
			}
		}
	}

	 /**
	  * Registers a recent file name for a specific entity class.
	  * 
	  * @param entityClass the entity class; can be {@code null} for default
	  * class.
	  * @param fileName the file name.
	  */
	public void registerEntityFileName(
			Class<?> entityClass,
			String fileName) {
		// Each list is kept oldest first and newest last. A class seen for the first time gets the
		// default maximum of 10, unless a maximum was already set.
		List<String> fileNameList = fileNamesByClass.get(entityClass);
		if (fileNameList == null) {
			if (!maxFileNameCounts.containsKey(entityClass)) {
				maxFileNameCounts.put(entityClass, DEFAULT_MAX_FILE_NAME_COUNT);
			}
			fileNameList = new ArrayList<String>(getMaxRegisteredFileNameCount(entityClass));
			fileNamesByClass.put(entityClass, fileNameList);
		}
		
		// Names are compared and stored after system variables are expanded, so two spellings that
		// expand to the same path count as one entry.
		String expandedFilename = 
                SecurityUtilities.expandSystemVariables(fileName, GlobalSystem.getUserTicket(), EMPTY_STRING);
		// A new name evicts the oldest entry (index 0) when the list is full. A name already
		// present is moved to the end instead. For example, with a maximum of 3, the list [a, b,
		// c] becomes [b, c, d] after registering d, and then [c, d, b] after registering b.
		if (!fileNameList.contains(expandedFilename)) {
			// The size() > 0 check keeps remove(0) from running on an empty list when the maximum
			// is 0.
			if (fileNameList.size() > 0 && fileNameList.size() == getMaxRegisteredFileNameCount(entityClass)) {
				fileNameList.remove(0);
			}
		} else {
			fileNameList.remove(expandedFilename);
		}

		// With a maximum of 0, the name is never stored.
		if (getMaxRegisteredFileNameCount(entityClass) > 0) {
			fileNameList.add(expandedFilename);
		}
	}

	 /**
	  * Unregisters a recent file name for a specific entity class.
	  * 
	  * @param entityClass the entity class; can be {@code null} for default
	  * class.
	  * @param fileName the file name.
	  */
	public void unregisterEntityFileName(
			Class<?> entityClass,
			String fileName) {
		// The name is matched exactly as given, without system-variable expansion. Stored names
		// are in expanded form.
		List<String> fileNameList = fileNamesByClass.get(entityClass);
		if (fileNameList != null) {
			fileNameList.remove(fileName);
		}
	}

	 /**
	  * Returns registered recent entity file names for a specific entity 
	  * class.
	  * 
	  * @param entityClass the entity class.
	  * @return array of recent file names sorted by time (newer first). 
	  */
	public String[] getRegisteredEntityFileNames(
			Class<?> entityClass) {
		// The stored order, oldest first, is reversed for callers. For example, [a, b, c] is
		// returned as [c, b, a]. A class with no list gets EmptyArrays.STRING_ARRAY.
		List<String> fileNameList = fileNamesByClass.get(entityClass);
		if (fileNameList != null) {
			String[] result = fileNameList.toArray(new String[fileNameList.size()]);
			String[] reversedResult = new String[result.length];
			for (int i = 0; i != result.length; ++i) {
				reversedResult[result.length - 1 - i] = result[i];
			}
			return reversedResult;
		} else {
			return EmptyArrays.STRING_ARRAY;
		}
	}

	/**
	 * Returns XML-data that describes the preferences manager.
	 * 
	 * @return XML-data that describes the preferences manager.
	 */
	protected XMLData toXMLData() {
		// The union of both key sets ensures a class with only a maximum count, or only file
		// names, is still written. Entity elements come out in HashSet order. File names within
		// each entity keep their oldest-first order.
		Set<Class<?>> filledClasses = new HashSet<Class<?>>(fileNamesByClass.size());
		filledClasses.addAll(fileNamesByClass.keySet());
		filledClasses.addAll(maxFileNameCounts.keySet());
		
		XMLData outterEntitiesTagData = XMLData.valueOf
				(
					new StringBuilder().append('<').append(ENTITIES_TAG).append("/>").toString()
				);
		for (Class<?> entityClass : filledClasses) {
			XMLData entityTagData = XMLData.valueOf
					(
						new StringBuilder().append('<').append(ENTITY_TAG).append("/>").toString()
					);
			if (entityClass != null) {
				entityTagData.setAttributeValue(ENTITY_CLASS_ATTRIBUTE, entityClass.getName());
			}
			boolean hasData = false;
			Integer maxFileNameCount = maxFileNameCounts.get(entityClass);
			if (maxFileNameCount != null) {
				entityTagData.setAttributeValue(MAX_FILE_NAME_COUNT_ATTRIBUTE, maxFileNameCount.intValue());
				hasData = true;
			}

			List<String> fileNameList = fileNamesByClass.get(entityClass);
			if (fileNameList != null) {
				for (String fileName : fileNameList) {
					XMLData fileNameTagData = XMLData.valueOf
							(
								new StringBuilder().append('<').append(FILE_NAME_TAG).append("/>").toString()
							);
					fileNameTagData.setAttributeValue(NAME_ATTRIBUTE, fileName);
					entityTagData.addData(fileNameTagData);
				}
				hasData = true;
			}
			if (hasData) {
				outterEntitiesTagData.addData(entityTagData);
			}
		}
		
		// The document has a RecentManager root with an XML declaration. A single Entities child
		// holds all Entity elements.
		XMLData result = XMLData.valueOf
				(
					new StringBuilder().append
											(
												"<?xml version=\"1.0\"?>\n"
											).append
												(
													'<'
												).append
													(
														ROOT_TAG
													).append
														(
															"/>"
														).toString()
				);
		result.addData(outterEntitiesTagData);

		return result;
	}

	/**
	 * Loads data from XML data.
	 * <p>
	 * Configures the manager by data from {@code xmlData}.
	 * 
	 * @param xmlData XML-data to load from.
	 * @param allowedEntityClassNames set of allowed entity class names; if
	 * {@code null} then all classes are allowed.
	 */
	protected void loadFromXMLData(XMLData xmlData, Set<String> allowedEntityClassNames) {
		// If there is no Entities element, the manager is left unchanged.
		XMLData outterEntitiesTagData = xmlData.getDocumentPart(ENTITIES_TAG, true);
		if (outterEntitiesTagData == null) {
			return;
		}
		
		Iterator<?> entityTagDatas = outterEntitiesTagData.getDocumentPartsByTagName(ENTITY_TAG);
		while (entityTagDatas.hasNext()) {
			XMLData entityTagData = (XMLData) entityTagDatas.next();
			String entityClassName = entityTagData.getAttributeStringValue(ENTITY_CLASS_ATTRIBUTE, null);
			// When the attribute is missing, the maximum defaults to 10.
			int maxFileNameCount = entityTagData.getAttributeIntegerValue(
					MAX_FILE_NAME_COUNT_ATTRIBUTE, DEFAULT_MAX_FILE_NAME_COUNT.intValue());
			// An entity is skipped entirely if it has no class name, if its maximum is 0, or if
			// its class is outside a non-null allowed set.
			if (entityClassName == null || (maxFileNameCount == 0) || (allowedEntityClassNames != null &&
					!allowedEntityClassNames.contains(entityClassName))) {
				continue;
			}
			Class<?> entityClass;
			try {
				// A class that cannot be found is logged and skipped, so one stale entry does not
				// stop the remaining entities from loading.
				entityClass = Class.forName(entityClassName);
			} catch (ClassNotFoundException e) {
                GlobalSystem.getLogFacility().warning().write("Unable to load recent entities for class '"
                        + entityClassName + "'.");
				continue;
			}
			// The maximum must be set before any names are registered. Otherwise the first
			// registration would apply the default of 10 instead.
			setMaxRegisteredFileNameCount(entityClass, maxFileNameCount);

			// Names are re-registered in document order, oldest first, which rebuilds the stored
			// order. Duplicates collapse, and names beyond the maximum evict the earliest ones.
			Iterator<?> fileNameTagDatas = entityTagData.getDocumentPartsByTagName(FILE_NAME_TAG);
			while (fileNameTagDatas.hasNext()) {
				XMLData fileNameTagData = (XMLData) fileNameTagDatas.next();
				String fileName = fileNameTagData.getAttributeStringValue(NAME_ATTRIBUTE, null);
				if (fileName != null) {
					registerEntityFileName(entityClass, fileName);
				}
			}
		}
	}

	/**
	 * Checks whether the preferences manager contains no data.
	 * 
	 * @return true if empty.
	 */
	private boolean isEmpty() {
		return maxFileNameCounts.isEmpty() && fileNamesByClass.isEmpty();
	}

	 /**
	  * Checks whether {@code other} recent entity manager is equal this one.
	  * 
	  * @return true if equal.
	  */
	 public boolean equals(Object other) {
		// userId is not part of equality, and it is not part of hashCode either.
		boolean result;
		if (this == other) {
			result = true;
		} else if (other instanceof RecentEntityManager) {
			RecentEntityManager that = (RecentEntityManager) other;
			result = UtilityFunctions.eq(fileNamesByClass, that.fileNamesByClass) &&
					UtilityFunctions.eq(maxFileNameCounts, that.maxFileNameCounts);
		} else {
			result = false;
		}
		return result;
	}

	 /**
	  * Returns hash code value for this preferences manager.
	  * 
	  * @return hash code value for this preferences manager.
	  */
	 public int hashCode() {
		int result = 1;
		result = 31 * result + fileNamesByClass.hashCode();
		result = 31 * result + maxFileNameCounts.hashCode();
		return result;
	}

	 /**
	  * Returns {@link String} representation of this manager.
	  * 
	  * @return {@link String} representation of this manager.
	  */
	 public String toString() {
		// The string form is the same XML that saveState writes.
		return toXMLData().stringValue();
	}

	// ===== Static fields =====
	
	/**
	 * Instance of the manager or {@code null} if it has not been initialized.
	 */
	private static RecentEntityManager instance;

	// ===== Fields =====
	
	/**
	 * Maximum registered file name count for entity.
	 */
	private Map<Class<?>, Integer> maxFileNameCounts = new LinkedHashMap<Class<?>, Integer>();

	/**
	 * Registered entity file names.
	 */
	private Map<Class<?>, List<String>> fileNamesByClass = new LinkedHashMap<Class<?>, List<String>>();
	
	/**
	 * User manager's resources belong to.
	 */
	private String userId;

}
