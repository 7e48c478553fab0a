package com.zalrizo.appadmin;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ComponentDependencyManager class represents a Dependency Map. It provides a
 * mechanism to manage given dependency information in XML file and provide
 * run-time support for checking if the given component or all system components
 * are ready and available for service.
 */
public class ComponentDependencyManager {
	public static final String ROOT_NODE = "ComponentDependencyMap";
	
	/**
	 * Default constructor
	 */
	public ComponentDependencyManager () {
	}
    
	/**
	 * Creates a new ComponentDependencyManager instance from a XMLData composite. 
	 * 
	 * @param sourceData - a XMLData that contains a description of a dependency map.
	 * @exception ParseException - when given composite can't be parsed as dependency map.
	 */
	public ComponentDependencyManager(XMLData sourceData) throws ParseException {
		// loadData may leave the update type at UPDATE_READY_STATUS through setComponentIsReady,
		// so the type is set explicitly afterwards to report the whole load as a structure change.
		loadData(sourceData);
		setUpdated(true, UPDATE_MAP_STRUCTURE);
	}
	
	/**
	 * Creates a new ComponentDependencyManager instance from a XML file.
	 * 
	 * @param configFileName - a name of XML file that contains a description of a dependency map.
	 * @exception ParseException - when given file can't be parsed as dependency map.
	 */
	public ComponentDependencyManager(String configFileName) throws ParseException {
		// loadData may leave the update type at UPDATE_READY_STATUS through setComponentIsReady,
		// so the type is set explicitly afterwards to report the whole load as a structure change.
		loadData(configFileName);
		setUpdated(true, UPDATE_MAP_STRUCTURE);
	}

	/**
	 * Sets "is ready" status of a specified component.  
	 * 
	 * @param nameOrHandle - a string that identifies the component
	 */
	public void setComponentIsReady(String nameOrHandle) {
		// A name that is not a key is treated as a type. For example, "MarketDataFacility" marks
		// both "MarketDataFacility::EMMarketData" and "MarketDataFacility::EMMarketDataGui1". The
		// updated flag is raised even when nothing matched.
		if (dependencies_.containsKey(nameOrHandle)) {
			((ComponentReadyState)dependencies_.get(nameOrHandle)).setIsReady(true);
		} else {
			List componentsList = getComponentsWithType(nameOrHandle);
			for (int i = 0; i < componentsList.size(); i++) {
				((ComponentReadyState)dependencies_.get(componentsList.get(i))).setIsReady(true);
			}
		}
		setUpdated(true, UPDATE_READY_STATUS);
	}
	
	/**
	 * Sets "is ready" status of a specified component to FALSE.  
	 * 
	 * @param nameOrHandle - a string that identifies the component
	 */
	public void setComponentIsNotReady(String nameOrHandle) {
		// As in setComponentIsReady, a name that is not a key is treated as a type, and the
		// updated flag is raised even when nothing matched.
		if (dependencies_.containsKey(nameOrHandle)) {
			((ComponentReadyState)dependencies_.get(nameOrHandle)).setIsReady(false);
		} else {
			List componentsList = getComponentsWithType(nameOrHandle);
			for (int i = 0; i < componentsList.size(); i++) {
				((ComponentReadyState)dependencies_.get(componentsList.get(i))).setIsReady(false);
			}
		}
		setUpdated(true, UPDATE_READY_STATUS);
	}
	
	/**
	 * Adds a new component dependency list rule to the map. If a component
	 * belonging to a given dependency list is not stored in a map it will
	 * added with a default status FALSE.
	 * 
	 * @param handle - a string that identifies the component
	 * @param componentNameList - may be null, a list of string identifiers of
	 * components that given component depends on.
	 */
	public void addComponent(String handle, List componentNameList) {
		// Dependencies are registered first as not-ready entries with no dependencies of their
		// own, and the handle goes in only after them. A name that is already present keeps its
		// state, and the null list ends the recursion after one level.
		if (!dependencies_.containsKey(handle)) {
			ComponentReadyState componentReadyState = new ComponentReadyState(handle, false, componentNameList);
			if (componentNameList != null) {
				for (int i = 0; i < componentNameList.size(); i++) {
					addComponent((String)componentNameList.get(i), null);
				}
			}
			dependencies_.put(handle, componentReadyState);
		} else {
			// For an existing handle the new names are merged into its current rule and its ready
			// flag is kept. This is how a component listed as a dependency before its own
			// definition gets its rule.
			ComponentReadyState componentReadyState = (ComponentReadyState)dependencies_.get(handle);
			componentReadyState.addDependencies(componentNameList);
			if (componentNameList != null) {
				for (int i = 0; i < componentNameList.size(); i++) {
					addComponent((String)componentNameList.get(i), null);
				}
			}
		}
		setUpdated(true, UPDATE_MAP_STRUCTURE);
	}
	
	/**
	 * Removes a specified component form the map.
	 * 
	 * @param nameOrHandle - string that identifies the component
	 */
	public void removeComponent (String nameOrHandle) {
		if (dependencies_.containsKey(nameOrHandle)) {
			// The dependents are collected before any list is edited, because after the handle is
			// taken out of the direct dependents' lists the scan would no longer find them.
			List dependentComponents = getDependentComponents(nameOrHandle);
			for (int i = 0;dependentComponents != null && i<dependentComponents.size(); i++) {
				List dependencies = ((ComponentReadyState)dependencies_.get((String)dependentComponents.get(i))).getDependencies();
				// Only direct dependents hold the handle. List.remove(Object) drops just the first
				// occurrence, so a duplicated entry would remain.
				if (dependencies != null && dependencies.contains(nameOrHandle)) {
					dependencies.remove(nameOrHandle);
				}
			}
			dependencies_.remove(nameOrHandle);
		} else {
			List componentsList = getComponentsWithType(nameOrHandle);
			for (int i = 0; i < componentsList.size(); i++) {
				List dependentComponents = getDependentComponents((String)componentsList.get(i));
				for (int j = 0; dependentComponents != null && j<dependentComponents.size(); j++) {
					((ComponentReadyState)dependencies_.get((String)dependentComponents.get(j))).removeDependency((String)componentsList.get(i));
				}			
				dependencies_.remove(componentsList.get(i));
			}
		}
		
		setUpdated(true, UPDATE_MAP_STRUCTURE);
	}
	
	/**
	 * Removes all components from the dependency map.
	 */
	public void removeAllComponents() {
		// Ready states are dropped along with the rules, and this counts as a structure change.
		dependencies_.clear();
		setUpdated(true, UPDATE_MAP_STRUCTURE);
	}
	
	/**
	 * Checks if map internal structure was updated.
	 * @return true if internal structure or internal state of any internal object was changed.
	 */
	public boolean isUpdated() {
		return updated_;
	}

	/**
	 * Returns a result of the last dependencyMap structure update type.
	 * The structure update can be: updated DependencyRules or updated ReadyStates of the components.
	 * @param resetUpdatedFlag if true, the "updated" flag is reset to false
	 * @return int value that can be UPDATE_MAP_STRUCTURE or UPDATE_READY_STATUS
	 */
	public int getUpdateType(boolean resetUpdatedFlag) {
		if (resetUpdatedFlag && updated_) {
			// Clears the flag but keeps updateType_, because setUpdated ignores the type when the
			// flag is false.
			setUpdated(false, UPDATE_MAP_STRUCTURE);
		}
		return updateType_;
	}

	/**
	 * Returns a list of all map defined components.
	 * @return List that contains handles of the components included to the map
	 */
	public List getAllComponents() {
		// The list is built fresh in HashMap iteration order, so its order is unspecified and
		// editing it does not change the map.
		Object[] allComponents = dependencies_.keySet().toArray();
		List allComponentsList = new ArrayList();
		for (int i=0; i<allComponents.length; i++) {
			allComponentsList.add((String)allComponents[i]);
		}
		return allComponentsList;
	}

    /**
     * Returns an array of the component ready state definitions.
     * @return ComponentReadyState[] An array of the component ready state definitions.
     */
    public ComponentReadyState[] getComponentReadyStateList() {
        // The array is new but holds the same state objects as the map. Changing them does not
        // raise the updated flag.
        ComponentReadyState[] readyStates = new ComponentReadyState[dependencies_.size()];
        dependencies_.values().toArray(readyStates);
        return readyStates;
    }

    /**
     * Returns a list of available handles of the components with the specified type.
	 * Handle of the component in the Dependency Map is specified as TYPE::NAME::INSTANCE
     * @param componentType String with specified component type
     * @return List of handles of the components with the given type
	 * or empty List if there are no any available components with such type.
     */
    public List getComponentsWithType(String componentType) {
        Object[] allComponents = dependencies_.keySet().toArray();
        List selectedComponentsList = new ArrayList();
        // A null type yields an empty list.
        for (int i = 0; componentType != null && i < allComponents.length; i++) {
            // A handle without "::" is its own type, so "EMComponent" matches the type
            // "EMComponent".
            if (componentType.equals(getComponentType((String)allComponents[i]))) {
                selectedComponentsList.add((String)allComponents[i]);
            }
        }
        return selectedComponentsList;
    }
    
	/**
	 * Returns a list of available handles of the components with the specified name.
	 * Handle of the component in the Dependency Map is specified as TYPE::NAME::INSTANCE
	 * @param componentName String with specified component name
	 * @return List of handles of the components with the given name
	 * or empty List if there are no any available components with such name.
	 */
	public List getComponentsWithName(String componentName) {
		Object[] allComponents = dependencies_.keySet().toArray();
		List selectedComponentsList = new ArrayList();
		for (int i = 0; componentName != null && i < allComponents.length; i++) {
			if (componentName.equals(getComponentName((String)allComponents[i]))) {
				selectedComponentsList.add((String)allComponents[i]);
			}
		}
		return selectedComponentsList;
	}

	/**
	 * Returns a value of "is ready" status of specified component. Component handle or
     * component type can be specified as argument, in last case the multiple ready statuses
     * will be combined using logical "and" as a result.
     * For name/handle of the System component use "System" value.       
	 * @param handle - the string that identifies the component handle or component type
	 * @return true if specified component handle or component type defined in the dependency map
     * and it's ready statuses and statuses for all components from it's dependency list are
     * true name/handle of the components defined in the dependency map
     * and statuses for all components from their dependency list are true, false in other case.
	 */
	public boolean isComponentReady(String handle) {
        // "System" is reserved and means every component in the map.
        if ("System".equals(handle)) {
            return isSystemReady();
        } else if (dependencies_.containsKey(handle)) {
			// Every transitive dependency must have its own ready flag set. A listed name that has
			// no entry in the map counts as not ready.
			List dependencies = getComponentDependencyList(handle);
			for (int i = 0; i < dependencies.size(); i++) {
				if (!isComponentInitialized((String)dependencies.get(i))) {
					return false;
				}
			}
			return ((ComponentReadyState)dependencies_.get(handle)).isReady();
		}
		// A handle that is not a key is treated as a type, and all components of that type must be
		// ready. If no key has that type the list is empty and the result is true.
		List componentsList = getComponentsWithType(handle);
		for (int i = 0; i < componentsList.size(); i++) {
			if (!isComponentReady((String)componentsList.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns a value of "is ready" status of specified component. Does not 
	 * check any other statuses.
	 * @param handle - the string that identifies the component handle
	 * @return true if specified component handle defined in the dependency map
	 * and it's ready status is true, false in other case.
	 */
	public boolean isComponentInitialized(String handle) {
        if (dependencies_.containsKey(handle)) {
            return ((ComponentReadyState)dependencies_.get(handle)).isReady();
        } else {
            return false;
        }
    }

	/**
	 * Returns "is ready" status of all components in dependency map. 
	 * 
	 * @return true if "is ready" status of all components in dependency map is true,
	 * otherwise returns false.
	 */
	public boolean isSystemReady() {
		// An empty map is reported as ready.
		Object[] allComponents = dependencies_.values().toArray();
		for (int i=0; i<allComponents.length; i++) {
			if (!((ComponentReadyState)allComponents[i]).isReady()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns a list of handles of components that directly or indirectly depends on specified one.
	 * The specified search criterion can be the component handle or the component type
	 * 
	 * @param nameOrHandle could be a string that identifies the component handle or the component type
	 * @return List contains handles of dependent components
	 */
	public List getDependentComponents(String nameOrHandle) {
		List searchResults = new ArrayList();
		if (dependencies_.containsKey(nameOrHandle)) {
			getDependentComponentsRecursively(searchResults, nameOrHandle);
		} else {
			List componentsList = getComponentsWithType(nameOrHandle);
			for (int i = 0; i < componentsList.size(); i++) {
				getDependentComponentsRecursively(searchResults, (String)componentsList.get(i));
			}
		}
		return searchResults;
	}

	/**
	 * Returns a list of handles of components included to the dependency list of the specified component.
	 * This means all components that directly or indirectly would be initialized before specified one 
	 * can take place.
	 * 
	 * @param handle - a string that identifies the component handle or the component type
	 * @return componentList List of handles of components 
	 */
	public List getComponentDependencyList(String handle) {
		List searchResults = new ArrayList();
		// Lookup order: exact key, then the first key that isStringLike accepts the handle
		// against, then the handle's type used as a key. HashMap order decides which key comes
		// first when several match.
		if (dependencies_.containsKey(handle)) {
			getComponentDependencyListRecursively(searchResults, handle);
		} else {
			String matchedHandle = getMatchedHandle(handle);
			if (matchedHandle != null) {
				getComponentDependencyListRecursively(searchResults, matchedHandle);
			} else {
				String componentType = getComponentType(handle);
				if (componentType != null && dependencies_.containsKey(componentType)) {
					getComponentDependencyListRecursively(searchResults, componentType);
				} else {
					List componentsList = getComponentsWithType(handle);
					for (int i = 0; i < componentsList.size(); i++) {
						getComponentDependencyListRecursively(searchResults, (String)componentsList.get(i));
					}
				}
			}
		}
		return searchResults;
	}

	/**
	 * Every key is tried as a template in HashMap iteration order. The result is null when none
	 * matches.
	 */
	private String getMatchedHandle(String handle) {
		Iterator it = dependencies_.keySet().iterator();
		while (it.hasNext()) {
			String handleTemplate = (String)it.next();
			if (UtilityFunctions.isStringLike(handle, handleTemplate)) {
				return handleTemplate;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of handles of components included to the dependency list of the specified component.
	 * This method doesn't take into consideration static or dynamic availability of this component 
	 * 
	 * @param handle - a string that identifies the component handle or the component type
	 * @return componentList List of handles of components 
	 */
	public List getComponentDependencyListNotRecursively(List componentList, String handle) {
		// Returns a copy of the direct dependencies only, so the caller can change it without
		// touching the rule. The result is null for an unknown handle or one with no dependency
		// list.
		if (dependencies_.containsKey(handle) && ((ComponentReadyState)dependencies_.get(handle)).getDependencies() != null) {
			return new ArrayList(((ComponentReadyState)dependencies_.get(handle)).getDependencies());
		}
		return null;
	}

	/**
	 * Returns count of all map defined components.
	 * @return int count of the components included to the map
	 */
	public int getComponentsCount() {
		return dependencies_.size();
	}
    
	/**
	 * Returns a string representation of the dependency map
	 * @return string with map content description
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		Object[] allHandles = dependencies_.keySet().toArray();
		for (int i=0; i<allHandles.length; i++) {
			out.append("Component handle: " + (String)allHandles[i] + "\n");
			out.append(((ComponentReadyState)dependencies_.get((String)allHandles[i])).toString());
			out.append("\n");
		}
		return out.toString();
	}
	
	/**
	 * Returns a type of component.
	 * @return type of the component based on it's handle, if can't determine type 
	 * based on handle returns null.
	 */
	public static String getComponentType (String handle) {
		//Handle templates should be defined as Type::Name::Alias or Type::Name. That's why
		//the first token should become a component type
		StringTokenizer splitTypeName = new StringTokenizer(handle, "::", false);
		// StringTokenizer treats each ':' as a separate delimiter, so "A::B::C" and "A:B" both
		// give "A". A handle made only of colons, or an empty one, gives null.
		if (splitTypeName.hasMoreElements()) {
			return splitTypeName.nextToken();
		}
		return null;
	}
	
	/**
	 * Returns a name of component.
	 * @return name of the component based on it's handle, if can't determine name 
	 * based on handle returns null.
	 */
	public static String getComponentName (String handle) {
		//Handle templates should be defined as Type::Name::Alias or Type::Name. That's why
		//last tokens should become a component name
		StringTokenizer splitTypeName = new StringTokenizer(handle, "::", false);
		String currToken = null;
		// Keeps the last token. For example, "MarketDataFacility::EMMarketData" gives
		// "EMMarketData" and "A::B::C" gives "C", while a handle without "::" is returned whole.
		while (splitTypeName.hasMoreElements()) {
			currToken = splitTypeName.nextToken();
		}
		return currToken;
	}
	
	public XMLData toXMLData() {
		XMLData rep = XMLData.valueOf("<?xml version=\"1.0\"?>\n<" + ROOT_NODE + "/>");
		return toXMLData(rep);
	}
	
	public XMLData toXMLData(XMLData dataCarrier) {
		ComponentReadyState state; 
		
		// Each component's XML is appended to the given carrier in HashMap iteration order.
		for(Iterator it = dependencies_.values().iterator(); it.hasNext();) {
			state = (ComponentReadyState)it.next();
			dataCarrier.addData(state.toXMLData());
		}
		
		return dataCarrier;
	}
    
	private void loadData(String configFileName) throws ParseException {
		XMLData xmlData = new XMLData(configFileName);
		loadData(xmlData);
	}

	//All dependent components for the given one are added to the searchResults
	private void getDependentComponentsRecursively(List searchResults, String handle) {
		Object[] allHandles = dependencies_.keySet().toArray();
		for (int i=0; i<allHandles.length; i++) {
			List dependencyList = ((ComponentReadyState)dependencies_.get((String)allHandles[i])).getDependencies();
			// The contains check keeps a dependent from being listed twice and stops the recursion
			// on cyclic rules.
			if (dependencyList != null && dependencyList.contains(handle) && !searchResults.contains((String)allHandles[i])) {
				searchResults.add((String)allHandles[i]);
				getDependentComponentsRecursively(searchResults, (String)allHandles[i]);
			}
		}
	}

	//All components from the dependency list of the given component are added to the searchResults
	private void getComponentDependencyListRecursively(List searchResults, String handle) {
		// A name missing from the map is still listed by its caller but not expanded further.
		if (dependencies_.containsKey(handle)) {
			List dependencyList = ((ComponentReadyState)dependencies_.get(handle)).getDependencies();
			for (int i=0; (dependencyList != null && i<dependencyList.size()); i++) {
				// Skipping names already collected avoids duplicates and stops the recursion when
				// dependencies form a cycle.
				if (!searchResults.contains(dependencyList.get(i))) {
					searchResults.add(dependencyList.get(i));
					getComponentDependencyListRecursively(searchResults, (String)dependencyList.get(i));
				}
			}
		}
	}

	//**********************************************************************************
	//---------------------- Protected  -----------------------------------------------
	//**********************************************************************************
	
	protected void setUpdated(boolean updated, int updateType) {
		updated_ = updated;
		// The update type changes only when the flag is being set and the type is one of the two
		// known constants. Clearing the flag keeps the last type, so getUpdateType(true) still
		// returns what the last change was.
		if (updated_ && (updateType == UPDATE_MAP_STRUCTURE || updateType == UPDATE_READY_STATUS)) {
			updateType_ = updateType;
		}
	}

	protected void loadData(XMLData xmlData) throws ParseException {
		if (xmlData == null) throw new ParseException("It needs to be assigned with XML file", 0);

		XMLData root_node = xmlData.getDocumentPart(ROOT_NODE);
		for (ISizedIterator components = root_node.getDocumentPartsByTagName(COMPONENT_TAG); components.hasNext(); ) {
			XMLData component = (XMLData)components.next();
			String componentHandle = component.getAttributeStringValue(COMPONENT_HANDLE, null);
			// A missing handle aborts the load. Components read before it stay in the map.
			if (componentHandle == null) throw new ParseException("Handle not defined in component's definition" , 0);
			List dependencyList = new ArrayList();
			if (component.isAttributeDefined(COMPONENT_DEPENDENCYLIST)) {
				String[] componentDependencyList =component.getAttributeArrayValue(COMPONENT_DEPENDENCYLIST, true);
				for (int i=0; i<componentDependencyList.length; i++) {
					dependencyList.add(componentDependencyList[i]);
				}
			}
			// The entry must exist before its ready flag is set, so the rule is added first.
			// readyState defaults to false when the attribute is absent.
			addComponent (componentHandle, dependencyList);
			if (component.getAttributeBooleanValue(COMPONENT_READY_STATE, false)) {
				setComponentIsReady(componentHandle);
			}
		}
	}

    //**********************************************************************************
    //---------------------- Fields  --------------------------------------------------
    //**********************************************************************************
	public static final int UPDATE_MAP_STRUCTURE = 0;
	public static final int UPDATE_READY_STATUS = 1;

	private static final String COMPONENT_TAG = "Component";
	private static final String COMPONENT_HANDLE = "handle";
	private static final String COMPONENT_DEPENDENCYLIST = "dependencyList";
	private static final String COMPONENT_READY_STATE = "readyState";

	private HashMap dependencies_ = new HashMap();
	private boolean updated_ = false;
	private int updateType_;

	//For testing
	public static void main(String args[]) {
		try {
			ComponentDependencyManager dependencyManager = new ComponentDependencyManager("\\ExampleVendor\\Projects\\clients\\exampleclient\\dev\\cfg\\ComponentDependencyMap.xml");
			System.out.println("<<<<<<<<<<<<< All components not initialized >>>>>>>>>>>>>");
			List depList = dependencyManager.getAllComponents();
			for (int i=0; i<depList.size(); i++) {
				System.out.println(depList.get(i));
			}
			System.out.println(dependencyManager.toString());
			
			depList = dependencyManager.getComponentDependencyList("EMViewComponent");
			System.out.println("==== EMViewComponent depends on ==========");
			for (int i=0; i<depList.size(); i++) {
				System.out.println(depList.get(i));
			}
			System.out.println("===============================");

			depList = dependencyManager.getComponentDependencyList("EMStrategyComponent");
			System.out.println("==== EMStrategyComponent depends on ==========");
			for (int i=0; i<depList.size(); i++) {
				System.out.println(depList.get(i));
			}
			System.out.println("===================================");
			
			depList = dependencyManager.getDependentComponents("EMComponent");
			System.out.println("==== Dependent components for EMComponent ==========");
			for (int i=0; i<depList.size(); i++) {
				System.out.println(depList.get(i));
			}
			System.out.println("===================================");

			depList = dependencyManager.getDependentComponents("EventBrokerManagerComponent");
			System.out.println("==== Dependent components for EventBrokerManagerComponent ==========");
			for (int i=0; i<depList.size(); i++) {
				System.out.println(depList.get(i));
			}
			System.out.println("===================================");

			System.out.println("System is ready:" + dependencyManager.isSystemReady());

			System.out.println("<<<<<<<<<<<<< Initialize all components >>>>>>>>>>>>>");
			dependencyManager.setComponentIsReady("DAFAgent");
			dependencyManager.setComponentIsReady("DAFWorker");
			dependencyManager.setComponentIsReady("OFSComponentHostingApp");
			dependencyManager.setComponentIsReady("EventBrokerManagerComponent");
			dependencyManager.setComponentIsReady("EngineManagerComponent");
			dependencyManager.setComponentIsReady("EMStateServerComponent");
			dependencyManager.setComponentIsReady("MarketDataFacility");
			dependencyManager.setComponentIsReady("EMComponent");
			dependencyManager.setComponentIsReady("EMViewComponent");
			dependencyManager.setComponentIsReady("EMStrategyComponent");
			dependencyManager.setComponentIsReady("EMSatelliteComponent");
			System.out.println("System is ready:" + dependencyManager.isSystemReady());

			System.out.println("<<<<<<<<<<<<< EngineManagerComponent go down >>>>>>>>>>>>>");
			dependencyManager.setComponentIsNotReady("EngineManagerComponent");
			System.out.println("EMViewComponent is ready:" + dependencyManager.isComponentReady("EMViewComponent"));
			System.out.println("System is ready:" + dependencyManager.isSystemReady());

			System.out.println("<<<<<<<<<<<<< Remove all components from dependency map >>>>>>>>>>>>>");
			dependencyManager.removeAllComponents();
			System.out.println("System is ready:" + dependencyManager.isSystemReady());

			List dependList = new ArrayList();
			System.out.println("<<<<<<<<<<<<< Add EMComponent and all dependent components and initialize it >>>>>>>>>>>>>");
			dependList.add("EMStateServerComponent");
			dependList.add("MarketDataFacility::EMMarketData");
			dependList.add("MarketDataFacility::EMMarketDataGui1");
			dependList.add("MarketDataFacility::EMMarketDataGui2");
			dependencyManager.addComponent("EMComponent", dependList);
			dependencyManager.setComponentIsReady("EMStateServerComponent");
			dependencyManager.setComponentIsReady("MarketDataFacility::EMMarketData");
			dependencyManager.setComponentIsReady("MarketDataFacility::EMMarketDataGui1");
			dependencyManager.setComponentIsReady("MarketDataFacility::EMMarketDataGui2");
			dependencyManager.setComponentIsReady("EMComponent");
			System.out.println(dependencyManager.toString());
			System.out.println("EMComponent is ready:" + dependencyManager.isComponentReady("EMComponent"));
			
			dependencyManager.removeComponent("EMStateServerComponent");
			System.out.println(dependencyManager.toString());
			
			} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		try{
			// Waits for one byte of console input before exiting.
			System.in.read();
		} catch (Exception ex){}
		System.exit(0);
	}

}
