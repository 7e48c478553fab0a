package com.zalrizo.report.view.container.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.config.RPTResourceIONotifier;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecConversionUtils;
import com.zalrizo.report.view.config.RPTViewSpecIOEvent;
import com.zalrizo.report.view.config.RPTViewSpecLoader;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.container.IRPTDesktopSettings;
import com.zalrizo.report.view.container.IRPTFramePlacementInfo;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.RPTBaseLayoutSettings;
import com.zalrizo.report.view.container.RPTComponentListLayoutSettings;
import com.zalrizo.report.view.container.RPTDesktopSettings;
import com.zalrizo.report.view.container.RPTFramePlacementInfo;
import com.zalrizo.report.view.container.RPTInternalFramesLayoutSettings;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEntityLoader;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLEntityLoader;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Converter of view spec instances 
 * of class {@link com.zalrizo.report.view.container.RPTViewContainerViewSpec}
 * to/from XML as string.
 */
public class RPTXmlViewContainerViewSpecToStringConverter 
	extends RPTXmlAbstractViewSpecConverter 
{



	
    /**
     * Separates the container base name, the sub-view name and the duplicate counter in generated
     * file names.
     */
    protected static final String DELIMITER = "#";
    
	
	/** Element name for a view spec in XML */
	public final static String ELEMENT_VIEW_SPEC = "ViewSpecification";
	
	/** Element name for a view list */
	protected final static String ELEMENT_VIEW_LIST = "ViewList";
	
	/** Element name for a view (inside a view list, for a sub-view) */
	public final static String ELEMENT_VIEW = "View";
	
	/**
	 * Element name for the placement info for a sub-view (inside a view element, 
	 * all layout types except 'tabs' is supported)
	 */
	protected final static String ELEMENT_PLACEMENT = "Placement";
	
	/** Element name for the properties of the desktop manager (the panel with all contained sub-views). */
	protected final static String ELEMENT_DESKTOP_SETTINGS = "DesktopSettings";

	protected final static String ELEMENT_EXTERNAL = "External";
	
	/** Name for an attribute that specifies the name of a sub-view */  
	protected final static String ATTRIBUTE_NAME = "name";

	/** Name for an attribute that specifies the type of a sub-view */
	public final static String ATTRIBUTE_VIEW_TYPE = "viewType";

	/** Name for an attribute that specifies the layout type of the container */
	protected final static String ATTRIBUTE_LAYOUT_TYPE = "layoutType";

	/** Name for an attribute that specifies the path to a resource that contains the spec of the current element */
	protected final static String ATTRIBUTE_PATH_TO_RESOURCE = "resourceName";

	/** Name for an attribute that specifies a path to personal resource */
	protected final static String ATTRIBUTE_PROFILE_SUB_PATH = "profileSubPath";
	
	/** Name for an attibute that provides positions of dividers between sub-views */
	protected final static String ATTRIBUTE_POSITIONS = "dividerPositions";

	/** Name for an attribute that provides bounds of a sub-view's icon for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_ICON_BOUNDS = "iconBounds";
	
	/** Name for an attribute that provides bounds of a sub-view in normal state for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_NORMAL_BOUNDS = "normalBounds";

	/** Name for an attribute that provides relative bounds of a sub-view's icon for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_ICON_BOUNDS_REL = "iconBoundsRelative";

	/** Name for an attribute that provides relative bounds of a sub-view in normal state for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_NORMAL_BOUNDS_REL = "normalBoundsRelative";
	
	/** Name for an attribute that provides state of a sub-view for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_FRAME_STATE = "state";

	/** Name for an attribute that provides position of a sub-view for the INTERNAL_FRAMES layout */
	protected final static String ATTRIBUTE_FRAME_POSITION = "position";
    
	/** Name for an attribute that controls if a sub-view is visible */
	protected final static String ATTRIBUTE_IS_VISIBLE = "isVisible";

	/** Name for an attribute that specifies the screen on which the view is shown */
	protected final static String ATTRIBUTE_SCREEN = "screen";
	
	/** Name for an attribute that specifies if view is detached from viewer */
	protected final static String ATTRIBUTE_DETACHED = "detached";
	
	protected final static String ATTRIBUTE_IS_PICTURE_CENTERED = "isPictureCentered";
	protected final static String ATTRIBUTE_IS_PICTURE_STRETCHED = "isPictureStretched";
	protected final static String ATTRIBUTE_IS_PICTURE_PAINTED = "isPicturePainted";
	protected final static String ATTRIBUTE_PICTURE_PATH = "picturePath";
	
	protected final static String ATTRIBUTE_TOP_COLOR = "topColor";
	protected final static String ATTRIBUTE_BOTTOM_COLOR = "bottomColor";
	

	
	/**
	 * Relative bounds are written with at most four fraction digits.
	 */
	private static final Format boundsFormat = new DecimalFormat("#.####");
	
	
	private IEntityLoader entityLoader;
	
	

	/**
	 * Default constructor.
	 */
	public RPTXmlViewContainerViewSpecToStringConverter()
	{
		// Used by saveSpecToProfile when writing personal resources.
		entityLoader = new XMLEntityLoader();
	}
	
	

	/**
	 * Installs the view name attribute in the XML.
	 * Does nothing here; subclasses may override it.
	 * @param xml the xml that represents the view spec
	 * @param source the source view spec object
	 */
protected void installViewName(XMLData xml, IRPTViewSpec source) {}





	/**
	 * @return {@link RPTViewContainerViewSpec}
	 */
	public Class getViewSpecClass()
	{
		return RPTViewContainerViewSpec.class;
	}
	

	/** 
	 * Specialization that converts a view spec instance to xml.
	 * @param instance source view spec
	 * @param parameters for conversion (optional)
	 * @return converted xml
	 * @throws RPTCannotConvertViewSpecException 
	 */
	public XMLData convertViewSpecToString(IRPTViewSpec instance, IRPTViewSpecConversionParameters parameters) 
	    throws RPTCannotConvertViewSpecException
	{
		try {
			// The instance must be an RPTViewContainerViewSpec; only RPTException is wrapped, so a
			// failed cast propagates as is.
			return specToXml( (RPTViewContainerViewSpec) instance, parameters); 
		}
		catch (RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
	}
	
	
	/** 
	 * Specialization that converts xml element to view spec instance of the appropriate class.
	 * @param sourceString source xml element
	 * @param parameters for conversion (optional).
	 * The expected parameters:<br/>
	 * resourceName - name of the source file the view spec will be generated from; optional
	 * @return the generated view spec instance
	 * @throws RPTCannotConvertViewSpecException 
	 */
	public IRPTViewSpec convertStringToViewSpec(XMLData sourceString, IRPTViewSpecConversionParameters parameters)
	    throws RPTCannotConvertViewSpecException
	{
	    try {
	        return xmlToSpec(sourceString, parameters);
	    }
		catch (RPTBadResourceException e) {
		    throw new RPTCannotConvertViewSpecException(e);
		}
		catch (RPTConfigurationException e) {
		    throw new RPTCannotConvertViewSpecException(e);
		}
	}


	/**
	 * Generates an instance of {@link RPTViewContainerViewSpec}.
     * @param source new document
     * @param parameters for conversion; expected parameters:<br/>
     * 		  <em>resourceName</em> the name of the resource, from which the view spec will be generated;<br/>
     * 		  <em>loadEmpty</em> if the loadEmpty parameter value is TRUE, the converter will not attempt to
     * 		  restore the contents of the container from reference resources.
	 * @return view spec object
	 * @throws RPTConfigurationException for invalid documents, unresolvable parameters 
	 */
	public IRPTViewSpec xmlToSpec(XMLData source, IRPTViewSpecConversionParameters parameters) 
	    throws RPTConfigurationException, RPTBadResourceException
	{
		String resourceName = (String) parameters.getParameterValue("resourceName");
		RPTBaseLayoutSettings layoutSettings = null;
		
		XMLData xml = source.getDocumentPart(ELEMENT_VIEW_SPEC);
		
        if (xml == null) {
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_VIEW_SPEC));            
        }
        
		String name = extractViewName(xml);
		
		int layoutType = xml.getAttributeIntegerValue(ATTRIBUTE_LAYOUT_TYPE, RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES);
		
		// Only these two are accepted; any other value is rejected with the allowed values listed.
		if (layoutType != RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES && layoutType != RPTViewContainerViewSpec.LAYOUT_VIEW_LIST) {		    
		    throw new RPTConfigurationException(new XMLException(ATTRIBUTE_LAYOUT_TYPE, ELEMENT_VIEW_SPEC, String.valueOf(layoutType), new Object[] {new Integer(RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES), new Integer(RPTViewContainerViewSpec.LAYOUT_VIEW_LIST)}));
		}
		
		RPTDesktopSettings desktopSettings = null;
		
        XMLData desktopSettingsData = xml.getDocumentPart(ELEMENT_DESKTOP_SETTINGS);
		// Desktop settings are read only for the internal frames layout and ignored for the
		// component list.
		if (layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES && desktopSettingsData != null)
		{
			boolean isPictureCentered = desktopSettingsData.getAttributeBooleanValue(ATTRIBUTE_IS_PICTURE_CENTERED, false);
			boolean isPictureStretched = desktopSettingsData.getAttributeBooleanValue(ATTRIBUTE_IS_PICTURE_STRETCHED, false);
			boolean isPicturePainted = desktopSettingsData.getAttributeBooleanValue(ATTRIBUTE_IS_PICTURE_PAINTED, false);
			
			String topColorString = desktopSettingsData.getAttributeStringValue(ATTRIBUTE_TOP_COLOR, null);
			String bottomColorString = desktopSettingsData.getAttributeStringValue(ATTRIBUTE_BOTTOM_COLOR, null);
			
			Color topColor = topColorString == null ? null : VColorUtilities.stringToColor(topColorString);
			Color bottomColor = bottomColorString == null ? null : VColorUtilities.stringToColor(bottomColorString);  
			
			String picturePath = desktopSettingsData.getAttributeStringValue(ATTRIBUTE_PICTURE_PATH, null);
			
			desktopSettings = new RPTDesktopSettings(
					isPictureCentered, isPictureStretched, isPicturePainted,
					topColor, bottomColor, picturePath);
			
		}
		
		Boolean loadEmpty = (Boolean)parameters.getParameterValue("loadEmpty");
		// Returning here skips the ViewList entirely, so a document without one is accepted when
		// loadEmpty is TRUE; desktop settings are still kept.
		if (loadEmpty != null && loadEmpty) {
			return createEmptyViewSpec(name, desktopSettings, layoutType);
		}
		
		// The search is not recursive, so a ViewList nested in a sub-view's XML is not taken for
		// this container's list.
		XMLData viewListEl = xml.getDocumentPart(ELEMENT_VIEW_LIST, false /* no recursive search */);			
		
		if (viewListEl == null) {		
			throw new RPTConfigurationException(XMLException.createElementNotFoundInElement(ELEMENT_VIEW_LIST, ELEMENT_VIEW_SPEC));
		}
        
		// get the list of sub-views
		XMLData[] viewElements = viewListEl.getChildrenByTagName(ELEMENT_VIEW);
		ArrayList specs = new ArrayList(viewElements.length);
		IntArrayList specIndexes = new IntArrayList(viewElements.length); // stores indexes of actual view children sh spec instances
		
		IDataResourceLoader resourceLoader = (IDataResourceLoader)parameters.getParameterValue("workspaceResourceLoader");

		// scan the list and get the view specs from the contained files/entities, or convert from XML directly
		for(int i = 0; i != viewElements.length; i++){
			
			XMLData viewEl = viewElements[i];
			
			String path =viewEl.getAttributeStringValue(ATTRIBUTE_PATH_TO_RESOURCE, null); // any sources?
			String subPath = viewEl.getAttributeStringValue(ATTRIBUTE_PROFILE_SUB_PATH, null); // any profile sub-path?
			
			IRPTViewSpec spec = null;

			if(path != null) {
				// if sub-source is described, take it first
				String nonauthFile = path;
				// nonauthFile keeps the path as written in the XML, so log messages show it before
				// resolution.
				GlobalSystem.getLogFacility().debug().write("Loading view spec from file '" + nonauthFile + "'...");

				// without a resource loader, resolve the path in the user's profile or relative to the container resource
				if (resourceLoader == null) {
					// Without a loader, a path with a profile sub-path is looked up in the user's
					// profile, otherwise it is resolved relative to the container resource. A null
					// result leaves spec null, and the view is dropped.
					path = subPath == null
							? UtilityFunctions.getAbsolutePath(path, resourceName)
							: SecurityUtilities.findResourceForProcessInUserProfile(subPath, path);
				}
				
				if (path != null) {
					// With a loader, the path is passed on as written, without resolution.
					spec = resourceLoader != null ? getViewSpecFromResouce(path, resourceLoader) : getViewSpecFromResouce(path);
					GlobalSystem.getLogFacility().debug().write("Loading view spec from file '" + nonauthFile + "' - done");
				} 
				else {
					GlobalSystem.getLogFacility().debug().write("Could not load view spec from file '" + nonauthFile + "': file not found" + (subPath != null ? " in user profile." : (". Reference XML is:\n" + viewElements[i].stringValue(true))));
				}
				
			}
			else {
				// otherwise, recreate the spec of a sub-view
				// with a converter registered for the declared type
				String viewType = viewEl.getAttributeStringValue(ATTRIBUTE_VIEW_TYPE, null);
					
				Class subSpecClass = RPTViewTypeRegistry.getInstance().getViewSpecClass(viewType);
				
				try {
					spec = RPTViewSpecToStringConverterRegistry.getInstance().convertXMLToViewSpec(subSpecClass, viewEl, parameters);
		            // Any RPTException from conversion or the permission check aborts the whole
		            // container load, not just this sub-view.
		            RPTVUtilityFunctions.checkReportFiltersPermission(spec.getSourceReportReferences());
				}
				catch (RPTException e) {
					throw new RPTConfigurationException(e);
				}
				
			}
			
			// avoid non-installed converters				
			if (spec != null) { 			
				// Only sub-views that produced a spec are kept, and specIndexes records each one's
				// original View element index, so later per-view attributes map back to the right
				// element. Example: elements 0, 1, 2 where element 1 yields null give specs [s0,
				// s2] and specIndexes [0, 2].
				specs.add(spec);
				specIndexes.add(i);
			}
		}
		
		int count = specs.size();

		// When no sub-view could be loaded, the result is the same as for loadEmpty.
		if (count == 0) {
			return createEmptyViewSpec(name, desktopSettings, layoutType);
		}
		
		// get the initial visibility of sub-views and process the layout type data
		boolean[] isViewVisible = new boolean[count];
				
		for(int i = 0; i < count; i++) {
			// Visibility is read from the original element via specIndexes, defaulting to visible.
			isViewVisible[i] = viewElements[specIndexes.get(i)].getAttributeBooleanValue(ATTRIBUTE_IS_VISIBLE, true);
		}

		if (layoutType == RPTViewContainerViewSpec.LAYOUT_VIEW_LIST) {

			String strData = viewListEl.getAttributeStringValue(ATTRIBUTE_POSITIONS, null);
			double[] tabWeights = null;

			if(strData != null && count > 1) {
				
				String[] tokens = UtilityFunctions.getTokens(strData, ",");
				
				// A list of n views has n-1 dividers, so at most count-1 weights are read.
				// Example: 3 views and "0.3,0.6,0.9" give two weights; 3 views and "0.5" give one.
				int min = Math.min(tokens.length, count - 1);
				while (min > 0 && specIndexes.get(min - 1) >= tokens.length) min--;
				tabWeights = new double[min];
				
				for (int i = 0; i < min; i++) {
					// The token is picked by the original View element index of the i-th kept
					// sub-view, not by i itself, so with skipped elements the weights come from
					// the kept views' positions in the list.
					tabWeights[i] = Double.parseDouble(tokens[specIndexes.get(i)]);
				}
			}
			
			layoutSettings = new RPTComponentListLayoutSettings(isViewVisible, tabWeights);
		}
		
		else if(layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES) {
			
			// find the states of sub-views
			XMLData[] viewEls = viewListEl.getChildrenByTagName(ELEMENT_VIEW);
			RPTFramePlacementInfo[] placementInfos = null;
			
			for (int i = 0; i < count; i++) {
				
				XMLData placement = viewEls[specIndexes.get(i)].getDocumentPart(ELEMENT_PLACEMENT, false);
				
				if (placement != null){
					
					int state = placement.getAttributeIntegerValue(ATTRIBUTE_FRAME_STATE, IRPTFramePlacementInfo.STATE_NORMAL);
					
					// get the relative bounds
					Rectangle2D.Double normalBoundsRelative = null;
					String boundsStr = placement.getAttributeStringValue(ATTRIBUTE_NORMAL_BOUNDS_REL, null);
					if(boundsStr != null){
						// Relative bounds take precedence; absolute normalBounds are read only
						// when no relative bounds are given. A value that cannot be parsed aborts
						// the load.
						normalBoundsRelative = RPTVUtilityFunctions.stringToRectangleDouble(boundsStr);
						// malformed relative bounds
						if(normalBoundsRelative == null && boundsStr != null) {
							throw new RPTConfigurationException(new XMLException(ATTRIBUTE_NORMAL_BOUNDS_REL, ELEMENT_PLACEMENT, boundsStr));
						}
				 	}

					Rectangle normalBounds = null;
					
					// get the normal non-relative bounds, if there are no relative bounds
					if (normalBoundsRelative == null) {
						boundsStr = placement.getAttributeStringValue(ATTRIBUTE_NORMAL_BOUNDS, null);
						if(boundsStr != null){
							normalBounds = RPTVUtilityFunctions.stringToRectangle(boundsStr);
							// malformed bounds
							if(normalBounds == null && boundsStr != null) {
								throw new RPTConfigurationException(new XMLException(ATTRIBUTE_NORMAL_BOUNDS, ELEMENT_PLACEMENT, boundsStr));
							}
					 	}
					}
					
					Rectangle2D.Double iconBoundsRelative = null;
					
					// get the icon relative bounds
					String iconBoundsStr = placement.getAttributeStringValue(ATTRIBUTE_ICON_BOUNDS_REL, null);
					
					if(iconBoundsStr != null){
						// Unlike the normal bounds, unparsable relative icon bounds do not abort
						// the load; they fall back to the absolute icon bounds.
						iconBoundsRelative = RPTVUtilityFunctions.stringToRectangleDouble(iconBoundsStr);
				 	}

					Rectangle iconBounds = null;
					
					// get the icon non-relative bounds, if there are no relative icon bounds
					if (iconBoundsRelative == null) {
						iconBounds = RPTVUtilityFunctions.stringToRectangle(placement.getAttributeStringValue(ATTRIBUTE_ICON_BOUNDS, null));
					}
					
					// Integer.MIN_VALUE marks a position that was not given.
					int position = placement.getAttributeIntegerValue(ATTRIBUTE_FRAME_POSITION, Integer.MIN_VALUE);
					
					boolean detached = placement.getAttributeBooleanValue(ATTRIBUTE_DETACHED, false);
					
					Rectangle externalBounds = null;
					
					XMLData externalEl = placement.getDocumentPart(ELEMENT_EXTERNAL, false);
					// get the bounds of the detached frame
					if (externalEl != null) {
						externalBounds = RPTVUtilityFunctions.stringToRectangle(externalEl.getAttributeStringValue(ATTRIBUTE_NORMAL_BOUNDS, null));
					}					
					
					// The array is created only when at least one view has a Placement element, so
					// it stays null otherwise; views without placement keep a null entry.
					if (placementInfos == null) {
						placementInfos = new RPTFramePlacementInfo[count];
					}
					
					// Detached state and external bounds are passed on only together with relative
					// normal bounds; with absolute bounds they are not kept.
					if (normalBoundsRelative != null) {				
						placementInfos[i] = new RPTFramePlacementInfo(state, normalBoundsRelative, iconBoundsRelative, position, detached, externalBounds);
					}
					else {				
						placementInfos[i] = new RPTFramePlacementInfo(state, normalBounds, iconBounds, position);
					}
					
				}				
			}
			
			layoutSettings = new RPTInternalFramesLayoutSettings(isViewVisible, desktopSettings, placementInfos);

		}
		RPTViewContainerViewSpec containerViewSpec = new RPTViewContainerViewSpec(name, 
					(IRPTViewSpec[]) specs.toArray(new IRPTViewSpec[count]), layoutType, layoutSettings);
		
		// resourceName may be null when the parameter was not given.
		containerViewSpec.setResourceFilePath(resourceName);
		
		return containerViewSpec;
	}

	protected IRPTViewSpec getViewSpecFromResouce(String reportFilePath, IDataResourceLoader resourceLoader) {
		return RPTVUtilityFunctions.createViewSpecFromFile(null, reportFilePath, resourceLoader);
	}
	
	protected IRPTViewSpec getViewSpecFromResouce(String reportFilePath) {
		return RPTVUtilityFunctions.createViewSpecFromFile(null, reportFilePath);
	}
	
	/**
	 * Creates an empty view container spec.
	 * @param name the name to set
	 * @param desktopSettings the desktop settings to set (used for the internal frames layout only)
	 * @param layoutType the layout type
	 * @return the IRPTViewSpec instance created
	 */
	private IRPTViewSpec createEmptyViewSpec(String name, IRPTDesktopSettings desktopSettings, int layoutType) {
		RPTInternalFramesLayoutSettings layoutSettings = null;
		
		if (layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES) {
			// The internal frames layout keeps its desktop settings with no visibility or
			// placement data; the component list gets no layout settings.
			layoutSettings = new RPTInternalFramesLayoutSettings(null, desktopSettings, null);
		}
		
		return new RPTViewContainerViewSpec(name, new IRPTViewSpec[0], layoutType, layoutSettings);
	}
	
	
	/**
	 * Returns the base for a resource (file or shared repository entity) name sans extension.
	 * It is obtained by locating the last dot in the name and cutting the name at that position. 
	 * @param resourceName the resource name to return the base of.
	 * If there is no dot inside the resource name, the original path is returned as the base.
	 * @return the resource base name
	 */
	public static String resourcePathToFileNameBase(String resourceName)
	{
		// The cut is at the last dot anywhere in the string. Example: "a/b/view.report" gives
		// "a/b/view", but "a.b/c" gives "a".
		int dotIndex = resourceName.lastIndexOf(".");
		return (dotIndex != -1) ? resourceName.substring(0, dotIndex) : resourceName;
	}
	
	

	/**
	 * Returns non-spaced view name as file name.
	 * @param viewName view name to convert to file name
	 * @return non-spaced name as file name
	 */
	public static String viewNameToFileName(String viewName)
	{
		return UtilityFunctions.normalizeFileName(UtilityFunctions.convertToNonSpaced(viewName));
	}
	
	
	/**
	 * Method builds file name without extension from the given view name for sub-view container.
	 * @param baseName the name of the parent container object
	 * @param viewName view name to convert to file name
	 * @return non-spaced name as file name
	 */
	public static String viewNameToFileName(String baseName, String viewName)
	{
		String fileSnip = viewNameToFileName(viewName);
		// Example: baseName "reports/main" gives "reports/main#" followed by the non-spaced,
		// normalized view name.
		return baseName + DELIMITER + fileSnip;
	}
	
	
	public static String viewNameToFileNameWithExtension(String baseName, String viewName)
	{
		// Same name as viewNameToFileName(baseName, viewName) with the ".report" extension added.
		return viewNameToFileName(baseName, viewName) + "." + "report";		
	}


	
	
	/**
	 * Writes the ViewSpecification root with the layout type, optional desktop settings and a
	 * ViewList; each child is saved through a loader, inline, or to its own file or profile
	 * resource, according to the parameters.
	 */
	public XMLData specToXml(RPTViewContainerViewSpec spec, IRPTViewSpecConversionParameters parameters) throws RPTException
	{
		XMLData document = new XMLData();
		
		document.setDocumentRoot(document.createNewElement(ELEMENT_VIEW_SPEC));
	
		installViewName(document, spec);
		
        int layoutType = spec.getLayoutType();
		document.setAttributeValue(ATTRIBUTE_LAYOUT_TYPE, String.valueOf(layoutType));
		
		IRPTLayoutSettings layoutSettings = spec.getLayoutSettings();
		if (layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES)
		{
			// For the internal frames layout the settings must be a non-null RPTInternalFramesLayoutSettings
			// here, or the cast and call fail.
			RPTDesktopSettings desktopSettings = (RPTDesktopSettings)((RPTInternalFramesLayoutSettings)layoutSettings).getDesktopSettings();
			
			
			// Desktop settings are written only when a top color or picture path is set; a bottom
			// color alone is not saved.
			if (desktopSettings != null && (desktopSettings.getTopColor() != null || desktopSettings.getPicturePath() != null)) {
				
				XMLData desktopSettingsData = new XMLData();			
				desktopSettingsData.setDocumentRoot(desktopSettingsData.createNewElement(ELEMENT_DESKTOP_SETTINGS));
				
				// Picture attributes are written only for a painted picture; on reading, absent
				// flags default to false.
				if (desktopSettings.isPicturePainted()) {
					desktopSettingsData.setAttributeValue(ATTRIBUTE_IS_PICTURE_PAINTED, String.valueOf(desktopSettings.isPicturePainted()));
					desktopSettingsData.setAttributeValue(ATTRIBUTE_IS_PICTURE_CENTERED, String.valueOf(desktopSettings.isPictureCentered()));
					desktopSettingsData.setAttributeValue(ATTRIBUTE_IS_PICTURE_STRETCHED, String.valueOf(desktopSettings.isPictureStretched()));
					desktopSettingsData.setAttributeValue(ATTRIBUTE_PICTURE_PATH, String.valueOf(desktopSettings.getPicturePath()));
				}
				
				if (desktopSettings.getTopColor() != null) {
					desktopSettingsData.setAttributeValue(ATTRIBUTE_TOP_COLOR, VColorUtilities.colorToString(desktopSettings.getTopColor()));				
				}
				
				if (desktopSettings.getBottomColor() != null) {
					desktopSettingsData.setAttributeValue(ATTRIBUTE_BOTTOM_COLOR, VColorUtilities.colorToString(desktopSettings.getBottomColor()));
				}
				
				document.addData(desktopSettingsData);
			}
		}
		
		// add the view list to hold the info about sub-views
		XMLData viewListData = new XMLData();			
		viewListData.setDocumentRoot(viewListData.createNewElement(ELEMENT_VIEW_LIST));
		
        Boolean useSingleResource = (Boolean) parameters.getParameterValue("useSingleResource");
        String resourceName = (String) parameters.getParameterValue("resourceName");
        String subPath = (String) parameters.getParameterValue("userProfileSubpath");

		IRPTViewSpec[] children = spec.getViewsSpecs();
		
		int[] doNotSaveIndexes = (int[]) parameters.getParameterValue("doNotSaveViews");
        String baseName = resourceName != null ? RPTXmlViewContainerViewSpecToStringConverter.resourcePathToFileNameBase(resourceName) : null;
		
		String[] childResources = null; // stores modified resource names without extensions
		String[] childfallbackResources = null; // stores source names without extensions
		// With a single resource the children are embedded inline, so no child file names are
		// generated.
		boolean useSingle = useSingleResource != null && useSingleResource.booleanValue();
		
		// also generate file names for all the contained views
		if (resourceName != null && !useSingle) { // the source resources are defined, otherwise no common reporting source exists (regular report viewing)
						
			childResources = new String[children.length];
			
			Boolean[] equal = new Boolean[childResources.length];
			
			for(int i = 0; i < children.length; i++) {
				childResources[i] = RPTXmlViewContainerViewSpecToStringConverter.viewNameToFileName(baseName, children[i].getViewName());
				equal[i] = Boolean.FALSE;
			}
			
			// on next iteration - disambiguate the views with same names
			for (int i = 0; i < childResources.length; i++) {
				
				if (equal[i] != null) {
				
					equal[i] = Boolean.TRUE;				
					int index = 0;
					String original = childResources[i];
					
					for (int j = i + 1; j < childResources.length; j++) {
						if (equal[j] != null && original.equals(childResources[j])) {
							if (index == 0) {
								// Duplicate file names get a counter: the first occurrence gets
								// "#1" only once a later match is found, and each later match gets
								// the next number. Example: names A, B, A become base#A#1, base#B,
								// base#A#2.
								childResources[i] += DELIMITER + ++index;
							}
							childResources[j] += DELIMITER + ++index; 
							equal[j] = Boolean.TRUE;
						}
					}
				}
			}
			
			childfallbackResources = new String[childResources.length];
			// The fallback names are copied before the same-type suffix is added, so they stay
			// suffix-free; both arrays get the ".report" extension below.
			System.arraycopy(childResources, 0, childfallbackResources, 0, childResources.length);
						
			String suffix = (String) parameters.getParameterValue("sameTypeFramesCounterSuffix");
			// if it is not null, then there is another view of the same exact type with the resource declared
			if (suffix != null) {
				for(int i = 0; i < childResources.length; i++) {
					childResources[i] = UtilityFunctions.addSuffixToFileName(childResources[i], suffix);
				}								
			}
			
			for(int i = 0; i < childResources.length; i++) {
				
				if (equal[i] != null) {
					childResources[i] += ".report";
					childfallbackResources[i] += ".report";
				}
			}			
		}	
		
		IntArrayList saved = new IntArrayList(children.length);
		
		// find the sub-views and save them
		for(int i = 0; i < children.length; i++) {
			
			// doNotSaveViews holds indexes into the children array; those children get no View
			// element at all.
			boolean stop = doNotSaveIndexes != null && UtilityFunctions.indexOfInArray(i, doNotSaveIndexes) >= 0;
			
			if (!stop) {
			
				XMLData viewChild = XMLData.newInstance(ELEMENT_VIEW);
				
				// if the save parameters provide the resource loader, then use it.
	            IDataResourceLoader ldr = (IDataResourceLoader) parameters.getParameterValue("workspaceResourceLoader");
	            
				// Precedence of save targets: a workspace resource loader first, then inline
				// embedding for a single resource, then separate files or a profile resource.
				if (ldr != null) {
	                
	                String nameToSave = RPTViewSpecConversionUtils.getViewNameForSavingToContainer(children[i]);                
	                
	                RPTViewSpecLoader.getInstance().saveViewSpec(children[i], nameToSave, ldr, parameters);
	                
	                viewChild.setAttributeValue(ATTRIBUTE_PATH_TO_RESOURCE, nameToSave);
	                
	                saved.add(i);	                
	            }
				else if (useSingle) {
					if (!stop) {
						// make xml, add to the child xml declaration of type
						viewChild.setAttributeValue(ATTRIBUTE_VIEW_TYPE, RPTViewTypeRegistry.getInstance().getViewType(children[i]));

						XMLData childXml = XMLData.valueOf(
								RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(children[i], parameters));
						viewChild.addData(childXml);
						saved.add(i);
					}
				}
				else {
					// if not, then put it in the specified container, with the default extension.

					// create a view spec conversion params
	
					if (!childResources[i].equals(parameters.getParameterValue("resourceName"))) {
						RPTViewSpecConversionParameters newParams = new RPTViewSpecConversionParameters();
						newParams.append(parameters);
						newParams.addParameterValue("resourceName", childResources[i]);					
						// parameters is replaced for the rest of the loop, so each later child is
						// compared against the previous child's resourceName, and later lookups
						// read the copied values.
						parameters = newParams;
					}
					
					// use the profile sub-path, if specified in the user's profile
					if (subPath != null) {
						viewChild.setAttributeValue(ATTRIBUTE_PROFILE_SUB_PATH, subPath);
						
						XMLData definingXML = new XMLData();
						// The profile resource wraps the child XML in a ReportView root carrying
						// the view type, so it can be read back as a typed view.
						definingXML.setDocumentRoot(definingXML.createNewElement("ReportView"));
						
						definingXML.setAttributeValue(ATTRIBUTE_VIEW_TYPE, RPTViewTypeRegistry.getInstance().getViewType(children[i]));
						XMLData childXml = XMLData.valueOf(
								RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(children[i], parameters));
						definingXML.addData(childXml);
						
	
						// save the personal resource for current user 
						String foundFileName = saveSpecToProfile(subPath, childResources[i], childfallbackResources[i], definingXML);
						String oldFileName = children[i] instanceof RPTAbstractViewSpec ? 
								((RPTAbstractViewSpec)children[i]).getResourceFilePath() : null;
						// When saving fails, the event reports the old path in place of the new
						// one.
						RPTViewSpecIOEvent event = new RPTViewSpecIOEvent(children[i].getViewName(), foundFileName != null ? foundFileName : oldFileName, oldFileName);
						
						if (foundFileName == null) {
							RPTResourceIONotifier.getInstance().notifyResourceNotSaved(event);							
						}
						else {
							RPTResourceIONotifier.getInstance().notifyResourceSaved(event);
						}
						
					}
					else {
					
						RPTViewSpecLoader.getInstance().saveViewSpec(children[i], childResources[i], parameters);
					}
					
					// set the name of the contained view object to be saved in the XML
					String fileName = SecurityUtilities.personalResourceExists(GlobalSystem.getUserTicket(), subPath, childResources[i]) ? childResources[i] : childfallbackResources[i];				
	                viewChild.setAttributeValue(ATTRIBUTE_PATH_TO_RESOURCE, 
	                		UtilityFunctions.getRelativePath(fileName, baseName));
	                
	                saved.add(i);
				}				
			
				// put the visibility of the child
	            if (layoutSettings != null && !layoutSettings.isComponentVisible(i)) {
	                // Only hidden views get the attribute, because reading defaults visibility to
	                // true.
	                viewChild.setAttributeValue(ATTRIBUTE_IS_VISIBLE, Boolean.FALSE.toString());
	            }

				viewListData.addData(viewChild);
			}
		}
        
        if(layoutSettings != null){
        
	        if (layoutType == RPTViewContainerViewSpec.LAYOUT_VIEW_LIST) {
	            
	            // store the divider positions
	            double[] positions = ((RPTComponentListLayoutSettings)layoutSettings).getDividerPositions();
	            
	            StringBuffer positionsStr = new StringBuffer();
	            for (int i = 0; i < positions.length; i++) {
	                // Divider i sits before view i+1, so the divider is dropped when the view
	                // following it is not saved.
	                if (doNotSaveIndexes == null || UtilityFunctions.indexOfInArray(i + 1, doNotSaveIndexes) < 0) {
		                // Positions are truncated, not rounded, to two decimals. Example: 0.4567
		                // becomes 45 and is written as 0.45.
		                int weight = (int)(positions[i] * 100);
		                positionsStr.append((double)weight / 100);
		                if (i < positions.length - 1)  {
		                	positionsStr.append(",");
		                }
	                }
	            }
	            
	            viewListData.setAttributeValue(ATTRIBUTE_POSITIONS, positionsStr.toString());
	        }
	        else if (layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES) {
	            
	            // process the frame placement
	            XMLData[] childElements = viewListData.getChildrenByTagName(ELEMENT_VIEW);
	            
	            for(int i = 0; i < childElements.length; i++) {
	                XMLData viewChild = childElements[i];
	    
	                XMLData placement = XMLData.newInstance(ELEMENT_PLACEMENT);
	                
	                IRPTFramePlacementInfo placementInfo = ((RPTInternalFramesLayoutSettings)layoutSettings).getFramePlacementInfos(saved.get(i));
	                
	                if (placementInfo != null) {
		                placement.setAttributeValue(ATTRIBUTE_FRAME_STATE, placementInfo.getState());            
		                // save only the relative bounds of the normal and iconified frame
		                Rectangle2D.Double relBounds = placementInfo.getBoundsRelative(IRPTFramePlacementInfo.STATE_NORMAL);
		                if (relBounds != null) {
		                	placement.setAttributeValue(ATTRIBUTE_NORMAL_BOUNDS_REL, RPTVUtilityFunctions.boundsToStringDouble(relBounds, boundsFormat));
		                }
	
		                relBounds = placementInfo.getBoundsRelative(IRPTFramePlacementInfo.STATE_MINIMIZED);
		                if (relBounds != null) {
		                	placement.setAttributeValue(ATTRIBUTE_ICON_BOUNDS_REL, RPTVUtilityFunctions.boundsToStringDouble(relBounds, boundsFormat));
		                }
		                
		                placement.setAttributeValue(ATTRIBUTE_FRAME_POSITION, placementInfo.getPosition());
		                
		                Rectangle bounds = placementInfo.getBounds(IRPTFramePlacementInfo.STATE_NORMAL, true);
	
		                if (placementInfo.isDetached()) {
		                	placement.setAttributeValue(ATTRIBUTE_DETACHED, true);
	
		                	if (bounds != null) {
		                		XMLData child = XMLData.newInstance(ELEMENT_EXTERNAL);
		                		child.setAttributeValue(ATTRIBUTE_NORMAL_BOUNDS, RPTVUtilityFunctions.boundsToString(bounds));
		                		placement.addData(child);
		                	}
		                }	                 
	                }
	                viewChild.addData(placement);                
	            }	            
	            
	            
	        }
        
        }
        
        document.addData(viewListData);
        
		return document;
	}

	
	/**
	 * Returns the path of the saved personal resource, or null when saving failed; the failure is
	 * logged and not rethrown.
	 */
	protected String saveSpecToProfile(String subPath, String fullName, String shortName, XMLData data)
	{
		String foundPath = null;

		try {
			foundPath = SecurityUtilities.savePersonalResourceIfChanged(subPath, fullName, shortName, data, entityLoader);
		}
		catch (BadResourceException e) {
			foundPath = null;
			GlobalSystem.getLogFacility().error().write(e);
		}
		return foundPath;
	}
	

	/**
	 * Adds to dumpList every child resource named by the container, together with the names
	 * fillListWithOldResourceNames gives for each child.
	 */
	public static void fillListWithOldResourceNamesRecursively(String resourceName, Set dumpList)
	{
		Set selfList = collectOldResourceNames(resourceName);
		addAllOldResourceNames(selfList, dumpList);		
	}

	private static void addAllOldResourceNames(Set selfList, Set dumpList) {
		for (Iterator i = selfList.iterator(); i.hasNext();) {
			String resName = i.next().toString();
			addOldResourceName(resName, dumpList);
		}
	}

	private static void addOldResourceName(String resName, Set dumpList) {
		RPTXmlUtilityFunctions.fillListWithOldResourceNames(resName, dumpList);
		// The child name itself is added after the names collected for it.
		dumpList.add(resName);
	}

	/**
	 * An unreadable container gives an empty set, because RPTException is swallowed.
	 */
	private static Set collectOldResourceNames(String resourceName) {
		
		Set result = new HashSet();
		
		try {
			XMLData xmlData = RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName);
			
			if (xmlData != null) {
				ISizedIterator it = xmlData.getDocumentPartsByTagName(ELEMENT_VIEW);
				
				while(it.hasNext()) {
					XMLData viewData = (XMLData)it.next();
					
					String subUserProfilePath = viewData.getAttributeStringValue(ATTRIBUTE_PROFILE_SUB_PATH, null);
					String childResourceName = viewData.getAttributeStringValue(ATTRIBUTE_PATH_TO_RESOURCE, null);
					
					if (childResourceName != null)
					{
						// Names are resolved the same two ways as when loading: relative to the
						// container, or through the user profile when a sub-path is given.
						result.add(subUserProfilePath == null ? 
													UtilityFunctions.getAbsolutePath(childResourceName, resourceName) : 
														SecurityUtilities.getResourceNameForUserAndProcess(subUserProfilePath, childResourceName));
					}
				}			
			}
		}
		catch (RPTException e) {
			// do nothing
		}
		return result;
	}

}
