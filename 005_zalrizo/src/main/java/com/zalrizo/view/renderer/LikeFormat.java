package com.zalrizo.view.renderer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.HashSet;
import java.util.Set;

/**
 * A placeholder meaning "format like another field". format writes nothing; the real format is
 * found per provider through getLikeFormat.
 */
public class LikeFormat extends Format {

  private static final long serialVersionUID = 1;

  protected String fieldName_;

  public LikeFormat(String fieldName) {
    super();
    this.fieldName_ = fieldName;
  }

  /**
   * @return Returns the fieldName_.
   */
  public String getFieldName() {
    return fieldName_;
  }

  /**
   * Follows a chain of Like formats from field to field until one is not a LikeFormat, and returns
   * that one. Returns null when a field name is null, or when the chain comes back to fieldName_
   * or to any field already visited, which is logged as cyclic.
   */
  public Format getLikeFormat(IRendererInfoProvider rendererInfoProvider) {
    String fName = fieldName_;
    Format format = null;
    Set visited = new HashSet();
    do {
      if (fName == null) { return null; }

      IValueRendererInfo vri = rendererInfoProvider.getValueRendererInfo(fName);
      Format fld = null;

      // fall back to the field's default format
      if (vri == null || vri.getFormat() == null) {
        fld = RendererFieldsMetaDataUtil.createDefaultFormat(rendererInfoProvider.getRendererSettingsKey(), fName);
      }

      // The chain stops when a field has neither renderer info nor a default format.
      if (vri == null && fld == null) { return format; }

      format = fld != null ? fld : vri.getFormat();
      if (format instanceof LikeFormat) {
        fName = ((LikeFormat)format).getFieldName();
      }
      else {
        return format;
      }

    } while (!fieldName_.equals(fName) && visited.add(fName));

    GlobalSystem.getLogFacility().warning().write(
        "Format of '" + fieldName_ + "' has cyclic dependency by Like format.");
    return null;
  }

  public Object parseObject(String source, ParsePosition pos) {
    return source;
  }

  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    return toAppendTo.append("");
  }

  /**
   * Equality depends only on the field name, and two null names are equal.
   */
  public boolean equals(Object object) {
    return object instanceof LikeFormat
        && ((fieldName_ == null && ((LikeFormat)object).fieldName_ == null) || (fieldName_ != null && fieldName_
            .equals(((LikeFormat)object).fieldName_)));
  }

}
