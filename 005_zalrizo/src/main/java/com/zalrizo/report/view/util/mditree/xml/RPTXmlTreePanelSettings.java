/*
 * Reads and writes a tree panel's settings as one XML block rooted at TreePanelSettings: divider
 * location, tree visibility, tree appearance with per-level sort directions, per-level view lists,
 * and the most recent selection template. toXML builds the root and appends the TreeSettings,
 * LevelSettings and TreeSelection blocks to it. load checks for the root part, then reads each
 * block back by its tag. View settings are turned to and from XML by the creator registered for
 * each view identifier. Level ids come only through the copy constructor, so an instance built
 * from XML writes no Level elements under TreeSettings.
 */
package com.zalrizo.report.view.util.mditree.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.view.util.basetree.IRPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTLevelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreeSelectionViewCreatorRegistry;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.report.view.util.template.xml.RPTXmlTreeSelectionTemplateConverter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.ISortedTreeModel;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.VChartUtilityFunctions;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class RPTXmlTreePanelSettings extends RPTTreePanelSettings {


	/**
	 * Tag and attribute names that form the XML format; the store and load methods both use these
	 * constants, so renaming one changes the format for reading and writing at once.
	 */
	private static final String TREE_PANEL_SETTINGS_TAG = "TreePanelSettings";
	private static final String TREE_SETTINGS_TAG = "TreeSettings";
	private static final String LEVEL_TAG = "Level";
	private static final String	LEVEL_SETTINGS_TAG = "LevelSettings";
	private static final String VIEW_TAG = "View";
	private static final String VIEW_LIST_TAG = "ViewList";
	private static final String TREE_SELECTION_TAG = "TreeSelection";
	private static final String DIVIDER_LOCATION_ATTRIBUTE = "dividerLocation";
	private static final String IS_TREE_VISIBLE_ATTRIBUTE = "isTreeVisible";
	private static final String ID_ATTRIBUTE = "id";
	private static final String FONT_ATTRIBUTE = "font";
	private static final String SCALE_ATTRIBUTE = "scale";
	private static final String FOREGROUND_COLOR_ATTRIBUTE = "foregroundColor";
	private static final String BACKGROUND_COLOR_ATTRIBUTE = "backgroundColor";
	private static final String DIRECTION_ATTRIBUTE = "direction";
	private static final String SETTINGS_ID_ATTRIBUTE = "id";
	private static final String ACTIVE_VIEW_INDEX_ATTRIBUTE = "activeViewIndex";
	private static final String TAB_PLACEMENT_ATTRIBUTE = "tabPlacement";
	private static final String HIDDEN_VIEWS_ATTRIBUTE = "hiddenViews";
	private static final String USE_TAB_WRAPPING_ATTRIBUTE = "useTabWrapping";
	
	/**
	 * Text forms of a sort direction, written into a Level's direction attribute and matched
	 * without regard to case when read back.
	 */
	private static final String DESCENDING_VALUE = "DESCENDING";
	private static final String ASCENDING_VALUE = "ASCENDING";
	private static final String NO_SORTING_VALUE = "NO SORTING";
	
	// state
	private Object[] levelIds;
	/**
	 * Only the XML constructor sets this; loadLevelSettings asks it for the fields metadata of
	 * each level id before converting every view whose creator is found.
	 */
	private IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider;
	/**
	 * Passed unchanged to each view converter's initialize call during loadLevelSettings.
	 */
	private Object initializationParameter;
	
	
	/**
	 * Copies the base settings and keeps the level ids, which storeTreeSettings uses to write one
	 * Level element per id with its current sort direction.
	 */
	public RPTXmlTreePanelSettings(IRPTTreePanelSettings settings,
								   Object[] levelIds) {
		super(settings);
		
		this.levelIds = levelIds;
	}
	
	/**
	 * The provider and parameter are assigned before load because loadLevelSettings reads both;
	 * any RPTConfigurationException from load propagates out of the constructor.
	 */
	public RPTXmlTreePanelSettings(XMLData xmlData,
								   IRPTTreeFieldsMetaDataProvider fmp,
								   Object initializationParameter) throws RPTConfigurationException {
		fieldsMetaDataProvider = fmp;
		this.initializationParameter = initializationParameter;
		
		load(xmlData);
	}


	/**
	 * Appends the whole TreePanelSettings block from toXML to the given data.
	 */
	public void save(XMLData xmlData) {
		xmlData.addData(toXML());
	}

  /**
   * Loads the data from the specified XMLData block
   *
   * @param xmlData data source
   * @exception RPTConfigurationException illegal data
   */
  public void load(XMLData xmlData) throws RPTConfigurationException {

    // The three child loaders below receive xmlData itself rather than docpart, so each looks up
    // its own tag in the block that was passed in. A missing dividerLocation gives 150 and a
    // missing isTreeVisible gives true.
    XMLData docpart = xmlData.getDocumentPart(TREE_PANEL_SETTINGS_TAG);

    if( docpart != null ) {
      // retrieve simple data
      dividerLocation_ = docpart.getAttributeIntValue(DIVIDER_LOCATION_ATTRIBUTE, 150);
      isTreeVisible_   = docpart.getAttributeBooleanValue(IS_TREE_VISIBLE_ATTRIBUTE, true);

      // get tree settings
      loadTreeSettings(xmlData);

      // get level settings
      loadLevelSettings(xmlData);

      // get selection settings
      loadTreeSelection(xmlData);
    } else {
      // Nothing is read in this case, so the fields keep whatever values they had before.
      throw new RPTConfigurationException(XMLException.createElementNotFound(TREE_PANEL_SETTINGS_TAG));
    }

  }

  /**
   * Converts current state into the XML form
   *
   * @return XMLData representation of the state
   */
  public XMLData toXML() {
    XMLData xmlData = new XMLData();
    // The new root becomes the document that the attribute setters and the three store methods
    // below add to.
    xmlData.setDocumentRoot(xmlData.createNewElement(TREE_PANEL_SETTINGS_TAG));

    // set up simple attributes
    xmlData.setAttributeValue(DIVIDER_LOCATION_ATTRIBUTE, dividerLocation_);
    xmlData.setAttributeValue(IS_TREE_VISIBLE_ATTRIBUTE, isTreeVisible_);

    // save tree settings
    storeTreeSettings(xmlData);

    // save level and selection settings
    storeLevelSettings(xmlData);
    storeTreeSelection(xmlData);

    return xmlData;
  }


	/**
	 * Builds a separate TreeSettings document with font, scale and both colours stored as strings,
	 * then adds one Level child per level id. For example, ids {"Region","City"} with Region
	 * ascending and City having any other order give Level id=Region direction=ASCENDING and Level
	 * id=City direction=NO SORTING.
	 */
	protected void storeTreeSettings(XMLData xd) {
		XMLData data = new XMLData();
		
		Element root = data.createNewElement(TREE_SETTINGS_TAG);
		data.setDocumentRoot(root);
		
		XMLData.setAttributeValueImpl(root, FONT_ATTRIBUTE, VUtilityFunctions.fontToString(getTreeSettings().getFont()));
		
		XMLData.setAttributeValueImpl(root, SCALE_ATTRIBUTE, String.valueOf(getTreeSettings().getScale()));
		
		XMLData.setAttributeValueImpl(root, FOREGROUND_COLOR_ATTRIBUTE, VColorUtilities.colorToString(getTreeSettings().getForegroundColor()));
		XMLData.setAttributeValueImpl(root, BACKGROUND_COLOR_ATTRIBUTE, VColorUtilities.colorToString(getTreeSettings().getBackgroundColor()));
		
		
		if (this.levelIds != null) {
			// The sorting order provider is read only when level ids exist; each id's direction
			// comes from it.
			IRPTTreeSortingOrderInfo order = getTreeSettings().getSortingOrderProvider();
			
			// An empty levelIds array writes a TreeSettings element with no Level children.
			for (int i = 0; i != levelIds.length; i++) {
				Element levelElement = data.createNewElement(LEVEL_TAG);
				
				XMLData.setAttributeValueImpl(levelElement, ID_ATTRIBUTE, this.levelIds[i].toString());
				XMLData.setAttributeValueImpl(levelElement, DIRECTION_ATTRIBUTE, getTreeSortDirectionPresentation(order.getSortingOrder(this.levelIds[i])));
				
				root.appendChild(levelElement);
			}
		}
		
		xd.addData(data);
	}
	
	/**
	 * If TreeSettings is absent, treeSettings_ is left unchanged. Missing font or colour
	 * attributes give null, and a missing scale gives 1.0.
	 */
	protected void loadTreeSettings(XMLData xd) {
		XMLData data = xd.getDocumentPart(TREE_SETTINGS_TAG);
		
		if (data != null) {
			String fontStr = data.getAttributeStringValue(FONT_ATTRIBUTE, null);
			Font f = (fontStr != null) ? VUtilityFunctions.stringToFont(fontStr) : null;
			
			double scale = data.getAttributeDoubleValue(SCALE_ATTRIBUTE, 1.0);
			
			String foregroundStr = data.getAttributeStringValue(FOREGROUND_COLOR_ATTRIBUTE, null);
			Color foreground = (foregroundStr != null) ? VColorUtilities.stringToColor(foregroundStr) : null;
			
			String backgroundStr = data.getAttributeStringValue(BACKGROUND_COLOR_ATTRIBUTE, null);
			Color background = (backgroundStr != null) ? VColorUtilities.stringToColor(backgroundStr) : null;

			RPTTreeSortingOrderInfo soi = null; 
			
			ISizedIterator it = data.getDocumentPartsByTagName(LEVEL_TAG);
			
			// Holds the number of Level parts; when it is zero, soi stays null and the tree
			// settings are built without sorting information.
			int style = it.size();
			
			if (style != 0) {
				Object[] levelIds = new Object[style];
				int[] directions = new int[style];
				
				for (int i = 0; i != style; i++) {
					XMLData levelData = (XMLData) it.next();
					
					// Ids are read back as strings, so an id saved from a non-String object
					// returns as its toString text. A missing direction becomes the empty string,
					// which maps to SORTING_ORDER_NO_SORTING.
					levelIds[i] = levelData.getAttributeStringValue(ID_ATTRIBUTE, "");
					directions[i] = getSortDirectionIntegerPresentation(levelData.getAttributeStringValue(DIRECTION_ATTRIBUTE, ""));
				}
				
				// The two arrays are parallel: directions[i] is the order of levelIds[i].
				soi = new RPTTreeSortingOrderInfo(levelIds, directions);  
			}
			
			// Replaces the whole tree settings object, including font, colours and scale, with the
			// values read here.
			this.treeSettings_ = new RPTTreeSettings(soi, f, scale, foreground, background); 
		}
	}

  /**
   * Saves current selection settings into the specified XMLData block
   * object
   *
   * @param xmlData data block in which template should be saved
   */
  protected void storeTreeSelection(XMLData xmlData) {

    // Without a recent template no TreeSelection element is written at all.
    if( getRecentSelectionTemplate() != null ) {
      try {
        // convert a selection into the XMLData structure object
        XMLData selectionData = new XMLData();
        selectionData.setDocumentRoot(selectionData.createNewElement(TREE_SELECTION_TAG));

        // convert a template into XML form
        selectionData.addData(
        					XMLData.valueOf(
          								new RPTXmlTreeSelectionTemplateConverter().convert(getRecentSelectionTemplate())
									)
        		);

        // attach the selection block to the save block
        xmlData.addData(selectionData);

      } catch( CannotConvertTemplateException e ) {
        // A conversion failure is only logged: the TreeSelection block is not added and the rest
        // of the save still completes.
        GlobalSystem.getLogFacility().error().write("Cannot save selection template:");
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }

	/**
	 * Saves levels' settings into the Xml data block
	 *
	 * @param xmlData destination xml data block
	 */

	protected void
	storeLevelSettings (XMLData xmlData)
	{
		// Produces LevelSettings containing one Level per entry of levelsSettings_, each with a
		// ViewList holding one View per sub-view. Every View carries its id plus the converter's
		// XML for that sub-view. Levels are written in the map's key order.
		XMLData data = new XMLData ();
		Element levelSettingsElement = data.createNewElement (LEVEL_SETTINGS_TAG);

		data.setDocumentRoot (levelSettingsElement);

		for (Object levelID : levelsSettings_.keySet()) {


			XMLData		subdata = new XMLData ();

			Element levelElement = subdata.createNewElement (LEVEL_TAG);
			subdata.setDocumentRoot(levelElement);

			subdata.setAttributeValue(ID_ATTRIBUTE, levelID.toString());

			XMLData		subdocument = new XMLData ();
			Element viewListElement = subdocument.createNewElement (VIEW_LIST_TAG);

			subdocument.setDocumentRoot (viewListElement);

			// The cast requires levelsSettings_ to be an OrderedMap, which is what
			// loadLevelSettings creates.
			IRPTLevelSettings levelSettings = (IRPTLevelSettings) ((OrderedMap) levelsSettings_).get(levelID);

			subdata.setAttributeValue(ACTIVE_VIEW_INDEX_ATTRIBUTE, levelSettings.getActiveViewIndex());
			subdata.setAttributeValue(TAB_PLACEMENT_ATTRIBUTE, levelSettings.getTabPlacement());
			// The hidden view names are stored as a single array-valued attribute;
			// loadLevelSettings reads it back with getAttributeArrayValue.
			subdata.setAttributeValue(HIDDEN_VIEWS_ATTRIBUTE, levelSettings.getHiddenViews().toArray());

			// Only false is written; on load a missing attribute means true, so both values
			// survive a save and load.
			if (!levelSettings.useTabWrapping())
   				subdata.setAttributeValue(USE_TAB_WRAPPING_ATTRIBUTE, false);

			for (int i = 0; i != levelSettings.getSubViewCount(); i++)
			{
				IRPTTreeSelectionViewSettings subviewSettings;

				XMLData subview = new XMLData ();
				Element viewElement = subview.createNewElement(VIEW_TAG);
				subview.setDocumentRoot(viewElement);

				subviewSettings = levelSettings.getSubViewSettingsAt (i);
				subview.setAttributeValue(ID_ATTRIBUTE, subviewSettings.getIdentifier().toString());

				// The creator registered for the sub-view's identifier supplies the converter; its
				// string output is parsed into XMLData and nested inside the View element.
				XMLData settings =
					XMLData.valueOf(
						RPTTreeSelectionViewCreatorRegistry.getInstance().
							getTreeSelectionViewCreator(subviewSettings.getIdentifier()).
								getSettingsConverter().convert(subviewSettings));

				subview.addData(settings);

				subdocument.addData (subview);
			}

			subdata.addData(subdocument);

			data.addData(subdata);
		}

		xmlData.addData (data);
	}


  /**
   * Loads a selection template from XML representation
   *
   * @param xmlData data source
   * @throws RPTConfigurationException if a problem occurs during the load operation
   */
  protected void loadTreeSelection(XMLData xmlData) throws RPTConfigurationException {
  	// Only the presence of TreeSelection is checked here; the converter is given the text of the
  	// whole block that was passed in.
  	XMLData data = xmlData.getDocumentPart(TREE_SELECTION_TAG);
  	if (data != null) {
  		RPTTreeSelectionTemplate template = null; 
  		
  		try {
  			template = (RPTTreeSelectionTemplate) new RPTXmlTreeSelectionTemplateConverter().
  													convert(xmlData.toString());
  			setRecentSelectionTemplate(template);
  		}
  		catch (CannotConvertTemplateException ex) {
  			// Unlike storeTreeSelection, a conversion failure here aborts the whole load.
  			throw new RPTConfigurationException(ex);
  		}
  	}
  }

	/**
	 * Loads all settings associated with the levels of the tree.
	 *
	 * @param xmlData data source
	 * @throws RPTConfigurationException current model of the application don't
	 * 	correspond to the data provided  
	 */

	protected void
	loadLevelSettings (XMLData xmlData)
		throws RPTConfigurationException
	{

		// Read once per load; it decides whether a Chart view with no registered creator is
		// skipped silently.
		boolean chartingAvailable = VChartUtilityFunctions.isChartingAvailable();

		XMLData subData = xmlData.getDocumentPart(LEVEL_SETTINGS_TAG);
		if (subData != null) {
			ISizedIterator levelParts = subData.getDocumentPartsByTagName(LEVEL_TAG);

			int levelCount = levelParts.size();
			// Replaces any previously loaded level settings with a new map sized from the Level
			// count, using a load factor of 1.0.
			levelsSettings_ = new OrderedMap (PrimeNumbers.getNearestGreaterPrime(levelCount), 1.0f);

			for ( int idx = 0; idx != levelCount; ++idx ) {
				XMLData currentLevel = (XMLData)levelParts.next();
				ISizedIterator viewParts = currentLevel.getDocumentPartsByTagName(VIEW_TAG);

				String levelID = currentLevel.getAttributeStringValue(ID_ATTRIBUTE, "");
				// A Level without an id aborts loading with an exception; levels added before it
				// stay in the new map.
				if (levelID.length() <= 0) {
					throw new RPTConfigurationException(new XMLException(
															ID_ATTRIBUTE,
															LEVEL_TAG));
				}


				int viewCount = viewParts.size();

				List views = new ArrayList();

				for (int i = 0; i < viewCount; ++i)
				{
					XMLData currentView = (XMLData)viewParts.next();
					String viewType = currentView.getAttributeStringValue(ID_ATTRIBUTE, "");

					// Each view has its own try block: a failing view shows an error dialog, is
					// logged and is left out, while the level still loads with its other views.
					try {
						IRPTTreeSelectionViewCreator creator =
							RPTTreeSelectionViewCreatorRegistry.getInstance().
								getTreeSelectionViewCreator(viewType);

						if (creator != null) {
							IRPTTreeSelectionViewSettingsToStringConverter converter =
														creator.getSettingsConverter();

							// The converter is initialised with this level's field metadata before
							// convert, and convert receives the full text of the View element.
							converter.initialize (fieldsMetaDataProvider.getFieldsMetaData(levelID),
												  initializationParameter);

							views.add(converter.convert(currentView.toString()));
						}
						else {
							// When charting is unavailable, a Chart view with no creator is
							// skipped without any message; every other unknown type raises an
							// error listing the registered creator keys.
							if(!chartingAvailable && "Chart".equals(viewType)) continue;
							throw new RPTConfigurationException(new XMLException(
																ID_ATTRIBUTE,
																VIEW_TAG,
																viewType,
                                                                RPTTreeSelectionViewCreatorRegistry.getInstance().
                                                                    getTreeSelectionViewCreatorKeys()));
						}
					}
					catch (RPTConfigurationException  ex) {
						// Fallback label for the dialog, replaced by the name attribute of the
						// View's first child element when there is one.
						String viewName = "&lt;name unknown&gt;";

						XMLData children[] = currentView.getDocumentParts ();

						if (children.length > 0) {
							viewName = children [0].getAttributeStringValue ("name", viewName);
						}

						VMessagingFacility.showErrorMessageEDT(
							null,
							"Cannot load subview '" + viewName + "' of type '"
															+ viewType + "':\n"
												+ ex.getMessage(),
							"Table Subview Loading Error");

						GlobalSystem.getLogFacility().error().write(ex);
					}
				}


				String hiddenViews[] = null;

				// Holds only the views that loaded, so the active view index read below is applied
				// to this possibly shorter array.
				IRPTTreeSelectionViewSettings viewsArray [] =
					(IRPTTreeSelectionViewSettings[]) views.toArray(
						new IRPTTreeSelectionViewSettings [views.size()]);

				// The defaults are view index 0, tabs at SwingConstants.BOTTOM, and tab wrapping
				// on.
				int activeViewIndex = currentLevel.getAttributeIntValue(
									ACTIVE_VIEW_INDEX_ATTRIBUTE,
									0);

				int tabPlacement = currentLevel.getAttributeIntValue(
									TAB_PLACEMENT_ATTRIBUTE,
									SwingConstants.BOTTOM);

				boolean useTabWrapping = currentLevel.getAttributeBooleanValue(
											USE_TAB_WRAPPING_ATTRIBUTE,
											true);

				// When hiddenViews is present, its names are copied into a list and passed to the
				// five-argument constructor; otherwise the four-argument constructor is used.
				if (currentLevel.isAttributeDefined(HIDDEN_VIEWS_ATTRIBUTE)) {
					hiddenViews =
						currentLevel.getAttributeArrayValue(HIDDEN_VIEWS_ATTRIBUTE);

					List hiddenViewList = new ArrayList ();

					for (String hiddenViewName : hiddenViews) {
						hiddenViewList.add (hiddenViewName);
					}

					levelsSettings_.add(levelID,
										new RPTLevelSettings (viewsArray,
															  activeViewIndex,
															  tabPlacement,
															  useTabWrapping,
															  hiddenViewList));
				}
				else {
					levelsSettings_.add(levelID,
										new RPTLevelSettings (viewsArray,
															  activeViewIndex,
															  tabPlacement,
															  useTabWrapping));
				}
			}
		}
	}

	/**
	 * Called by storeTreeSettings for each level id; for example, SORTING_ORDER_DESCENDING becomes
	 * DESCENDING.
	 */
	protected String
	getTreeSortDirectionPresentation (int direction)
	{
		// Every code other than ascending and descending is written as NO SORTING and reads back
		// as SORTING_ORDER_NO_SORTING.
		switch (direction) {
			case ISortedTreeModel.SORTING_ORDER_ASCENDING	:
				return ASCENDING_VALUE;

			case ISortedTreeModel.SORTING_ORDER_DESCENDING	:
				return DESCENDING_VALUE;

			default	:
				return NO_SORTING_VALUE;
		}
	}

	/**
	 * Reverse of getTreeSortDirectionPresentation; for example, "ascending" yields
	 * SORTING_ORDER_ASCENDING. The argument must not be null because equalsIgnoreCase is called on
	 * it.
	 */
	protected int
	getSortDirectionIntegerPresentation (String presentation)
	{
		int direction = ISortedTreeModel.SORTING_ORDER_NO_SORTING;

		// Matching ignores case. An empty or unknown string gives SORTING_ORDER_NO_SORTING.
		if (presentation.equalsIgnoreCase(ASCENDING_VALUE))
			direction = ISortedTreeModel.SORTING_ORDER_ASCENDING;
		else if (presentation.equalsIgnoreCase(DESCENDING_VALUE))
			direction = ISortedTreeModel.SORTING_ORDER_DESCENDING;

		return direction;
	}
}
