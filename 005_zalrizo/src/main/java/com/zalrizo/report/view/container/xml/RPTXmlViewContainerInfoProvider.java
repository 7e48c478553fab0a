package com.zalrizo.report.view.container.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.container.IRPTFramePlacementInfo;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.IRPTViewInfo;
import com.zalrizo.report.view.container.RPTBaseLayoutSettings;
import com.zalrizo.report.view.container.RPTComponentListLayoutSettings;
import com.zalrizo.report.view.container.RPTFramePlacementInfo;
import com.zalrizo.report.view.container.RPTInternalFramesLayoutSettings;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.container.RPTViewInfo;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Provides access to the information for <code>IRPTViewContainer</code> contained within
 * an XML document designed according to one of the <i>***ViewContainer.dtd</i> described
 * by {@link com.zalrizo.report.view.container.xml}.
 * 
 * @see com.zalrizo.report.view.container.IRPTViewContainer
 * @see com.zalrizo.report.view.container.IRPTViewContainerInfoProvider
 */
public class RPTXmlViewContainerInfoProvider
{

   /**
    * <patio content="html">
    * Name of the XML element containing the view container specification.
    * <br/> It is located inside the root element of the document.
    * </patio>
    */
   protected static final String ELEMENT_VIEW_SPEC= "ViewSpecification";
   
   /**
    * Name of the XML element containing the list of view information.
    * <br/> It is located inside the view specification <code>ELEMENT_VIEW_SPEC</code> element.
    */
   protected static final String ELEMENT_VIEW_LIST= "ViewList";
   
   /**
    * Name of the XML element containing an single view information.
    * <br/> It is located inside the view list <code>ELEMENT_VIEW_LIST</code> element.
    */
   protected static final String ELEMENT_VIEW = "View";
   
   /**
    * Name of the XML element containing the placement information for the view,
    * that is frame position, state and bounds.
    * <br/> It is located inside the view <code>ELEMENT_VIEW</code> element.
    */
   protected static final String ELEMENT_PLACEMENT = "Placement";
   
   
   // CONSTANTS ==========================================================================
   // ====================================================================================
   
   /** 
    *  <patio content="html">
    *     Name of the XML attribute of the view element that stores the type
    *     of the view.<br/> For more information on view types, 
    *     refer to {@link com.zalrizo.report.view.RPTViewTypeRegistry} documentation.
    *  </patio>
    */
   protected static final String ATTRIBUTE_VIEW_TYPE = "viewType";

   /**
    * <patio content="html">
    * Name of the XML attribute of the 'View' element that stores the
    * path to a file containing the view specification.
    * <br/> The path may be expressed as relative or absolute. If the path is 
    * relative, all paths are resolved relative to thelocation of the file which contains
    * specified path. The fact that the path refers to viewcontainer file or placemet file
    * is irrelevant.
    *   <ul>
    *      <li> Example:<br/>
    *           Suppose files appearing on the disk have the following structure:<br/><br/>
    *           
    *               <code>/home/user/settings/container.vcs.xml</code><br/>
    *               <code>/home/user/settings/container/views/pie.vp.xml</code><br/>
    *               <code>/home/user/settings/container/views/bubble.vp.xml</code><br/>
    *          
    *           <br/>Then path stored within the <code>container.vcs.xml</code> may be:
    *               <table width="1" style="b">
    *                  <tr><td><code>container/views/pie.vp.xml</code></td></tr>
    *               </table>
    *      </li>
    *   </ul>
    * </patio>
    */
   protected static final String ATTRIBUTE_PATH_TO_RESOURCE = "resourceName";
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the 'View' element that stores the
    *     visibility of the view.
    *  </patio>
    */
   protected static final String ATTRIBUTE_IS_VISIBLE = "isVisible";
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the 'ViewList' element that stores the
    *     positions of the dividers between views in the component list layout.
    *  </patio>
    */      
   protected static final String ATTRIBUTE_POSITIONS = "dividerPositions";
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the internal frame state (minimized/maximized, etc.)
    *     of the view placement.
    *  </patio>
    */
   protected static final String ATTRIBUTE_FRAME_STATE = "state";
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the internal frame position
    *     (first plan, next to last, etc.) of the view placement.
    *  </patio>
    */
   protected static final String ATTRIBUTE_FRAME_POSITION = "position";
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the screen bounds of the internal frame
    *     icon corresponding to the view placement. Use of this attribute is deprecated in favor
    *     of {@link #ATTRIBUTE_ICON_BOUNDS_REL "iconBoundsRelative"}
    *  </patio>
    */
   protected static final String ATTRIBUTE_ICON_BOUNDS = "iconBounds";   
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the bounds of the non-minimized internal frame
    *     corresponding to the view placement. Use of this attribute is deprecated in favor
    *     of {@link #ATTRIBUTE_NORMAL_BOUNDS_REL "normalBoundsRelative"}
    *  </patio>
    */
   protected static final String ATTRIBUTE_NORMAL_BOUNDS = "normalBounds";   
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the screen bounds relative to the parent desktop container.
    *     Use this attribute instead of deprecated {@link #ATTRIBUTE_ICON_BOUNDS "iconBounds"}.
    *  </patio>
    */
   protected static final String ATTRIBUTE_ICON_BOUNDS_REL = "iconBoundsRelative";   

   /**
    *  <patio content="html">
    *     Name of the XML attribute of the frame's placement information element
    *     which stores the screen bounds relative to the parent desktop container.
    *     Use this attribute instead of deprecated {@link #ATTRIBUTE_NORMAL_BOUNDS "normalBounds"}.
    *  </patio>
    */
   protected static final String ATTRIBUTE_NORMAL_BOUNDS_REL = "normalBoundsRelative";   
   
   /**
    *  <patio content="html">
    *     Name of the XML attribute of the 'ViewSpecification' element that stores
    *     the layout type (frame-based or not) of the view container.
    *  </patio>
    */
   protected static final String ATTRIBUTE_LAYOUT_TYPE = "layoutType";     
   
   
   
   /**
    *  <patio content="html">
    *     This attribute is not used at all.
    *  </patio>
    */
   protected static final String ATTRIBUTE_SCREEN = "screen";

   // STATE ==============================================================================
   // ====================================================================================
   
   private XMLData specElement;
   /**
    * Holds the ViewList element, or null when the document has none.
    */
   private XMLData viewListElement;
   /**
    * Starts empty so that a document without ViewSpecification or ViewList yields a count of 0 and
    * a zero-length viewSpecValid array.
    */
   private XMLData[] viewElements = new XMLData[0];
   private String resourcePath;
   
   /**
    * One entry per view element. Null means getViewInfoAt has not yet run for that index; TRUE or
    * FALSE records whether a view spec was produced. getViewInfoAt fills it and getLayoutSettings
    * reads it, so each inline spec is converted only once for layout purposes.
    */
   private Boolean[] viewSpecValid;
   
   // CONSTRUCTION/DESTRUCTION ===========================================================
   // ====================================================================================

   /**
    * Initializes and populates internal lists read from a RPTXML document. The document
    * is pointed to by the resource locator.
    * 
    * @param pathToResource a resource locator pointing to a RPTXML document 
    * containing view specifications.
    * 
    * @throws RPTBadResourceException if the resource cannot be accessed.
    */  
   public RPTXmlViewContainerInfoProvider(String pathToResource )
   throws RPTBadResourceException
   {
      // Loading comes first, so if the resource cannot be read the constructor throws before any
      // state is set.
      final String content= RPTUtilityFunctions.loadResourceAsString( pathToResource );
      
      // Kept as the base for resolving relative resourceName paths and passed to inline spec
      // conversion.
      resourcePath= pathToResource;
      
      final XMLData document= XMLData.valueOf( content );
      specElement= document.getDocumentPart( ELEMENT_VIEW_SPEC );
      
      if( specElement != null )
      {
         // The view list is optional. When it is absent, viewElements keeps its empty default.
         viewListElement= specElement.getDocumentPart( ELEMENT_VIEW_LIST, false );
         if( viewListElement != null )
            viewElements= viewListElement.getChildrenByTagName( ELEMENT_VIEW );
      }
      
      // Sized only after viewElements is final, so indices match. Every entry starts null.
      viewSpecValid = new Boolean[viewElements.length];
   }

   // METHODS ============================================================================
   // ====================================================================================

   public int getViewInfoCount()
   {
      return viewElements.length;
   }
   
   //-------------------------------------------------------------------------------------
   
   public IRPTViewInfo getViewInfoAt( int viewNumber )  throws RPTConfigurationException
   {
      // viewNumber must lie in [0, getViewInfoCount()), or the array access throws. Returns null
      // when no spec is produced, and records the view's validity either way.
      final XMLData viewElement= viewElements[viewNumber];

      // A resourceName attribute takes precedence: when it is present, the inline content and
      // viewType are not read.
      String pathToResource = viewElement.getAttributeStringValue( ATTRIBUTE_PATH_TO_RESOURCE, null );
      IRPTViewSpec viewSpec = null;
      if( pathToResource != null )
      {
         // The relative path is resolved against this container's own resource path. For example,
         // "container/views/pie.vp.xml" in /home/user/settings/container.vcs.xml names
         // /home/user/settings/container/views/pie.vp.xml.
         pathToResource = makeAbsolutePath( pathToResource );
         
         // The resolved path, not the attribute text, is the one stored in the RPTViewInfo below.
         viewSpec= RPTVUtilityFunctions.createViewSpecFromFile( null, pathToResource );
      }
      else // no file reference, inline view spec
      {
         // Null when the attribute is absent; it is handed to the registry unchanged.
         final String viewType= viewElement.getAttributeStringValue( ATTRIBUTE_VIEW_TYPE, null );         
         final Class specClass= RPTViewTypeRegistry.getInstance().getViewSpecClass( viewType );

         try
         {
            // The container's own path goes under the resourceName key, so the converter can
            // resolve relative references in the inline spec.
            final String[] settingsAttrs= { ATTRIBUTE_PATH_TO_RESOURCE };
            final String[] settingsValues= { resourcePath };
            final RPTViewSpecConversionParameters settingsForConversion = new RPTViewSpecConversionParameters
                                                                               ( settingsAttrs, settingsValues );
                                                                  
            // The whole View element, serialized, is what the converter parses.
            viewSpec= RPTViewSpecToStringConverterRegistry.getInstance().
                            convertStringToViewSpec( specClass, viewElement.toString(), settingsForConversion ); 
         }
         catch( RPTCannotConvertViewSpecException canNotConvertExc )
         {
            // This flag is used to avoid unnecessary conversion for judging whether can be restored
            viewSpecValid[viewNumber] = new Boolean(false);
            
            // FALSE is stored before rethrowing. A later getLayoutSettings then skips this view
            // instead of converting it again.
            throw new RPTConfigurationException( canNotConvertExc );
         }
      }
      
      RPTViewInfo viewInfo = null;
      // Set on every non-throwing path. A null spec marks the view invalid so that layout building
      // leaves it out.
      viewSpecValid[viewNumber] = new Boolean(viewSpec != null);
      
      if( viewSpec != null )
         viewInfo= new RPTViewInfo( viewSpec, pathToResource );
      
      // pathToResource is null in the returned info for inline specs.
      return viewInfo;
   }

   //-------------------------------------------------------------------------------------
   
   public IRPTLayoutSettings getLayoutSettings() throws RPTConfigurationException
   {
      // Stays null for any layoutType other than the two known ones.
      RPTBaseLayoutSettings layoutSettings = null;
      final int layoutType= 
         specElement.getAttributeIntegerValue( ATTRIBUTE_LAYOUT_TYPE , RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES );
      
      // Some of the windows may be ignored if no initialization is possible
      IntArrayList effectiveViewIndexList = new IntArrayList();
      // Converts any view not seen yet. A conversion failure not met before propagates out of this
      // method. The list maps compact positions to original indices: views 0..3 with view 1
      // invalid give [0, 2, 3].
      for( int viewIndex= 0; viewIndex < getViewInfoCount(); viewIndex++ )
      {
         if( viewSpecValid[viewIndex] == null )
         {
            // The view spec has not been converted
            getViewInfoAt( viewIndex );
         }
         
         // Non-null here, because getViewInfoAt either set the entry or threw.
         if( viewSpecValid[viewIndex].booleanValue() )
            effectiveViewIndexList.add( viewIndex );
      }
      
      // Compose visibility array
      int nEffectiveViews = effectiveViewIndexList.size();
      // This array and the placement array are indexed by effective position, not by original view
      // index.
      boolean[] viewVisibilityArray = new boolean[ nEffectiveViews ];
      for( int viewIndex= 0; viewIndex < nEffectiveViews; viewIndex++ )
      { 
         XMLData viewElement= viewElements[effectiveViewIndexList.get(viewIndex)];
         // A view without isVisible counts as visible.
         viewVisibilityArray[viewIndex]= viewElement.getAttributeBooleanValue
                                                      ( ATTRIBUTE_IS_VISIBLE , true );
      }
      
      // With no layoutType attribute, the default is the internal frames layout.
      if( layoutType == RPTViewContainerViewSpec.LAYOUT_VIEW_LIST )
      {    
         String dividerPositionsString= viewListElement.getAttributeStringValue( ATTRIBUTE_POSITIONS,
                                                                                 null );
         double[] positions= null;
         // With fewer than two effective views there is no divider, so positions stays null.
         if( dividerPositionsString != null && nEffectiveViews > 1 )
         {
            final String[] dividerPositionTokens= UtilityFunctions.getTokens( dividerPositionsString, "," );
            // At most one divider between each adjacent pair: 4 effective views and
            // "0.2,0.5,0.7,0.9" give 3 positions. Each token is picked by the original index of
            // the i-th effective view, so effective views [0, 2, 3] read tokens 0 and 2. A
            // non-numeric token throws NumberFormatException.
            int nPositions= 0;
            while( nPositions < nEffectiveViews - 1
                   && effectiveViewIndexList.get(nPositions) < dividerPositionTokens.length )
               nPositions++;
            positions= new double[nPositions];
            for( int i= 0; i < positions.length; i++ )
               positions[i]= Double.parseDouble( dividerPositionTokens[effectiveViewIndexList.get(i)] );
         }
         layoutSettings = new RPTComponentListLayoutSettings( viewVisibilityArray, positions );
      }
      else if( layoutType == RPTViewContainerViewSpec.LAYOUT_INTERNAL_FRAMES )
      {
         // Created only when the first Placement element is found. Stays null if no effective view
         // has one, and slots for views without one remain null.
         RPTFramePlacementInfo[] placementInfo = null;
         for( int viewIndex= 0; viewIndex < nEffectiveViews; viewIndex++ )
         {
            XMLData viewElement= viewElements[effectiveViewIndexList.get(viewIndex)];
            XMLData placementElement= viewElement.getDocumentPart( ELEMENT_PLACEMENT );
            if( placementElement != null )
            {
               // The state defaults to STATE_NORMAL when the attribute is absent.
               int frameState = placementElement.getAttributeIntegerValue( ATTRIBUTE_FRAME_STATE, IRPTFramePlacementInfo.STATE_NORMAL );
               // Get relative bounds.
               // if present, these bounds have priority over screen-dependent bounds
               Rectangle2D.Double normalRelativeBounds = null;

               // Relative bounds win. The legacy normalBounds attribute is read only when these
               // are absent.
               String normalBoundsRelStr= placementElement.getAttributeStringValue( ATTRIBUTE_NORMAL_BOUNDS_REL,
                                                                                    null );
               if( normalBoundsRelStr != null )
               {
                  normalRelativeBounds = RPTVUtilityFunctions.stringToRectangleDouble( normalBoundsRelStr );

                  // Text that cannot be parsed is a configuration error carrying the attribute
                  // name, element name and value.
                  if( normalRelativeBounds == null && normalBoundsRelStr != null )
                     throw new RPTConfigurationException( 
                        new XMLException( 
                              RPTXmlViewContainerInfoProvider.ATTRIBUTE_NORMAL_BOUNDS_REL,
                              RPTXmlViewContainerInfoProvider.ELEMENT_PLACEMENT,
                              normalBoundsRelStr ) );  
               }
               
               // get screen-dependent version only
               // if no screen-relative bounds found
               
               Rectangle normalBounds = null;
               if( normalRelativeBounds == null )
               {
                  String normalBoundsStr= placementElement.getAttributeStringValue( ATTRIBUTE_NORMAL_BOUNDS,
                                                                             null );
                  if( normalBoundsStr != null )
                  {
                     // Checked only when relative bounds are absent. Unparseable text likewise
                     // fails the whole call.
                     normalBounds = RPTVUtilityFunctions.stringToRectangle( normalBoundsStr );
                     
                     if( normalBounds == null && normalBoundsStr != null )
                        throw new RPTConfigurationException( 
                           new XMLException( 
                                 RPTXmlViewContainerInfoProvider.ATTRIBUTE_NORMAL_BOUNDS,
                                 RPTXmlViewContainerInfoProvider.ELEMENT_PLACEMENT,
                                 normalBoundsStr ) );         
                  }        
               }
               
               // Get relative bounds
               
               Rectangle2D.Double iconRelativeBounds = null;
               String iconBoundsRelStr= placementElement.getAttributeStringValue( ATTRIBUTE_ICON_BOUNDS_REL,
                                                                                  null );
               // Unlike normal bounds, unparseable icon bounds do not throw. They fall back to the
               // absolute iconBounds attribute.
               if( iconBoundsRelStr != null )
                  iconRelativeBounds = RPTVUtilityFunctions.stringToRectangleDouble( iconBoundsRelStr );
               
               // get screen-dependent version only
               // if no relative bounds found
               
               Rectangle iconBounds = null;
               if( iconRelativeBounds == null )
               {
                  String iconBoundsStr= placementElement.getAttributeStringValue( ATTRIBUTE_ICON_BOUNDS,
                                                                                  null );
                  if( iconBoundsStr != null )
                     iconBounds = RPTVUtilityFunctions.stringToRectangle( iconBoundsStr );
               }
   
               // Integer.MIN_VALUE is passed on when no position attribute is present.
               int framePosition= placementElement.getAttributeIntegerValue( ATTRIBUTE_FRAME_POSITION,
                                                                             Integer.MIN_VALUE );
               if( placementInfo == null )
                  placementInfo = new RPTFramePlacementInfo[nEffectiveViews];
               
               // Only the normal bounds decide which form is used. With relative normal bounds,
               // only relative icon bounds go along (possibly null). Otherwise the absolute pair
               // is used and any relative icon bounds are dropped.
               if( normalRelativeBounds != null )
                  placementInfo[viewIndex] = 
                     new RPTFramePlacementInfo( frameState, normalRelativeBounds, 
                        iconRelativeBounds, framePosition, false, null );
               else
                  placementInfo[viewIndex] = 
                        new RPTFramePlacementInfo( frameState, normalBounds, iconBounds, framePosition );
                  
            }
         }
         // Visibility and placement arrays have equal length, one entry per effective view.
         layoutSettings = new RPTInternalFramesLayoutSettings( viewVisibilityArray, null, placementInfo );
      }
      
      return layoutSettings;
   }
   
   
   // ACCESSORS/MUTATORS =================================================================
   // ====================================================================================
   
   protected String makeAbsolutePath( String pathToResource )
   {
      // Relative paths resolve against the document this provider was built from.
      return UtilityFunctions.getAbsolutePath( pathToResource, resourcePath );
   }
}
