/*
 * Replacement map that holds no aliases of its own and instead points at another field whose
 * replacements it reuses. getValueAlias resolves the chain of such references through
 * findReplacementMap and asks the map at its end. When the settings enable it, a field with no map
 * of its own falls back to that field's default map. Only the target field name is stored. It is
 * saved to and loaded from a Configurator under a "_replacement_fieldName" key, or from an XML
 * "Replacement" element, with "Like" as the replacement type.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class LikeReplacementMap extends ReplacementMap {

  /**
   * Type tag written by both save methods.
   */
  public static String SPECIFICATION = "Like";

  protected String fieldName_;

  protected static final String FIELD_NAME_TAG = "fieldName";

  /**
   * Leaves the target field null until load sets it.
   */
  protected LikeReplacementMap() {
    this(null);
  }

  public LikeReplacementMap(String likeField) {
    super();
    this.fieldName_ = likeField;
  }

  public String getFieldName() {
    return fieldName_;
  }

  public boolean equals(Object object) {
    if (object instanceof LikeReplacementMap) {
      LikeReplacementMap rule = (LikeReplacementMap)object;
      // Target field names must match before super.equals compares the rest.
      if (!fieldName_.equals(rule.fieldName_)) { return false; }
      return super.equals(object);
    }
    return false;
  }

  public String getValueAlias(IRendererInfoProvider rendererInfoProvider, Object obj) {
    ReplacementMap map = findReplacementMap(rendererInfoProvider);
    // Null when the chain cannot be resolved or is cyclic.
    return map != null ? map.getValueAlias(rendererInfoProvider, obj) : null;
  }

  public String toString() {
    return fieldName_ != null ? "Replacements like " + fieldName_ : super.toString();
  }

  /**
   * Follows a chain of Like maps from field to field until a non-Like map is reached. Returns null
   * on a null field name, or when the chain revisits a field, which is logged as cyclic.
   */
  ReplacementMap findReplacementMap(IRendererInfoProvider rendererInfoProvider) {
    String fName = fieldName_;
    ReplacementMap rm = null;
    Set<String> visited = new HashSet<String>();
    // Seeding with this map's own field stops a chain that leads back to it. For example, if A is
    // like B and B is like A: B is added, then A is seen again, the loop ends, the warning is
    // written and null is returned.
    visited.add(fieldName_);
    do {
      if (fName == null) { return null; }

      IValueRendererInfo vri = rendererInfoProvider.getValueRendererInfo(fName);
      // Read on each step, so the default fallback follows the current settings for this
      // provider's key.
      boolean useDefaultLikeRepl = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererInfoProvider.getRendererSettingsKey()).isUseDefaultLikeReplacementIfNotDefined();

      if (useDefaultLikeRepl) {
        // fall back to the field's default replacements
        ReplacementMap defaultMap = null;
        // A default map is built only when the field has no info or no map of its own.
        if (vri == null || vri.getReplacementMap() == null) {
          defaultMap = RendererFieldsMetaDataUtil.createDefaultReplacementMap(rendererInfoProvider.getRendererSettingsKey(), fName);
        }

        // rm is still the Like map from the previous step, or null on the first step.
        if (vri == null && defaultMap == null) { return rm; }

        // A default map, when built, takes precedence over the info's map.
        rm = defaultMap != null ? defaultMap : vri.getReplacementMap();
        if (!(rm instanceof LikeReplacementMap)) {
          return rm;
        }
        else {
          fName = ((LikeReplacementMap)rm).getFieldName();
        }

      }
      else {
        // Without the default fallback, a missing info or a null map ends the chain.
        if (vri == null) { return rm; }
        rm = vri.getReplacementMap();
        if (rm == null || !(rm instanceof LikeReplacementMap)) {
          return rm;
        }
        fName = ((LikeReplacementMap)rm).getFieldName();

      }

    } while (visited.add(fName));

    GlobalSystem.getLogFacility().warning().write(
        "Format of '" + fieldName_ + "' has cyclic dependency by Like replacements.");
    return null;
  }

  // SERIALIZATION (LOADING, SAVING)
  public void load(Configurator config, String baseName) {
    // For example, baseName "col" reads "col_replacement_fieldName", giving null when absent.
    String prefix = baseName + "_" + "replacement";
    this.fieldName_ = config.getPropertyStringValue(prefix + "_" + FIELD_NAME_TAG, null);
  }

  public void save(Configurator config, Vector<String> sortedPropertyNames, String baseKeyName, String forLink) {
    // Each key is added to sortedPropertyNames before its value is set, so the type key precedes
    // the field key.
    sortedPropertyNames.addElement(baseKeyName + "_" + "replacementType");
    config.setPropertyValue(baseKeyName + "_" + "replacementType", SPECIFICATION);

    String prefix = baseKeyName + "_" + "replacement";

    sortedPropertyNames.addElement(prefix + "_" + FIELD_NAME_TAG);
    config.setPropertyValue(prefix + "_" + FIELD_NAME_TAG, fieldName_);
  }

  public void load(XMLData data) {
    // Reads the attribute from the element the data is positioned on, null when missing.
    this.fieldName_ = data.getAttributeStringValue(FIELD_NAME_TAG, null);
  }

  public void save(XMLData data, String forLink) {
    // Builds a separate "Replacement" element holding the type and field attributes and adds it to
    // data.
    XMLData tmp = new XMLData();
    tmp.setDocumentRoot(tmp.createNewElement("Replacement"));
    tmp.setAttributeValue("replacementType", SPECIFICATION);
    tmp.setAttributeValue(FIELD_NAME_TAG, fieldName_);
    data.addData(tmp);
  }

}
