/*
 * Reads and writes a TemplateList XML resource as TemplateInfo entries. How it reads depends on
 * the root's isTableOfContents attribute. A table of contents lists only name and type pairs.
 * Otherwise the document holds full templates, which the XML array converter turns into ITemplate
 * objects before each is wrapped in a TemplateInfo. save always writes the table-of-contents form.
 * The two name helpers derive one resource per template from the table's name, for example
 * "templates.xml" with type "html" and identifier "main" gives "templates#html#main.xml".
 */
package com.zalrizo.util.template.config.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.ITemplateArrayConverter;
import com.zalrizo.util.template.config.ITemplateInfosLoader;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

/**
 * Stores templates in xml format.
 */
public class XmlTemplateInfosLoader
    implements ITemplateInfosLoader
{
    /** Name of the document root element which holds templates list. */
    public static final String ELEMENT_TEMPLATE_LIST= "TemplateList";

    /** Name of the element holding a template element. */
    public static final String ELEMENT_TEMPLATE= "Template";

    /** Tag name of the attribute holding a template identifier. */
    public static final String ATTR_NAME= "name";

    /** Tag name of the attribute holding a template type. */
    public static final String ATTR_TYPE= "type";

    /** Tag name of the attribute indicating whether the template list stored inside actual templates or inside table of contents. */
    public static final String ATTR_IS_TABLE_OF_CONTENTS= "isTableOfContents";

    /** Delimiter separating part of template-specific string identifier. */
    public static final String DELIMITER= "#";

    /** String to be used in generating template resource name from template info. */
    public static final String TEMPLATE_RESOURCE_EXTENSION= ".xml";

    /**
     * This field is used only for lists that are not tables of contents, and each loader creates
     * its own instance.
     */
    ITemplateArrayConverter templateArrayConverter_= new XmlTemplateArrayConverter();

    /**
     * @see com.zalrizo.util.template.config.ITemplateInfosLoader#load(String)
     *
     */
    public TemplateInfo[] load(String ps_templateResourceName)
        throws BadResourceException
    {

        String ps_resourceData= null;
        try
        {
            // new String(byte[]) decodes the bytes with the platform default charset.
            ps_resourceData = new String(
                ResourceLoader.load(ps_templateResourceName));
        }
        catch(ResourceLoaderException ex)
        {
            throw new BadResourceException(ex);
        }

        XMLData xd_templateList= XMLData.valueOf(ps_resourceData);
        xd_templateList= xd_templateList.getDocumentPart(ELEMENT_TEMPLATE_LIST);

        if(null == xd_templateList)
        {
            // A resource whose root element is not TemplateList is rejected here, before either
            // branch runs.
            throw BadResourceException.createWrongResourceType();
        }

        ArrayList al_infos= new ArrayList();

        // The attribute defaults to false, so a list without it is read as full templates.
        if(xd_templateList.getAttributeBooleanValue(ATTR_IS_TABLE_OF_CONTENTS, false))
        {
            ISizedIterator it= xd_templateList.getDocumentPartsByTagName(ELEMENT_TEMPLATE);

            while(it.hasNext())
            {
                XMLData xd_template= (XMLData)it.next();
                String ps_id=
                    xd_template.getAttributeStringValue(ATTR_NAME, null);
                Object ps_type=
                    xd_template.getAttributeStringValue(ATTR_TYPE, null);

                // An entry missing its name or type is skipped silently, so the result can be
                // shorter than the number of Template elements.
                if(ps_id != null && ps_type != null)
                {
                    al_infos.add(new TemplateInfo(ps_id, ps_type));
                }
            }
        }
        else
        {
            try
            {
                // The converter parses the raw resource text again. Any conversion failure is
                // rethrown as BadResourceException.
                ITemplate[] templates= templateArrayConverter_.convertArray(ps_resourceData);
                for(int ps_counter= 0;ps_counter < templates.length;ps_counter++)
                {
                    al_infos.add(new TemplateInfo(templates[ps_counter]));
                }
            }
            catch(CannotConvertTemplateException ex)
            {
                throw new BadResourceException(ex);
            }
        }

        TemplateInfo[] templateInfos=
            new TemplateInfo[al_infos.size()];

        // Copying into a sized array gives a typed result. An empty list yields a zero-length
        // array, not null.
        al_infos.toArray(templateInfos);

        return templateInfos;
    }

    /**
     * @see com.zalrizo.util.template.config.ITemplateInfosLoader#save(String, TemplateInfo[])
     */
    public void save(String ps_resourceName, TemplateInfo[] info)
        throws BadResourceException
    {
        XMLData xd_templateList= new XMLData();

        xd_templateList.setDocumentRoot(
            xd_templateList.createNewElement(
                ELEMENT_TEMPLATE_LIST));

        // Because this flag is always set, a saved resource reads back through the
        // table-of-contents branch. Only identifiers and types are stored, not template bodies.
        xd_templateList.setAttributeValue(ATTR_IS_TABLE_OF_CONTENTS, true);

        for(int ps_counter= 0;ps_counter < info.length;ps_counter++)
        {
            XMLData xd_template= new XMLData();

            xd_template.setDocumentRoot(
                xd_template.createNewElement(ELEMENT_TEMPLATE));

            xd_template.setAttributeValue(ATTR_NAME, info[ps_counter].getTemplateIdentifier().toString());
            // Both values are written through toString(), so a null identifier or type ends in a
            // NullPointerException.
            xd_template.setAttributeValue(ATTR_TYPE, info[ps_counter].getTemplateType().toString());

            xd_templateList.addData(xd_template);
        }

        try
        {
            ResourceLoader.save(ps_resourceName, xd_templateList.getDirectoryValue());
        }
        catch(ResourceLoaderException ex)
        {
            throw new BadResourceException(ex);
        }
    }

    /** @see com.zalrizo.util.template.config.ITemplateInfosLoader#getTemplateResourceName(String, TemplateInfo) */
    public String getTemplateResourceName(String ps_templatesTableResourceName, TemplateInfo p_info)
    {
        // Only the last dot marks the extension, so "a.b.xml" keeps the base name "a.b", and a
        // name with no dot is used whole.
        int pi_pointPos=
            ps_templatesTableResourceName.lastIndexOf(".");

        String ps_baseName=
            pi_pointPos != -1 ?
                ps_templatesTableResourceName.substring(0, pi_pointPos):
                    ps_templatesTableResourceName;

        // Example: table "lists/all.xml" with type "text" and identifier "7" gives
        // "lists/all#text#7.xml".
        return ps_baseName
        + DELIMITER
        + p_info.getTemplateType()
            + DELIMITER
            + p_info.getTemplateIdentifier()
            + TEMPLATE_RESOURCE_EXTENSION;
    }

    /** @see com.zalrizo.util.template.config.ITemplateInfosLoader#getTemplateResourcePath(String, TemplateInfo) */
    public String getTemplateResourcePath(String ps_templateResoucePath, TemplateInfo p_info)
    {
        // The name is built from the file-name part of the given path. It is then passed, with the
        // original path, to UtilityFunctions.getAbsolutePath to produce the resource path.
        String ps_templateResouceFileName=
            UtilityFunctions.getFileName(ps_templateResoucePath);

        return UtilityFunctions.getAbsolutePath(
            getTemplateResourceName(
                ps_templateResouceFileName, p_info),
            ps_templateResoucePath);
    }

}
