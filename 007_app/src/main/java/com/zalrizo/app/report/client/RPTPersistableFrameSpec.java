package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.LoadedResource;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances of this class represent XML persisted state of
 * an {@link RPTVStorableFrame} object and additional data that are
 * available and restorable in its props menu (i.e. bk color, user title,
 * user notes). The serialized form of a <code>RPTPersistableFrameSpec</code>
 * object contains:
 * <ol>
 * <li>a representation of its {@link RPTFrameProperties property set},</li>
 * <li>a representation of its content as an
 * {@link RPTViewContainerViewSpec RPT view spec},</li>
 * <li>a representation of the frame menu and toolbar</li>
 * </ol>
 */
public class RPTPersistableFrameSpec {

  // root tag
  protected static final String FRAME_ROOT_TAG = "FrameSpec";

  // tags names and other attributes names
  static final String FRAME_TYPE_ATTRIBUTE = "frameType";
  static final String FRAME_ALIAS_ATTRIBUTE = "frameAlias";
  static final String DISPLAYABLE_FRAME_TYPE_ATTRIBUTE = "displayableFrameType";
  static final String MAIN_MENU_TAG = "MainMenuSpec";
  static final String FRAME_NOTES_TAG = "FrameNotes";

  private static final String toolbarSpecTag = "ToolbarSpec";
  private static final String favoritesBarSpecTag = "FavoritesBarSpec";

  public static final String SPEC_TYPE = "RPT";

  private RPTViewContainerViewSpec containerSpec;

  private XMLData savedContainerXml;
  private Map<String, String> savedResourcePaths;
  private MemoryLoader memoryLoader = new MemoryLoader();

  private RPTFrameProperties frameProperties;

  /**
   * A resource managing frame type id representing
   * a specification.
   * <p>
   * Can't be modified for a specific spec
   * </p>
   */
  private String resourceManagingFrameType;

  /**
   * A human readable frame type.
   * <p>
   * If absent then a type id will be used instead.
   * Can be modified and is taken account on
   * spec persisting
   * </p>
   */
  private String displayableFrameType;

  /**
   * A user frame type.
   * <p>
   * If absent then an {@link #displayableFrameType}
   * will be used instead.
   * </p>
   */
  private String frameAlias;

  /**
   * An optional text comment for the Frame
   */
  private String frameNotes;

  /**
   * A menu bar specification for persistable frame
   */
  private IMenuSpec menuSpec;

  /**
   * A tool bar specification for persistable frame
   */
  private IMenuSpec toolbarSpec;

  /**
   * A Favorites Bar specification for persistable frame
   */
  private IMenuSpec favoritesBarSpec;

  // new window actions previously named incorrectly
  private static final String allocationViewAction = "newAllocationViewFromCurrent";
  private static final String hfTargetWindowAction = "newHFTargetWindowFromCurrent";
  private static final String historicalLookupViewAction = "newHistoricalLookupViewFromCurrent";
  private static final String crossingToolViewAction = "newCrossingToolViewFromCurrent";
  private static final String portfolioViewAction = "newPortfolioViewFromCurrent";

  /**
   * Maps obsolete per-view "new window" action ids to the common "newWindowFromCurrent" id. It is
   * applied to every loaded menu, toolbar and favorites bar, so a spec saved after loading carries
   * only the new id.
   */
  private static OrderedMap<String, String> windowActionAliases = new OrderedMap<String, String>();

  static {
    windowActionAliases.add(allocationViewAction, "newWindowFromCurrent");
    windowActionAliases.add(hfTargetWindowAction, "newWindowFromCurrent");
    windowActionAliases.add(historicalLookupViewAction, "newWindowFromCurrent");
    windowActionAliases.add(crossingToolViewAction, "newWindowFromCurrent");
    windowActionAliases.add(portfolioViewAction, "newWindowFromCurrent");
  }

  /**
   * Creates a new empty instance.
   */
  public RPTPersistableFrameSpec() {
    super();
  }

  /**
   * Creates a new instance on base of an XML representation.
   *
   * @param frameSpecXml XML representation.
   * @param testDirectory used to load views
   */
  public RPTPersistableFrameSpec(XMLData frameSpecXml, IDataResourceLoader<XMLData> testDirectory) {
    super();
    this.resourceManagingFrameType = getResourceManagingFrameType(frameSpecXml);
    this.frameAlias = frameSpecXml.getAttributeStringValue(FRAME_ALIAS_ATTRIBUTE, null);
    this.displayableFrameType = frameSpecXml.getAttributeStringValue(DISPLAYABLE_FRAME_TYPE_ATTRIBUTE, null);

    // window specification
    XMLData windowProps = frameSpecXml.getDocumentPart("WindowProperties");

    // Without a WindowProperties part, frameProperties stays null; toXml needs it set before
    // saving.
    if (windowProps != null) {
      this.frameProperties = loadFramePropertiesFromXml(windowProps);
    }

    // container spec
    try {
      // A load failure is logged and construction continues with containerSpec left null.
      containerSpec = loadContainerSpec(frameSpecXml, testDirectory);
    } catch (RPTException e) {
      GlobalSystem.getLogFacility().error().write("Could not load container spec: ", e);
    }

    // menu spec
    XMLData menuData = frameSpecXml.getDocumentPart(MAIN_MENU_TAG, false);
    if (menuData != null) {
      // Each bar is passed through specBackwardCompatibilityFilter, so obsolete action ids are
      // replaced at load time.
      this.menuSpec = specBackwardCompatibilityFilter(XmlMenuLoader.getDefaultInstance().convert(menuData));
    }

    // toolbar spec
    menuData = frameSpecXml.getDocumentPart(toolbarSpecTag, false);
    if (menuData != null) {
      this.toolbarSpec = specBackwardCompatibilityFilter(XmlMenuLoader.getDefaultInstance().convert(menuData));
    }

    // favorites bar spec
    menuData = frameSpecXml.getDocumentPart(favoritesBarSpecTag, false);
    if (menuData != null) {
      this.favoritesBarSpec = specBackwardCompatibilityFilter(XmlMenuLoader.getDefaultInstance().convert(menuData));
    }

    // frame notes
    XMLData notesXml = frameSpecXml.getDocumentPart(FRAME_NOTES_TAG, false);
    if (notesXml != null) {
      // Notes are read from the first CDATA element, the form toXml writes with addCDATAElement.
      this.frameNotes = notesXml.getCDATAElement(0);
    }
  }

  /**
   * Retrieves a frame type string from an XML.
   *
   * @param frameSpecXml an XML containing a RPTPersistableFrameSpec
   * @return frameType or null
   */
  public static String getResourceManagingFrameType(XMLData frameSpecXml) {
    return frameSpecXml.getAttributeStringValue(FRAME_TYPE_ATTRIBUTE, null);
  }

  /**
   * Retrieves a displayable frame type string from an XML.
   *
   * @param frameSpecXml an XML containing a RPTPersistableFrameSpec
   * @return displayableFrameType or null
   */
  public static String getDisplayableFrameType(XMLData frameSpecXml) {
    return frameSpecXml.getAttributeStringValue(DISPLAYABLE_FRAME_TYPE_ATTRIBUTE, null);
  }

  public String getFrameNotes() {
    return frameNotes;
  }

  public void setFrameNotes(String frameNotes) {
    this.frameNotes = frameNotes;
  }

  /**
   * Retrieves an XML representation of this spec instance.
   * Saves a container spec
   *
   * @param testDirectory used to save views if needed
   * @return an XML representation of this spec instance
   * @throws DataResourceLoaderException if containerSpec not saved in XML
   */
  public XMLData toXml(IDataResourceLoader<XMLData> testDirectory) throws DataResourceLoaderException {
    // main field
    XMLData dataData = XMLData.newInstance(FRAME_ROOT_TAG);


    // Taken from getSpecType, so a subclass overriding it changes the saved type.
    dataData.setAttributeValue("specType", getSpecType());

    if (resourceManagingFrameType != null) {
      dataData.setAttributeValue(FRAME_TYPE_ATTRIBUTE, resourceManagingFrameType);
    }
    // even a null value could be added
    dataData.setAttributeValue(DISPLAYABLE_FRAME_TYPE_ATTRIBUTE, displayableFrameType);
    //if non-null alias is different from display type
    if (frameAlias != null && !frameAlias.equals(displayableFrameType)) {
      dataData.setAttributeValue(FRAME_ALIAS_ATTRIBUTE, frameAlias);
    }

    // container spec
    dataData.addData(saveContainerSpec(getContainerSpec(), testDirectory));

    // frame props
    dataData.addData(frameProperties.toXml());

    // menu spec
    if (menuSpec != null) {
      XMLData menuData = XMLData.newInstance(MAIN_MENU_TAG);
      menuData.addData(XmlMenuLoader.getDefaultInstance().convertToXml(menuSpec));
      dataData.addData(menuData);
    }

    // toolbar spec
    if (toolbarSpec != null) {
      XMLData menuData = XMLData.newInstance(toolbarSpecTag);
      menuData.addData(XmlMenuLoader.getDefaultInstance().convertToXml(toolbarSpec));
      dataData.addData(menuData);
    }

    // favorites bar spec
    if (favoritesBarSpec != null) {
      XMLData menuData = XMLData.newInstance(favoritesBarSpecTag);
      menuData.addData(XmlMenuLoader.getDefaultInstance().convertToXml(favoritesBarSpec));
      dataData.addData(menuData);
    }

    // frame notes
    if (frameNotes != null) {
      XMLData notesXml = XMLData.newInstance(FRAME_NOTES_TAG);
      notesXml.addCDATAElement(frameNotes);
      dataData.addData(notesXml);
    }

    return dataData;
  }

  /**
   * Retrieves a type of spec.
   * <p>This implementation returns "RPT"</p>
   *
   * @return a type of spec in relation to an {@link RPTVStorableFrame} owner
   * of this spec.
   */
  public String getSpecType() {
    return this.SPEC_TYPE;
  }

  public String getResourceManagingFrameType() {
    return resourceManagingFrameType;
  }

  public void setResourceManagingFrameType(String resourceManagingFrameType) {
    this.resourceManagingFrameType = resourceManagingFrameType;
  }

  public String getDisplayableFrameType() {
    return displayableFrameType;
  }

  public void setDisplayableFrameType(String displayableFrameType) {
    this.displayableFrameType = displayableFrameType;
  }

  public String getFrameAlias() {
    return frameAlias;
  }

  /**
   * Retrieves a container spec for this spec instance.
   * <p>If this spec is in hibernate mode
   * retrieves a container spec from a memory loader</p>
   *
   * @return a container spec for this spec instance
   */
  public RPTViewContainerViewSpec getContainerSpec() {
    // In hibernate mode each call rebuilds a new container spec from the saved XML without storing
    // it, so changes to the returned object are not kept. Saved resource paths are reapplied only
    // by switchToRegularMode. Returns null if the rebuild fails.
    if (containerSpec == null && savedContainerXml != null) {
      try {
        return loadContainerSpec(savedContainerXml, memoryLoader);
      } catch (RPTException e) {
        GlobalSystem.getLogFacility().error().write("Could not restore container spec from memory saving mode: ", e);
      }
    }
    return containerSpec;
  }

  public void setContainerSpec(RPTViewContainerViewSpec containerSpec) {
    this.containerSpec = containerSpec;
  }

  // menu/toolbar specs

  public IMenuSpec getMenuSpec() {
    return this.menuSpec;
  }

  public void setMenuSpec(IMenuSpec spec) {
    this.menuSpec = spec;
  }

  public IMenuSpec getToolbarSpec() {
    return this.toolbarSpec;
  }

  public void setToolbarSpec(IMenuSpec spec) {
    this.toolbarSpec = spec;
  }

  public IMenuSpec getFavoritesBarSpec() {
    return this.favoritesBarSpec;
  }

  public void setFavoritesBarSpec(IMenuSpec spec) {
    this.favoritesBarSpec = spec;
  }

  public RPTFrameProperties getFrameProperties() {
    return frameProperties;
  }

  public void setFrameProperties(RPTFrameProperties frameProperties) {
    this.frameProperties = frameProperties;
  }

  /**
   * Sets a new frame alias to a frame represented by this spec.
   *
   * @param alias an alias to set
   */
  void setFrameAlias(String alias) {
    this.frameAlias = alias;
  }

  // -- protected and private methods --

  /**
   * Produces a frame properties object from an XML representation.
   *
   * @param framePropsXml an XML representation of a frame properties object
   * @return a frame properties object
   */
  protected RPTPersistableFrameProperties loadFramePropertiesFromXml(XMLData framePropsXml) {
    return new RPTPersistableFrameProperties(framePropsXml);
  }

  /**
   * Produces view conversion parameters.
   * By default the <code>useSingleResource</code>
   * parameter is set to false.
   *
   * @return view conversion parameters
   */
  protected RPTViewSpecConversionParameters createParametersForSavingSpec() {
    RPTViewSpecConversionParameters theParameters = new RPTViewSpecConversionParameters();
    // Subclasses can override this to change how embedded views are saved; loadContainerSpec does
    // not use these parameters.
    theParameters.addParameterValue("useSingleResource", Boolean.FALSE);
    return theParameters;
  }

  /**
   * Converts an XML representation of a container spec to
   * a <code>RPTViewContainerViewSpec</code>'s instance.
   *
   * @param frameSpecXml an XML representation of a spec.
   * @param testDirectory a resource storage for configurations of embedded views.
   * @return a <code>RPTViewContainerViewSpec</code>'s instance.
   * @throws RPTException if it is a problem with a view spec creation.
   */
  protected RPTViewContainerViewSpec loadContainerSpec(XMLData frameSpecXml, IDataResourceLoader<XMLData> testDirectory) throws RPTException {
    RPTViewSpecConversionParameters theParameters = new RPTViewSpecConversionParameters();
    theParameters.addParameterValue("workspaceResourceLoader", testDirectory);

    // The XML is handed to the converter registry as text. testDirectory is passed as the
    // workspace loader so embedded view configurations can be resolved from it.
    IRPTViewSpec theViewSpec = RPTViewSpecToStringConverterRegistry.getInstance().convertStringToViewSpec(
            RPTViewContainerViewSpec.class, frameSpecXml.toString(), theParameters);
    return (RPTViewContainerViewSpec) theViewSpec;
  }

  /**
   * Converts a <code>RPTViewContainerViewSpec</code> instance
   * to an XML representation.
   *
   * @param containerSpec a representation of the container spec
   * @param testDirectory a resource storage for configurations of embedded views
   * @return an XML representation of the container spec
   * @throws DataResourceLoaderException if containerSpec not saved in XML
   */
  protected XMLData saveContainerSpec(RPTViewContainerViewSpec containerSpec, IDataResourceLoader<XMLData> testDirectory)
          throws DataResourceLoaderException {
    RPTViewSpecConversionParameters theParameters = createParametersForSavingSpec();
    theParameters.addParameterValue("workspaceResourceLoader", testDirectory);
    // Embedded view specs are saved through the include saver into testDirectory, which is the
    // memory loader when hibernating.
    theParameters.addParameterValue("xmlIncludeResolver", new RPTXMLWorkspaceIncludeSaver<IRPTViewSpec>(testDirectory, IRPTViewSpec.class));
    try {
      String theStringData = RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(containerSpec, theParameters);
      return XMLData.valueOf(theStringData);
    } catch (RPTCannotConvertViewSpecException e) {
      // Conversion failures are rethrown as DataResourceLoaderException, the only checked
      // exception toXml declares.
      throw new DataResourceLoaderException(e);
    }
  }

  /**
   * Causes the spec for releasing a memory taken for its
   * container spec. A content of a container spec will be saved to XML,
   * and <code>containerSpec == null</code> after this call
   */
  void switchToHibernateMode() {
    // remember embedded views paths
    savedResourcePaths = new HashMap<String, String>();
    // Requires a non-null containerSpec. For a multiform proxy, the path recorded is that of its
    // active delegate. Paths are keyed by view name, so two views sharing a name keep only the
    // last path.
    IRPTViewSpec[] viewsSpecs = containerSpec.getViewsSpecs();
    for (int i = 0; i < viewsSpecs.length; i++) {
      IRPTViewSpec viewSpec = viewsSpecs[i] instanceof IRPTMultiformProxy
              ? (IRPTViewSpec) ((IRPTMultiformProxy) viewsSpecs[i]).getDelegate(((IRPTMultiformProxy) viewsSpecs[i]).getActiveKey())
              : viewsSpecs[i];
      if (viewSpec instanceof RPTAbstractViewSpec) {
        savedResourcePaths.put(viewSpec.getViewName(), ((RPTAbstractViewSpec) viewSpec).getResourceFilePath());
      }
    }
    try {
      // Embedded views are written to the in-memory loader rather than the workspace.
      // containerSpec is cleared only after the save succeeds; on failure the spec stays in
      // regular mode with its container intact.
      savedContainerXml = saveContainerSpec(containerSpec, memoryLoader);
      containerSpec = null;
    } catch (DataResourceLoaderException e) {
      GlobalSystem.getLogFacility().error().write("Could not switch frame spec to memory saving mode: ", e);
    }
  }

  /**
   * Causes the spec for loading an inner container spec content to this spec
   * from a saved XML representation.
   * <code>containerSpec</code> is non-null after this call
   */
  void switchToRegularMode() {
    try {
      // Requires a prior successful switchToHibernateMode, so that savedContainerXml is set.
      containerSpec = loadContainerSpec(savedContainerXml, memoryLoader);
      IRPTViewSpec[] viewsSpecs = containerSpec.getViewsSpecs();
      for (int i = 0; i < viewsSpecs.length; i++) {
        IRPTViewSpec viewSpec = viewsSpecs[i] instanceof IRPTMultiformProxy
                ? (IRPTViewSpec) ((IRPTMultiformProxy) viewsSpecs[i]).getDelegate(((IRPTMultiformProxy) viewsSpecs[i]).getActiveKey())
                : viewsSpecs[i];
        // The active-delegate rule from switchToHibernateMode picks the view here too. A view
        // whose name was not recorded gets a null resource path.
        if (viewSpec instanceof RPTAbstractViewSpec) {
          // restore embedded views resource paths
          ((RPTAbstractViewSpec) viewSpec).setResourceFilePath(savedResourcePaths.get(viewSpec.getViewName()));
        }
      }
      // Cleared only when the reload succeeded, so a failed restore still has the same XML to load
      // from. savedResourcePaths is kept.
      savedContainerXml = null;
    } catch (RPTException e) {
      GlobalSystem.getLogFacility().error().write("Could not restore frame spec from memory saving mode: ", e);
    }
  }

  /**
   * Replaces obsolete action with identifiers of new action having same functionality
   *
   * @param rootSpec menu spec
   * @return spec root
   */
  IMenuSpec specBackwardCompatibilityFilter(IMenuSpec rootSpec) {
    // Rewrites matching action ids in place and recurses depth-first. Only MenuSpec nodes are
    // visited, so a non-MenuSpec node and its whole subtree are left unchanged. A null root is
    // returned as null, and the same root object is always returned.
    if (rootSpec != null && rootSpec instanceof MenuSpec) {
      MenuSpec mSpec = (MenuSpec) rootSpec;
      Object id = mSpec.getActionIdentifier();
      if (windowActionAliases.containsKey(id))
        mSpec.setActionIdentifier(windowActionAliases.get(id));
      if (mSpec.getChildCount() > 0) {//process children
        for (Iterator<IMenuSpec> spec = mSpec.getChildren(); spec.hasNext();) {
          specBackwardCompatibilityFilter(spec.next());
        }
      }
    }
    return rootSpec;
  }

  // -- inner classes --

  private static class MemoryLoader implements IDataResourceLoader<XMLData> {
    private Map<IResourceInfo<?>, XMLData> resourceStore = new HashMap<IResourceInfo<?>, XMLData>();

    public ILoadedResource<XMLData> loadResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException {
      // An unknown key yields a LoadedResource with null data rather than an exception.
      return new LoadedResource(resourceStore.get(resourceInfo), resourceInfo.getResourceName().toString());
    }

    public String saveResource(IResourceInfo<?> resourceInfo, XMLData data) throws DataResourceLoaderException {
      // Stored data goes through its text form, and the name returned is the resource name itself.
      String strData = data.toString();
      resourceStore.put(resourceInfo, XMLData.valueOf(strData));
      return resourceInfo.getResourceName().toString();
    }

    public void deleteResource(IResourceInfo<?> resourceInfo) throws DataResourceLoaderException {
      throw new UnsupportedOperationException();
    }

    public void deleteResource(IResourceInfo<?> resourceInfo, boolean recurse) throws DataResourceLoaderException {
      throw new UnsupportedOperationException();
    }

    public List<IResourceInfo<?>> listResources(String parentResourceName) throws DataResourceLoaderException {
      throw new UnsupportedOperationException();
    }
  }
}
