package com.zalrizo.util;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides the infrastructure to concatenate related aliases <Alias> into a logical grouping <AliasCategory>.
 * For instance, dynamic data aliases can be grouped under category "dynamic-data".
 * The aliases are stored in local or network resource. The format of the resource is XML.
 */

public class AliasesManager {

    /**
     * Protected, so instances come from getInstance or from subclasses.
     */
    protected AliasesManager() {
    }

    /**
     * @return a single instance of alias manager
     */
    public static AliasesManager getInstance() {
        // Created on the first call and initialized before it is returned.
        if ( null == Instance_ ) {
            Instance_ = new AliasesManager();
            // initialize it ;
            Instance_.initialize();
        }
        return Instance_;
    }

    /**
     * This method returns a XMLData for the named alias category
     *
     * @param categoryName - the name of the alias group
     * @return a XMLData containing all the <Alias> for the <AliasCategory>, null if there is no such category.
     */
    public XMLData getAliasCategoryData( String categoryName ) {
        // Returns null when no category has that name.
        return aliasData_.getDocumentPart( new XMLDataPathElement( "AliasCategory", "name", categoryName ) );
    }

    /**
     * This method updates existing category data, or creates a new category if it does not exist.
     *
     * @param aliasCategoryData - data of the named category
     */
    public void setAliasCategoryData( XMLData aliasCategoryData ) {
        // A category without a name attribute is ignored and nothing changes.
        String categoryName = aliasCategoryData.getAttributeStringValue( "name", null );
        if ( categoryName != null ) {
            // remove this category data;
            HashMap attrsMap = new HashMap();
            attrsMap.put( "name", categoryName );
            // Removing before adding leaves one category with this name, so repeated calls replace
            // it rather than duplicate it.
            aliasData_.removeChildNode( "AliasCategory", attrsMap );
            // add given data ;
            aliasData_.addData( aliasCategoryData );
        }
    }

    /**
     * This method returns an empty XMLData which can be used for the category described in the parameter. 
     * If the named category already exists, then this method behaves like {@link #getAliasCategoryData}.
     *
     * @param categoryName - the name of an alias group
     *
     * @return an empty XMLData to be used with setAliasCategoryData(XMLData)
     */
    public XMLData getNewAliasCategoryData( String categoryName ) {

        XMLData xml = new XMLData();
        // An existing category is returned as is, and no second element is created.
        if ( ( xml = getAliasCategoryData( categoryName ) ) != null ) {
            return xml;
        }

        // get the root of document ;
        Node root = aliasData_.getDocumentRoot();

        // create an element for this category name ;
        Element element = aliasData_.createNewElement( "AliasCategory" );
        element.setAttribute( "name", categoryName );
        // The element is appended to the root and then looked up again, so the caller gets a part
        // of the stored document and edits to it are kept.
        root.appendChild( element );
        return this.getAliasCategoryData( categoryName );
    }

    /**
     * Returns an XMLData instance containing the named aliases of a group.
     *
     * @param categoryName the name of an alias group
     * @param aliasName    name of a contained alias of the group
     *
     * @return the {@link XMLData} representation of the named <Alias>
     */
    public XMLData getAliasData( String categoryName, String aliasName ) {
        XMLData alias = null;
        XMLData category = aliasData_.getDocumentPart( new XMLDataPathElement( "AliasCategory", "name", categoryName ) );
        if ( category != null ) {
            alias = category.getDocumentPart( new XMLDataPathElement( "Alias", "name", aliasName ) );
        }
        return alias;
    }

    /**
     * Save all the aliases into user profile directory for later reuse.
     */
    public void saveAliases() {
        if ( aliasData_ != null ) {
            // Saved under the user and process resource name. A failure is only logged and never
            // reaches the caller.
            String url = SecurityUtilities.getResourceNameForUserAndProcess( "", ALIASES_RESOURCE_NAME );
            try {
                ResourceLoader.getInstance().saveResource( url, aliasData_.getDirectoryValue() );
            }
            catch ( Exception ex ) {
                GlobalSystem.getLogFacility().error().write( "Can't write " + url );
            }
        }
    }

    /**
     * If the resource is missing or does not parse, an empty AliasCategoryList root is used. Later
     * lookups then find no category instead of failing on a null document.
     */
    protected void initialize() {
        // locate resource at available directory
        String aliasDataResource = com.zalrizo.security.util.SecurityUtilities.findResourceForProcessInUserProfile( "", ALIASES_RESOURCE_NAME );
        aliasData_ = null;

        if ( ( aliasData_ = getAliasDataFromDirectory( aliasDataResource ) ) == null ) {
            // still not found an aliases directory ;
            GlobalSystem.getLogFacility().debug().write( "Aliases initialized by default!" );
            aliasData_ = new XMLData();

            // add an empty root element ;
            Element root = aliasData_.createNewElement( "AliasCategoryList" );
            aliasData_.setDocumentRoot( root );
        }
    }

    /**
     * Load an XML document into an XMLData instance
     *
     * @param path which directory to load from
     *
     * @return an instance of XMLData or null if sth wrong
     */
    private XMLData getAliasDataFromDirectory( String path ) {
        // Any load or parse failure is logged as a warning and gives null.
        try {
            byte[] value = ResourceLoader.getInstance().loadResource( path );
            XMLData data = XMLData.valueOfWithException( UtilityFunctions.bytesToString( value ) );
            GlobalSystem.getLogFacility().debug().write( "Aliases initialized with " + path );
            return data;
        }
        catch ( Exception ex ) {
            // file does not exist ;
            GlobalSystem.getLogFacility().warning().write(
                "Exception thrown for initializing aliases with " + path + '\n' + ex.getMessage() );
            return null;
        }
    }

    private final static String ALIASES_RESOURCE_NAME = "aliases.xml";

    protected static AliasesManager Instance_;

    private XMLData aliasData_;
}
