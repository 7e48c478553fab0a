/*
 * Maps component classes to their workspace component loaders and each resource type to a file
 * name generator, and converts resource identifiers to and from file-name strings. The single
 * instance fills its map when constructed. It registers a fixed set of built-in loaders, then any
 * loader classes named in LoaderRegistry.xml under the configured base folder, then a default
 * generator for the type "workspace". registerComponent stores each loader and also publishes its
 * generator to RPTWorkspaceResourceFileNameRegistry, which the static identifier conversions read.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTLightFramesetLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTPatchLoader;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatchListLoader;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.DefaultFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IFileNameParser;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains list of loaders used by workspace manager to load or save objects required
 * for workspace
 *
 */
public class RPTWorkspaceLoaderRegistry {
	   
    /**
     * Optional XML file in the configuration base folder that names extra loader classes.
     */
    private static final String registryFileName = "LoaderRegistry.xml";
    private static final String additionalLoadersTag = "AdditionalLoaders";
    private static final String loaderTag = "Loader";
    private static final String implClassAttribute = "implClass";

	/**
	 * Keyed by each loader's getComponentClass(); registering a second loader for the same class
	 * replaces the first.
	 */
	private Map<Class<?>, IRPTWorkspaceComponentLoader<?,?>> loaders;
	private static RPTWorkspaceLoaderRegistry instance;
	private RPTWorkspaceLoaderRegistry(){
		initLoaders();
	}
	
	public static RPTWorkspaceLoaderRegistry getInstance(){
		if(instance==null){
			instance= new RPTWorkspaceLoaderRegistry();
		}
		return instance;
	}
	public void registerComponent(IRPTWorkspaceComponentLoader<?,?> loader){
		loaders.put(loader.getComponentClass(), loader);
		// A loader without its own generator gets a DefaultFileNameGenerator, so every registered
		// resource type has one.
		IFileNameGenerator fileNameGenerator = loader.getFileNameGenerator();
		if (fileNameGenerator == null) {
			fileNameGenerator = new DefaultFileNameGenerator();
		}
		RPTWorkspaceResourceFileNameRegistry.getInstance().putFileNameGenerator(loader.getResourceType(), fileNameGenerator);
	}

	/**
	 * Resolves class to loader, loader to resource type, and resource type to the identifier class
	 * of that type's generator; an unregistered class throws IllegalArgumentException.
	 */
	public Class<?> getIdentifierClas(Class<?> componentClass) {
		IRPTWorkspaceComponentLoader<?, ?> loader = getComponentLoader(componentClass);
		if (loader != null) {
			return getIdentifierClass(loader.getResourceType());
		}
		else {
			throw new IllegalArgumentException("Unknown resource class "+componentClass.getName());
		}
	}

	public Class<?> getIdentifierClass(String type) {
		// Throws IllegalStateException when no generator is registered for the type.
		IFileNameGenerator<?> fileNameGenerator = getFileNameGenerator(type);
		return fileNameGenerator.getIdentifierClass();
	}

	public String getComponentTypeName(Class<?> componentClass) {
		IRPTWorkspaceComponentLoader<?, ?> loader = getComponentLoader(componentClass);
		if (loader != null) {
			return loader.getResourceType();
		}
		else {
			throw new IllegalArgumentException("Unknown resource class "+componentClass.getName());
		}
	}

	public static <T> String identifierObjectToString(T id, Class<?> componentClass) {
		Class idClass = id.getClass();
		// String identifiers are returned unchanged; any other identifier is rendered by the
		// generator of the component's resource type.
		if (String.class.isAssignableFrom(idClass)) {
			return id.toString();
		}
		else {
			return identifierObjectToString(id, getInstance().getComponentTypeName(componentClass));
		}
	}

	public static <T> String identifierObjectToString(T id, String resourceType) {
		IFileNameGenerator<?> fileNameGenerator = getFileNameGenerator(resourceType);
		// The unchecked cast requires the generator to accept the identifier's runtime type.
		return ((IFileNameGenerator<T>) fileNameGenerator).getFileName(id);
	}

	public static Object stringToIdentifierObject(String fileName, Class<?> idClass, Class<?> componentClass) {
		// An explicit idClass wins; otherwise it is derived from the component class through its
		// loader's resource type.
		Class resolvedIdClass = idClass != null ? idClass : getInstance().getIdentifierClas(componentClass);
		try {
			// String identifier classes are built through createInstance with a String parameter
			// type and fileName as the argument. Every other class goes through the resource-type
			// overload. Exceptions from either path are wrapped in IllegalStateException.
			if (String.class.isAssignableFrom(resolvedIdClass)) {
				return UtilityFunctions.createInstance(resolvedIdClass, new Class<?>[] { String.class }, new Object[] { fileName });
			}
			else {
				return stringToIdentifierObject(fileName, getInstance().getComponentTypeName(componentClass));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static Object stringToIdentifierObject(String fileName, String resourceType) {
		IFileNameGenerator<?> fileNameGenerator = getFileNameGenerator(resourceType);
		// Three cases: String identifier classes are built from fileName, generators that also
		// parse file names turn fileName back into an identifier, and anything else cannot be
		// restored from a string and throws.
		if (String.class.isAssignableFrom(fileNameGenerator.getIdentifierClass())) {
			try {
				return UtilityFunctions.createInstance(fileNameGenerator.getIdentifierClass(), new Class<?>[] { String.class }, new Object[] { fileName });
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			} 
		}
		else if (IFileNameParser.class.isAssignableFrom(fileNameGenerator.getClass())) {
			return ((IFileNameParser<?>) fileNameGenerator).parseFileName(fileName);
		}
		else {
			throw new IllegalStateException(
				"Workspace resource identifier should either be a String, or "+fileNameGenerator.getClass().getName()+" related to it should implement "+IFileNameParser.class.getName()+" interface" +
				" so that id can be re/stored as String");
		}
	}

	/**
	 * Never returns null: a missing generator throws instead.
	 */
	private static IFileNameGenerator<?> getFileNameGenerator(String resourceType) {
		IFileNameGenerator<?> rv = RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(resourceType);
		if (rv == null) {
			throw new IllegalStateException("No file name generator for resource type = '"+resourceType+"'");
		}
		return rv;
	}

	/**
	 * Gets a loader for the specified component class. Searches also superclasses of the component class
	 * if for the component class no loader can be found.
	 * @param componentClass
	 * @return The loader, or null if no loader can be found.
	 */
	@SuppressWarnings("unchecked")
	<ComponentClass,Identifier> IRPTWorkspaceComponentLoader<ComponentClass,Identifier> getComponentLoader(Class<ComponentClass> componentClass)
    {
		// Exact registration is tried first; only on a miss does the supertype search run.
		IRPTWorkspaceComponentLoader<ComponentClass, Identifier> rv = (IRPTWorkspaceComponentLoader<ComponentClass, Identifier>) loaders.get(componentClass);
    	if(rv==null){
    		// The fallback walks HashMap keys and stops at the first assignable one. If two
    		// registered classes are supertypes of componentClass, for example loaders for A and
    		// for Object queried with B extends A, which loader is returned depends on iteration
    		// order, not on which supertype is closer.
    		for(Class<?> aClass : loaders.keySet()){
    			if(aClass.isAssignableFrom(componentClass)){
    				rv= (IRPTWorkspaceComponentLoader<ComponentClass, Identifier>) loaders.get(aClass);
    				break;
    			}
    		}
    	}
        return rv;
    }

	private void initLoaders() {
		loaders = new HashMap<Class<?>, IRPTWorkspaceComponentLoader<?,?>>();
		// Built-ins are registered before the configured extras, so an extra loader for the same
		// component class replaces the built-in one.
		registerComponent(new RPTWorkspaceReportViewSpecLoader());
		registerComponent(new RPTWorkspaceReportInfoLoader());
		registerComponent(new RPTFrameSpecLoader());
		registerComponent(new RPTFramesetLoader());
		registerComponent(new RPTLightFramesetLoader());
		registerComponent(new RPTPatchLoader());
		registerComponent(new RPTWorkspacePatchListLoader());
		registerComponent(new RPTActionPropertiesRegistryLoader());
		registerComponent(new RPTActionRegistryLoader());
		registerComponent(new RPTMenuSpecLoader());
		registerComponent(new RPTReportSubViewLoader());
		registerComponent(new RPTUserPreferencesLoader());
		registerComponent(new RPTWorkspaceDescriptorLoader());
		registerComponent(new RPTServerAlertsLoader());
		
		
		String[] additionalLoaderClasses = getAdditionalLoaderClasses();
		for (int i = 0; i < additionalLoaderClasses.length; i++) {
			// Each configured name is instantiated by class name and cast; a class that is not a
			// component loader fails with ClassCastException.
			registerComponent((IRPTWorkspaceComponentLoader<?, ?>) UtilityFunctions.instantiateObject(additionalLoaderClasses[i]));
		}
		
        // Registered after all loaders, so it overrides any generator a loader published for the
        // type "workspace".
        RPTWorkspaceResourceFileNameRegistry.getInstance().putFileNameGenerator(
        	"workspace",
        	new DefaultFileNameGenerator());
	}

	private static String[] getAdditionalLoaderClasses() {
		return getAdditionalImplClassesFromConfig(registryFileName, loaderTag, implClassAttribute);
	}

	/**
	 * Reads the given attribute from every child element with the given tag. For example, two
	 * Loader elements yield an array of their two implClass values. A missing file, or a
	 * ResourceLoaderException that is logged, yields an empty array, so startup continues with the
	 * built-ins only.
	 */
	static String[] getAdditionalImplClassesFromConfig(String registryFileName, String fileNameGeneratorTag, String fileNameGeneratorAtt) {
		// RPTWorkspaceManagerConfig.getInstance throws IllegalStateException if no base folder is
		// configured.
		String registryLocation = RPTWorkspaceManagerConfig.getInstance().getConfigurationBaseFolder()+UtilityFunctions.getResourceSeparator("directory")+registryFileName;
		String[] rv;
		try {
			if(ResourceLoader.doesResourceExist(registryLocation)){
				XMLData xml = new XMLData(registryLocation);
				XMLData[] loaders = xml.getChildrenByTagName(fileNameGeneratorTag);
				rv= new String[loaders.length];
				for(int i=0;i<loaders.length; i++){
					rv[i]= loaders[i].getAttributeStringValue(fileNameGeneratorAtt);
				}
			}
			else{
				rv= EmptyArrays.STRING_ARRAY;
			}
		} catch (ResourceLoaderException e) {
			GlobalSystem.getLogFacility().error().write("Impossible to initialize "+fileNameGeneratorTag+" entities (if any): ", e);
			rv= EmptyArrays.STRING_ARRAY;
		}
		return rv;
	}
}
