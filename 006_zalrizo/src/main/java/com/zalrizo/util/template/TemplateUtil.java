/*
 * Loads, saves and removes templates kept in template table resources. A table lists TemplateInfo
 * entries and is read and written by the globally configured ITemplateInfosLoader. That loader
 * also maps each entry to the path of its own template resource. A template's text is turned into
 * an ITemplate, and back, by the converter registered for its type. An entry may carry its
 * template inline, or only an id and type with the template in a separate resource. Save and
 * remove write the table first and then the separate template resources.
 */
package com.zalrizo.util.template;

import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.ITemplateConverter;
import com.zalrizo.util.template.config.IParametrizedTemplateConverter;
import com.zalrizo.util.template.config.ITemplateInfosLoader;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.template.config.xml.IXmlTemplateConfigConstants;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TemplateUtil
{
    /**
     * Templates or table of templates
     */
    public static final String TEMPLATE_TABLE_RESOURCE_EXTENSION = "*.templates";
    public static final String TEMPLATE_TABLE_RESOURCE_DESCRIPTION = "Template files";
    public static final String TEMPLATE_RESOURCE_TYPE = "template";

    public static TemplateInfo[] loadTemplateInfos( String resourcePath ) throws BadResourceException
    {
        return loadTemplateInfos( resourcePath, null );
    }

    /**
     * A null acceptableType returns every entry. Otherwise only entries whose type equals it are
     * returned; for example, entries of types A, B, A with acceptableType A give two entries.
     */
    public static TemplateInfo[] loadTemplateInfos( String resourcePath, Object acceptableType ) throws BadResourceException
    {
        TemplateInfo[] infos = getTemplateInfosLoader().load( resourcePath );

        return acceptableType != null ? getSatisfiedTemplateInfos( infos, acceptableType ) : infos;
    }

    public static void saveTemplateInfos( String resourcePath, TemplateInfo[] infos )
        throws BadResourceException, CannotConvertTemplateException
    {
        // Only entries that hold a template get their resource written. Entries with just an id
        // and type leave their existing resource untouched.
        getTemplateInfosLoader().save( resourcePath, infos );

        for ( int i = 0; i < infos.length; i++ )
        {
            if ( infos[i].getTemplate() != null )
            {
                saveTemplateByPath( composeTemplateResourcePath( resourcePath, infos[i] ), infos[i].getTemplate() );
            }
        }
    }

    public static void saveTemplate( String tableResourcePath, ITemplate template )
        throws BadResourceException, CannotConvertTemplateException
    {
        saveTemplates( tableResourcePath, new ITemplate[] { template } );
    }

    /**
     * @param properties the properties of the template consumer, handed to a parametrized converter; may be null
     */
    public static void saveTemplate( String tableResourcePath, ITemplate template, Map<String, Object> properties )
        throws BadResourceException, CannotConvertTemplateException
    {
        saveTemplates( tableResourcePath, new ITemplate[] { template }, properties );
    }

    public static void saveTemplates( String tableResourcePath, ITemplate[] templates )
        throws BadResourceException, CannotConvertTemplateException
    {
        saveTemplates( tableResourcePath, templates, null );
    }

    /**
     * Merges the given templates into the table, starting from an empty table when the resource
     * does not exist. A template whose id and type already have an entry is not listed again, but
     * its resource is still rewritten. The map is keyed by resource path, so a later template with
     * the same path replaces an earlier one.
     */
    public static void saveTemplates( String tableResourcePath, ITemplate[] templates, Map<String, Object> properties )
        throws BadResourceException, CannotConvertTemplateException
    {
        TemplateInfo[] infos = null;

        try
        {
            if ( ResourceLoader.doesResourceExist( tableResourcePath ) )
            {
                infos = loadTemplateInfos( tableResourcePath );
            }
            else
            {
                infos = new TemplateInfo[0];
            }
        }
        catch ( ResourceLoaderException ex )
        {
            throw new BadResourceException( ex );
        }

        // A table whose first entry holds a template inline is always rewritten, which through
        // saveTemplateInfos also writes a resource for every entry that holds a template.
        boolean isOldFormatResource = infos.length > 0 && infos[0].getTemplate() != null;

        HashMap pathToTemplateForAddingMap = new HashMap();

        for ( int i = 0; i < templates.length; i++ )
        {
            TemplateInfo info = new TemplateInfo( templates[i] );

            // The lookup is skipped on an empty table. Matching uses TemplateInfo equality, that
            // is, id and type.
            int index = infos.length > 0 ? UtilityFunctions.indexOfInArray( info, infos ) : -1;

            composeTemplateResourcePath( tableResourcePath, info );

            // Each new template is appended, growing the array by one. For example, a table of 3
            // entries plus 2 new templates ends with 5 entries.
            if ( index < 0 )
            {
                TemplateInfo[] newInfos = new TemplateInfo[ infos.length + 1 ];

                System.arraycopy( infos, 0, newInfos, 0, infos.length );
                newInfos[ infos.length ] = info;

                infos = newInfos;
            }

            pathToTemplateForAddingMap.put( composeTemplateResourcePath( tableResourcePath, info ), templates[i] );
        }

        /**
         * Write the template infos if the table is in the old format or templates are being added
         */
        if ( isOldFormatResource || !pathToTemplateForAddingMap.isEmpty() )
        {
            // The map gets an entry for every given template, so the table is rewritten whenever
            // at least one template is passed, even if all of them were already listed.
            saveTemplateInfos( tableResourcePath, infos );
        }

        // Template resources are written after the table, each with the caller's properties given
        // to its converter. HashMap iteration leaves the order of these writes unspecified.
        if ( !pathToTemplateForAddingMap.isEmpty() )
        {
            for ( Iterator iterator = pathToTemplateForAddingMap.keySet().iterator(); iterator.hasNext(); )
            {
                String templateResourcePath = ( String )iterator.next();

                saveTemplateByPath( templateResourcePath, ( ITemplate )pathToTemplateForAddingMap.get( templateResourcePath ), properties );
            }
        }
    }

    public static ITemplate loadTemplate( String resourcePath, Object templateId, Object templateType )
        throws BadResourceException, CannotConvertTemplateException
    {
        return loadTemplate( resourcePath, new TemplateInfo( templateId, templateType ) );
    }

    public static ITemplate loadTemplate( String resourcePath, TemplateInfo templateInfo )
        throws BadResourceException, CannotConvertTemplateException
    {
        // Yields null when the template is neither inline in the info nor found in the table.
        return loadTemplates( resourcePath, new TemplateInfo[] { templateInfo } )[0];
    }

    /**
     * @param properties the properties of the template consumer, handed to a parametrized converter; may be null
     */
    public static ITemplate loadTemplate( String resourcePath, TemplateInfo templateInfo, Map<String, Object> properties )
        throws BadResourceException, CannotConvertTemplateException
    {
        return loadTemplates( resourcePath, new TemplateInfo[] { templateInfo }, properties )[0];
    }

    public static ITemplate[] loadTemplates( String resourcePath, TemplateInfo[] templateInfos )
        throws BadResourceException, CannotConvertTemplateException
    {
        return loadTemplates( resourcePath, templateInfos, null );
    }

    /**
     * The result keeps the order of templateInfos. Infos that already hold a template are returned
     * as they are. The table is loaded once, and only if at least one info lacks a template. A
     * missing info with no matching entry leaves null in its slot.
     */
    public static ITemplate[] loadTemplates( String resourcePath, TemplateInfo[] templateInfos, Map<String, Object> properties )
        throws BadResourceException, CannotConvertTemplateException
    {
        ITemplate[] result = new ITemplate[ templateInfos.length ];

        boolean haveMissingTemplates = false;

        for ( int i = 0; i < templateInfos.length; i++ )
        {
            if ( templateInfos[i].getTemplate() == null )
            {
                haveMissingTemplates = true;
            }
            else
            {
                result[i] = templateInfos[i].getTemplate();
            }
        }

        if ( haveMissingTemplates )
        {
            TemplateInfo[] loadedInfos = getTemplateInfosLoader().load( resourcePath );

            for ( int i = 0; i < templateInfos.length; i++ )
            {
                if ( templateInfos[i].getTemplate() != null )
                {
                    continue;
                }

                int index = UtilityFunctions.indexOfInArray( templateInfos[i], loadedInfos );

                if ( index >= 0 )
                {
                    // An entry with only an id and type means the template is in its own resource.
                    // It is converted with the type from the caller's info, which equals the
                    // entry's type because the two matched.
                    if ( loadedInfos[index].getTemplate() == null )
                    {
                        result[i] = loadTemplateByPath( composeTemplateResourcePath( resourcePath, loadedInfos[index] ),
                            templateInfos[i].getTemplateType(), properties );
                    }
                    else
                    {
                        // The table itself carried the template inline.
                        result[i] = loadedInfos[index].getTemplate();
                    }
                }
            }
        }

        return result;
    }

    public static void removeTemplate( String tableResourcePath, TemplateInfo templateInfo )
        throws BadResourceException
    {
        removeTemplates( tableResourcePath, new TemplateInfo[] { templateInfo } );
    }

    public static void removeTemplate( String tableResourcePath, Object templateId, Object templateType )
        throws BadResourceException
    {
        removeTemplate( tableResourcePath, new TemplateInfo( templateId, templateType ) );
    }

    public static void removeTemplates( String tableResourcePath, TemplateInfo[] templateInfos )
        throws BadResourceException
    {
        // Works on an unfiltered copy of the table. Entries are removed by TemplateInfo equality,
        // and a duplicate request removes one more occurrence if present.
        ArrayList tempList = new ArrayList();

        UtilityFunctions.addAll( tempList, loadTemplateInfos( tableResourcePath ) );

        boolean atLeastOneFound = false;

        for ( int i = 0; i < templateInfos.length; i++ )
        {
            if ( tempList.remove( templateInfos[i] ) )
            {
                atLeastOneFound = true;
            }
        }

        // Nothing is written or deleted unless at least one requested entry was actually listed.
        if ( atLeastOneFound )
        {
            TemplateInfo[] newInfos = new TemplateInfo[ tempList.size() ];

            tempList.toArray( newInfos );

            getTemplateInfosLoader().save( tableResourcePath, newInfos );


            // The resource of every requested info is removed, including infos that were not
            // listed. removeTemplateByPath skips paths that do not exist.
            for ( int i = 0; i < templateInfos.length; i++ )
            {
                removeTemplateByPath( composeTemplateResourcePath( tableResourcePath,
                    templateInfos[i] ) );
            }
        }
    }

    public static String composeTemplateResourceName( String tableResourceName, TemplateInfo templateInfo )
    {
        // Both name and path come from the loader, so saving, loading and removing all compute the
        // same location for an entry.
        return getTemplateInfosLoader().getTemplateResourceName( tableResourceName, templateInfo );
    }

    public static String composeTemplateResourcePath( String tableResourcePath, TemplateInfo templateInfo )
    {
        return getTemplateInfosLoader().getTemplateResourcePath( tableResourcePath, templateInfo );
    }

    public static ITemplate loadTemplateByPath( String templateResource, Object templateType )
        throws CannotConvertTemplateException, BadResourceException
    {
        return loadTemplateByPath( templateResource, templateType, null );
    }

    /**
     * Reads the resource as bytes and turns them into a string. It then converts the string with
     * the converter for the given templateType, not any type written in the text.
     */
    public static ITemplate loadTemplateByPath( String templateResource, Object templateType, Map<String, Object> properties )
        throws CannotConvertTemplateException, BadResourceException
    {
        String templateString = null;

        try
        {
            templateString = UtilityFunctions.bytesToString(
                ResourceLoader.load( templateResource ) );
        }
        catch ( ResourceLoaderException ex )
        {
            throw new BadResourceException( ex );
        }

        ITemplateConverter templateConverter = getConverter( templateType, properties );

        try
        {
            ITemplate template = templateConverter.convert( templateString );
            // A SimpleXmlTemplate is told the resource it was read from. Other template kinds are
            // returned as the converter built them.
            if ( template instanceof SimpleXmlTemplate )
            {
                ((SimpleXmlTemplate)template).setResource( templateResource );
            }
            return template;
        }
        catch ( CannotConvertTemplateException ex )
        {
            // A conversion failure is rewrapped as BadResourceException naming the resource. So
            // CannotConvertTemplateException from this method only means no converter is
            // registered for the type.
            throw new BadResourceException( templateResource, ex );
        }
    }

    public static void saveTemplateByPath( String templateResource, ITemplate template )
        throws CannotConvertTemplateException, BadResourceException
    {
        saveTemplateByPath( templateResource, template, null );
    }

    public static void saveTemplateByPath( String templateResource, ITemplate template, Map<String, Object> properties )
        throws CannotConvertTemplateException, BadResourceException
    {
        // The converter is chosen by the template's own type. Conversion happens before writing,
        // so a failed conversion leaves the resource as it was.
        ITemplateConverter templateConverter = getConverter( template.getType(), properties );

        String templateString = templateConverter.convert( template );

        try
        {
            ResourceLoader.save( templateResource, UtilityFunctions.stringToBytes( templateString ) );
        }
        catch ( ResourceLoaderException ex )
        {
            throw new BadResourceException( ex );
        }
    }

    /**
     * Converts the XML of a stored template (a Template element) into the template, with the
     * converter registered for its type.
     * @param templateResource the resource the XML was read from
     * @param properties the properties handed to a parametrized converter; may be null
     */
    public static ITemplate convertXMLToTemplate( String templateResource, XMLData templateData, Map<String, Object> properties )
        throws CannotConvertTemplateException
    {
        // A document without a Template part, or without a type attribute, yields a null type,
        // which is then passed to getConverter.
        XMLData templateElement = templateData.getDocumentPart( IXmlTemplateConfigConstants.ELEMENT_TEMPLATE );
        Object templateType = templateElement != null ?
            templateElement.getAttributeStringValue( IXmlTemplateConfigConstants.TEMPLATE_TYPE_TAG, null ) : null;

        ITemplate template = getConverter( templateType, properties ).convert( templateData.stringValue( true ) );
        if ( template instanceof SimpleXmlTemplate )
        {
            ((SimpleXmlTemplate)template).setResource( templateResource );
        }
        return template;
    }

    /**
     * Converts the template into its XML (a Template element), with the converter registered for
     * its type.
     */
    public static XMLData convertTemplateToXML( ITemplate template ) throws CannotConvertTemplateException
    {
        try
        {
            // No properties are passed here, so a parametrized converter is not given any. An XML
            // parse failure of the converted text is rethrown as CannotConvertTemplateException.
            return XMLData.valueOfWithException( getConverter( template.getType(), null ).convert( template ) );
        }
        catch ( XMLBadDataException ex )
        {
            throw new CannotConvertTemplateException( ex );
        }
    }

    /**
     * Throws CannotConvertTemplateException carrying the type when the registry has no converter
     * for it. Properties are set only when they are non-null and the converter accepts them.
     */
    private static ITemplateConverter getConverter( Object templateType, Map<String, Object> properties )
        throws CannotConvertTemplateException
    {
        ITemplateConverter templateConverter = TemplateConverterRegistry.getConverter( templateType );

        if ( templateConverter == null )
        {
            throw new CannotConvertTemplateException( templateType );
        }
        if ( properties != null && templateConverter instanceof IParametrizedTemplateConverter )
        {
            ((IParametrizedTemplateConverter)templateConverter).setProperties( properties );
        }
        return templateConverter;
    }

    /**
     * Removing a resource that does not exist does nothing.
     */
    public static void removeTemplateByPath( String templateResource ) throws BadResourceException
    {
        try
        {
            if ( ResourceLoader.doesResourceExist( templateResource ) )
            {
                ResourceLoader.remove( templateResource );
            }
        }
        catch ( ResourceLoaderException ex )
        {
            throw new BadResourceException( ex );
        }
    }

    /**
     * Every table operation here goes through this method, so GlobalSystem must have a loader
     * configured first, or IllegalStateException is thrown.
     */
    public static ITemplateInfosLoader getTemplateInfosLoader()
    {
        ITemplateInfosLoader infosLoader = GlobalSystem.getTemplateInfosLoader();

        if ( infosLoader == null )
        {
            throw new IllegalStateException( "System has not been configured with template" +
                " infos loader" );
        }

        return infosLoader;
    }

    /**
     * With a non-null type, a null source gives an empty array and the order of matches is kept.
     * With a null type, the source is returned unchanged, even when it is null.
     */
    static TemplateInfo[] getSatisfiedTemplateInfos( TemplateInfo[] sourceInfos, Object acceptableType )
    {
        if ( acceptableType != null )
        {
            ArrayList tempContainer = new ArrayList();

            if ( sourceInfos != null )
            {
                for ( int i = 0; i < sourceInfos.length; i++ )
                {
                    if ( acceptableType.equals( sourceInfos[i].getTemplateType() ) )
                    {
                        tempContainer.add( sourceInfos[i] );
                    }
                }
            }

            TemplateInfo[] resultInfos = new TemplateInfo[ tempContainer.size() ];

            tempContainer.toArray( resultInfos );

            return resultInfos;
        }

        return sourceInfos;
    }
}
