/*
 * Indexes the Schema elements of one XML document by name once, then builds a fresh schema per
 * createSchema call by reflection, layering parent definitions under the schema's own.
 */
package com.zalrizo.util.resourceloader.directory;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates schemas by name from a &lt;ResourceSchemas&gt; document of &lt;Schema name [class]
 * [parent]&gt; elements (see {@link XmlConfigurableSchema}). A schema with a parent first takes
 * the parent's definition. The class, by default XmlConfigurableSchema, needs a constructor
 * taking the XMLData of the element. Each call returns a new schema.
 */
public class ResourceSchemaFactory {
  /**
   * Schema name to its element; a later element with the same name replaces an earlier one.
   */
  private final Map<String, XMLData> schemas = new HashMap<String, XMLData>();

  public ResourceSchemaFactory(XMLData schemasData) {
    XMLData[] schemaParts = schemasData.getChildrenByTagName("Schema");
    for (int i = 0; i < schemaParts.length; i++) {
      schemas.put(schemaParts[i].getAttributeStringValue("name"), schemaParts[i]);
    }
  }

  public boolean isSchemaAvailable(String schemaName) {
    return schemas.containsKey(schemaName);
  }

  public IDirectoryResourceSchema createSchema(String schemaName) {
    XMLData schemaData = schemas.get(schemaName);
    if (schemaData == null) {
      throw new IllegalArgumentException("Unknown resource schema '" + schemaName + "'");
    }
    String className = schemaData.getAttributeStringValue("class", XmlConfigurableSchema.class.getName());
    try {
      // The class must extend XmlConfigurableSchema and have a public XMLData constructor; that
      // constructor already applies the element once.
      XmlConfigurableSchema schema = (XmlConfigurableSchema) Class.forName(className)
          .getConstructor(XMLData.class).newInstance(schemaData);
      if (schemaData.getAttributeStringValue("parent", null) != null) {
        // the parents' definitions go first so that the schema's own entries replace them
        configureWithParents(schema, schemaData);
      }
      return schema;
    }
    catch (Exception e) {
      // Any failure, including a ClassCastException or a missing class, arrives here and is
      // rethrown with the schema name.
      throw new IllegalStateException("Cannot create resource schema '" + schemaName + "': " + e.getMessage(), e);
    }
  }

  /**
   * Applies the ancestors root-first, then the element itself: for C with parent B with parent A,
   * the order is A, B, C. A parent not in the document is skipped; the chain must not loop back on
   * itself, since the recursion has no guard.
   */
  private void configureWithParents(XmlConfigurableSchema schema, XMLData schemaData) {
    String parentName = schemaData.getAttributeStringValue("parent", null);
    if (parentName != null && schemas.containsKey(parentName)) {
      configureWithParents(schema, schemas.get(parentName));
    }
    schema.configure(schemaData);
  }
}
