/*
 * Reads a fields metadata XML resource into a BaseFieldsMetaData. It follows Include elements
 * depth-first: each included resource is read into the same target before the including resource's
 * own fields, and a later field replaces an earlier one with the same identifier. Alongside, it
 * builds a tree of FieldsMetaDataNode objects, one per resource, each listing the field
 * identifiers that its own resource defined; this tree becomes the resource info of the result.
 * getFieldsMetaData reads once and caches the result, while saveFieldsMetaData writes one node's
 * resource back, with its includes and the fields named by its identifiers.
 */
package com.zalrizo.util.xml;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The XML data of fields meta data, read from (and written to) an XML resource:
 * <pre>
 * &lt;FieldsMetaData name="..."&gt;
 *     &lt;Include resource="..."/&gt;            fields of another resource, read first
 *     &lt;Field implementationClass="..." identifier="..." type="..." .../&gt;
 *         &lt;Value value="..." description="..."/&gt;
 *     &lt;/Field&gt;
 * &lt;/FieldsMetaData&gt;
 * </pre>
 * A field is made by the empty constructor of its class (<code>BaseFieldMetaData</code> when none
 * is given) and gets each other attribute through <code>setAttribute</code>. A field of the
 * resource replaces a field of the same identifier from an included one.
 * <p>
 * The fields meta data made gets a <code>FieldsMetaDataNode</code> as resource info: the node of
 * the resource, whose children are the nodes of the included resources.
 */
public class XMLBaseFieldsMetaData extends XMLData
{
    public static final String FIELDS_META_DATA_ELEMENT = "FieldsMetaData";
    public static final String FIELD_ELEMENT = "Field";
    public static final String VALUE_ELEMENT = "Value";
    public static final String NAME_ATTR = "name";
    public static final String VALUE_ATTR = "value";
    public static final String DESCRIPTION_ATTR = "description";

    /**
     * The resource info of fields meta data read by <code>XMLBaseFieldsMetaData</code>: one node
     * per resource, with the included resources as children.
     */
    public static class FieldsMetaDataNode implements IResourceInfo
    {
        private final String metaDataName_;
        private final String configFileUrl_;
        /**
         * The identifiers are in the document order of the resource's Field elements. They may
         * name fields that an including resource later replaced.
         */
        private Object[] metaDataIds_ = new Object[0];
        private FieldsMetaDataNode parent_;
        /**
         * Child nodes, in Include order; getChildAt casts each one back to a node.
         */
        private final List children_ = new ArrayList();

        /**
         * @param configFileUrl the resource
         * @param metaDataIds   the identifiers of the fields that the resource itself defines
         * @param metaDataName  the name of the fields meta data (may be null)
         */
        public FieldsMetaDataNode(String configFileUrl, Object[] metaDataIds, String metaDataName)
        {
            configFileUrl_ = configFileUrl;
            // A null list becomes an empty one, so that read and save can iterate over it without
            // a check.
            metaDataIds_ = metaDataIds == null ? new Object[0] : metaDataIds;
            metaDataName_ = metaDataName;
        }

        public String getMetaDataName()
        {
            return metaDataName_;
        }

        public String getConfigFileUrl()
        {
            return configFileUrl_;
        }

        /**
         * @return the identifiers of the fields that this resource itself defines
         */
        public Object[] getMetaDataIds()
        {
            return metaDataIds_;
        }

        public void setMetaDataIds(Object[] metaDataIds)
        {
            // read calls this once the node's fields are made, replacing the empty array set at
            // construction.
            metaDataIds_ = metaDataIds;
        }

        public FieldsMetaDataNode getParent()
        {
            return parent_;
        }

        public void addChild(FieldsMetaDataNode child)
        {
            // Linking happens only here: a node's parent stays null until it is added as a child,
            // so the root has none.
            child.parent_ = this;
            children_.add(child);
        }

        public int getChildCount()
        {
            return children_.size();
        }

        public FieldsMetaDataNode getChildAt(int index)
        {
            return (FieldsMetaDataNode) children_.get(index);
        }

        public String toString()
        {
            // The name prints as null when the resource has no name attribute.
            return metaDataName_ + " (" + configFileUrl_ + ")";
        }
    }

    /**
     * createField reads this for each field, so it matters only when set before the first
     * getFieldsMetaData; after that, the cached result is returned.
     */
    private boolean shouldInitialize_ = true;
    /**
     * Null until the first successful read; when it is non-null, getFieldsMetaData returns it
     * without reading.
     */
    protected BaseFieldsMetaData fieldsMetaData_;

    /**
     * @param configFileUrl the resource with the fields meta data
     */
    public XMLBaseFieldsMetaData(String configFileUrl)
    {
        super(configFileUrl);
    }

    /**
     * @param data the fields meta data (its element is used, not copied)
     */
    public XMLBaseFieldsMetaData(XMLData data)
    {
        super(data);
    }

    /**
     * @param shouldInitialize false to leave the fields uninitialized (no <code>initialize()</code>)
     */
    public void setShouldInitialize(boolean shouldInitialize)
    {
        shouldInitialize_ = shouldInitialize;
    }

    /**
     * @return the fields meta data of the resource (read once)
     * @throws XMLBadDataException if a field cannot be made
     */
    public IFieldsMetaData getFieldsMetaData() throws XMLBadDataException
    {
        // A failed read leaves the cache null, so a later call reads again.
        if (fieldsMetaData_ == null)
        {
            BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
            // The root node takes this object's full file name as its resource, while included
            // nodes take their resource strings exactly as written in Include.
            FieldsMetaDataNode node = read(this, getFullFileName(), fieldsMetaData);
            // Only the top resource's name attribute names the result; the names of included
            // resources stay on their own nodes.
            fieldsMetaData.setName(node.getMetaDataName());
            fieldsMetaData.setResourceInfo(node);
            fieldsMetaData_ = fieldsMetaData;
        }
        return fieldsMetaData_;
    }

    private static XMLData rootOf(XMLData data)
    {
        // Falls back to the data itself when no FieldsMetaData part is found.
        XMLData root = data.getDocumentPart(FIELDS_META_DATA_ELEMENT, false);
        return root == null ? data : root;
    }

    /**
     * Reads the fields of the data, after those of its includes, into <code>fieldsMetaData</code>.
     * @return the node of the data
     */
    private FieldsMetaDataNode read(XMLData data, String configFileUrl, BaseFieldsMetaData fieldsMetaData)
        throws XMLBadDataException
    {
        XMLData root = rootOf(data);
        // The node starts with no identifiers; they are filled in at the end, once the Field
        // elements are made.
        FieldsMetaDataNode node = new FieldsMetaDataNode(configFileUrl, null, root.getAttributeStringValue(NAME_ATTR, null));
        XMLData[] includes = root.getChildrenByTagName(XMLData.INCLUDE_TAG);
        // Includes are read first, in document order and into the same target, so a later include
        // overrides an earlier one and this resource overrides both. For example, if A includes B
        // and then C, and each defines X, C's X replaces B's, and A's own X, if it has one,
        // replaces C's.
        for (int i = 0; i < includes.length; i++)
        {
            String resource = includes[i].getAttributeStringValue(XMLData.INCLUDE_RESOURCE_ATTR, null);
            // An Include without a resource attribute stops the whole read.
            if (resource == null)
            {
                throw new XMLBadDataException(XMLException.createAttributeNotFoundInElement(
                    XMLData.INCLUDE_RESOURCE_ATTR, XMLData.INCLUDE_TAG));
            }
            XMLData included;
            try
            {
                included = new XMLData(resource);
            }
            catch (IllegalArgumentException ex)
            {
                // Failures to construct the included data surface as XMLBadDataException, like
                // other content errors.
                throw new XMLBadDataException(ex);
            }
            // The child is attached only after its own subtree is complete.
            node.addChild(read(included, resource, fieldsMetaData));
        }
        XMLData[] fields = root.getChildrenByTagName(FIELD_ELEMENT);
        // Records every Field id in order, duplicates included: two Field elements with id X leave
        // X twice in this array, and only the second of them in the target.
        Object[] ids = new Object[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            IFieldMetaData field = createField(fields[i]);
            ids[i] = field.getIdentifier();
            // The existing field with the same identifier is removed before the new one is added;
            // this is how a resource overrides its includes.
            if (fieldsMetaData.fieldExists(field.getIdentifier()))
            {
                fieldsMetaData.removeFieldMetaDataById(field.getIdentifier());
            }
            fieldsMetaData.addFieldMetaData(field);
        }
        node.setMetaDataIds(ids);
        return node;
    }

    private IFieldMetaData createField(XMLData fieldData) throws XMLBadDataException
    {
        // Without an implementationClass attribute, the field is a BaseFieldMetaData.
        String className = fieldData.getAttributeStringValue(UtilityFunctions.IMPLEMENTATION_CLASS_ATTR, BaseFieldMetaData.class.getName());
        try
        {
            IFieldMetaData field = (IFieldMetaData) UtilityFunctions.createInstance(className);
            // Every attribute except the class name, identifier and type included, reaches the
            // field through setAttribute, so the field class decides what each one means and which
            // it accepts.
            for (Iterator i = fieldData.getAttributeList().iterator(); i.hasNext(); )
            {
                XMLData.XMLAttrNameValuePair attribute = (XMLData.XMLAttrNameValuePair) i.next();
                if (!UtilityFunctions.IMPLEMENTATION_CLASS_ATTR.equals(attribute.getName()))
                {
                    field.setAttribute(attribute.getName(), attribute.getValue());
                }
            }
            XMLData[] values = fieldData.getChildrenByTagName(VALUE_ELEMENT);
            // The instanceof test sits in the loop condition, so Value children are ignored for
            // fields that are not IEditableFieldMetaData.
            for (int i = 0; i < values.length && field instanceof IEditableFieldMetaData; i++)
            {
                ((IEditableFieldMetaData) field).addValueInfo(values[i].getAttributeStringValue(VALUE_ATTR),
                    values[i].getAttributeStringValue(DESCRIPTION_ATTR, null));
            }
            // initialize runs only after all attributes and values are in place.
            if (shouldInitialize_)
            {
                field.initialize();
            }
            return field;
        }
        catch (Exception ex)
        {
            // Any failure is wrapped as XMLBadDataException: class lookup, a class that does not
            // implement IFieldMetaData, a rejected attribute or a failing initialize.
            throw new XMLBadDataException(ex);
        }
    }

    /**
     * Writes to the resource of the node the fields that the node holds (those of its meta data
     * identifiers), with an include of the resource of each child node.
     * @throws ResourceLoaderException if the resource cannot be written
     */
    public void saveFieldsMetaData(IFieldsMetaData fieldsMetaData, FieldsMetaDataNode node) throws ResourceLoaderException
    {
        // The document is rebuilt from scratch, holding only the name, includes and fields taken
        // from node and fieldsMetaData.
        XMLData data = XMLData.newInstance(FIELDS_META_DATA_ELEMENT);
        // The node's name wins over the fields metadata name; when both are null, the name
        // attribute is omitted.
        String name = node.getMetaDataName() != null ? node.getMetaDataName() : fieldsMetaData.getName();
        if (name != null)
        {
            data.setAttributeValue(NAME_ATTR, name);
        }
        // Includes are written before the fields, in child order, which is the order read expects,
        // so reading the saved file gives the same overriding.
        for (int i = 0; i < node.getChildCount(); i++)
        {
            XMLData include = new XMLData(data.createNewElement(XMLData.INCLUDE_TAG));
            // A child contributes only its resource reference; this call does not write the
            // child's own resource.
            include.setAttributeValue(XMLData.INCLUDE_RESOURCE_ATTR, node.getChildAt(i).getConfigFileUrl());
            data.addData(include);
        }
        Object[] ids = node.getMetaDataIds();
        for (int k = 0; k < ids.length; k++)
        {
            IFieldMetaData field = fieldsMetaData.getFieldMetaDataById(ids[k]);
            // Identifiers no longer present in the fields metadata are skipped, which is how a
            // deleted field leaves the file.
            if (field == null)
            {
                continue;
            }
            XMLData fieldData = new XMLData(data.createNewElement(FIELD_ELEMENT));
            // The actual class is written, so that createField recreates the same class when the
            // file is read.
            fieldData.setAttributeValue(UtilityFunctions.IMPLEMENTATION_CLASS_ATTR, field.getClass().getName());
            String[] attributes = field.getAttributeNames();
            for (int j = 0; j < attributes.length; j++)
            {
                Object value = field.getAttribute(attributes[j]);
                // Null attributes are omitted, and the class attribute is skipped because it was
                // just set from the object itself.
                if (value != null && !UtilityFunctions.IMPLEMENTATION_CLASS_ATTR.equals(attributes[j]))
                {
                    fieldData.setAttributeValue(attributes[j], value.toString());
                }
            }
            Object[] values = field.getValueArray();
            for (int j = 0; values != null && j < values.length; j++)
            {
                Object value = values[j];
                XMLData valueData = new XMLData(data.createNewElement(VALUE_ELEMENT));
                // String.valueOf writes a null value as the text "null".
                valueData.setAttributeValue(VALUE_ATTR, String.valueOf(value));
                Object description = field.getValueDescription(value);
                if (description != null)
                {
                    valueData.setAttributeValue(DESCRIPTION_ATTR, description.toString());
                }
                fieldData.addData(valueData);
            }
            data.addData(fieldData);
        }
        // Writes only this node's resource, replacing its content with the document built above.
        ResourceLoader.save(node.getConfigFileUrl(), UtilityFunctions.stringToBytes(data.stringValue(true, true)));
    }
}
