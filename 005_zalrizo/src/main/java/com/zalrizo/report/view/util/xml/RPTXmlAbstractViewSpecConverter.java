/*
 * Maps a view specification's shared settings to and from attributes of a ViewSpecification XML
 * element, as the base for converters of one spec type. Each setting has a pair of methods: an
 * extract method that reads the attribute with a default, and an install method that writes it,
 * often only when it differs from that default so that reading it back gives the same value.
 * Report references are written as a separate XMLData. Caller-supplied conversion parameters,
 * looked up by fixed string keys, decide whether they are written and in which of four forms.
 */
package com.zalrizo.report.view.util.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.IRPTViewSpecToStringConverter;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.Collection;
import java.util.Map;

/**
 * Subclasses bind ViewSpec to one spec type and supply getViewSpecClass, which extractViewName
 * uses to find a default name.
 */
public abstract class RPTXmlAbstractViewSpecConverter<ViewSpec extends IRPTViewSpec>
    implements IRPTViewSpecToStringConverter<ViewSpec> {

  /**
   * getXMLSpec searches for an element with this tag name.
   */
  public static final String ELEMENT_VIEW_SPEC = "ViewSpecification";

  protected static final String ATTR_VIEW_NAME = "viewName";
  protected static final String ATTR_VIEW_LIVE = "live";
  protected static final String ATTR_VIEW_CLOSE_MODE = "viewCloseMode";
  protected static final String ATTR_HIDE_BY_DEFAULT = "hideByDefault";
  protected static final String ATTR_PERSIST_REPORT_REFERENCES = "persistReportReferences";
  /**
   * Still read by extractViewCloseMode so older configurations load, but no method here writes it.
   */
  @Deprecated
  protected static final String ATTR_VIEW_CLOSING_FORBIDDEN = "closingForbidden";

  protected boolean isViewLive(XMLData xml) {
    // A missing attribute means the view is live.
    return xml.getAttributeBooleanValue(ATTR_VIEW_LIVE, true);
  }

  protected void installIsViewLiveAttr(XMLData viewSpecXml, boolean isLive) {
    viewSpecXml.setAttributeValue(ATTR_VIEW_LIVE, isLive);
  }

  protected String extractViewName(XMLData viewSpecXml) {
    String viewName = viewSpecXml.getAttributeStringValue(ATTR_VIEW_NAME, null);
    // Without a stored name, the name of the presentation registered for the spec class is used,
    // and "" if none is registered, so the result is never null.
    if (viewName == null) {
      IRPTViewPresentation defaultViewPresentation = RPTViewPresentationRegistry.getInstance()
          .getPresentation(getViewSpecClass());
      viewName = defaultViewPresentation != null
          ? defaultViewPresentation.getName()
          : "";
    }
    return viewName;
  }

  protected void installViewName(XMLData viewSpecXml, ViewSpec viewSpec) {
    String viewName = viewSpec.getViewName();
    if (viewName != null) {
      viewSpecXml.setAttributeValue(ATTR_VIEW_NAME, viewName);
    }
    // Header settings are saved onto the same element only for RPTAbstractViewSpec; other spec
    // types skip them.
    if (viewSpec instanceof RPTAbstractViewSpec) {
      ((RPTAbstractViewSpec) viewSpec).getViewHeaderSettings().save(viewSpecXml);
    }
  }

  /**
   * The "doNotWriteSourceReferences" value can take three forms: a Collection or Object[] of view
   * names to skip, or a Boolean that skips every view. For example, a list holding "Sales" returns
   * false for a view named "Sales" and goes on to the spec's own flag for any other name. Any
   * other value, or null parameters, counts only the spec's persist flag, and false from any check
   * ends the method.
   */
  @SuppressWarnings("unchecked")
  public boolean shouldStoreReportReferences(ViewSpec viewSpec,
      IRPTViewSpecConversionParameters parameters) {
    Object references = parameters != null
        ? parameters.getParameterValue("doNotWriteSourceReferences")
        : null;

    if (references instanceof Collection && ((Collection) references).contains(viewSpec.getViewName())) {
      return false;
    }
    if (references instanceof Object[] && UtilityFunctions
        .indexOfInArray(viewSpec.getViewName(), (Object[]) references) != -1) {
      return false;
    }
    if (references instanceof Boolean && (Boolean) references) {
      return false;
    }
    if (viewSpec instanceof RPTAbstractViewSpec && !((RPTAbstractViewSpec) viewSpec).isPersistReportReferences()) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public XMLData convertReportReferencesToXml(ViewSpec viewSpec,
      IRPTViewSpecConversionParameters parameters) throws RPTException {
    // A null return means no reference data is written for this spec.
    if (!shouldStoreReportReferences(viewSpec, parameters)) {
      return null;
    }

    IRPTReportReference[] refs = RPTVUtilityFunctions.getAllReportReferences(viewSpec);

    Boolean dontWriteAsContainer = parameters == null
        ? null
        : (Boolean) parameters.getParameterValue("writeSourceRefsWithoutSpec");
    IDataResourceLoader workspaceLoader = parameters == null
        ? null
        : (IDataResourceLoader) parameters.getParameterValue("workspaceResourceLoader");
    // A non-null loader implies parameters are non-null. It then writes either the plain reference
    // list or the list plus report specifications, which are loaded through the workspace loader.
    if (workspaceLoader != null) {
      if (parameters == null || (dontWriteAsContainer != null && dontWriteAsContainer)) {
        return RPTXmlUtilityFunctions.saveReportReferenceList(refs);
      } else {
        return RPTXmlUtilityFunctions
            .saveReportReferenceListWithReportSpecification(refs, workspaceLoader,
                (Map) parameters.getParameterValue("sourceResourceNames"));
      }
    } else {
      // With no parameters, or "writeSourceRefsWithoutSpec" set to true, only the plain reference
      // list is written.
      if (parameters == null || (dontWriteAsContainer != null && dontWriteAsContainer)) {
        return RPTXmlUtilityFunctions.saveReportReferenceList(refs);
      } else {
        Boolean oneXml = (Boolean) parameters.getParameterValue("useSingleResource");
        // "useSingleResource" set to true takes precedence over the resource-name path below.
        if (oneXml != null && oneXml) {
          return RPTXmlUtilityFunctions.saveReferencesAsWholeData(refs);
        }
        String resourceName = (String) parameters
            .getParameterValue("resourceName");
        Map srcNames = (Map) parameters.getParameterValue("sourceResourceNames");
        Boolean ignoreCriticalSaveFault = (Boolean) parameters.getParameterValue("ignoreWriteFault");
        // A missing "ignoreWriteFault" counts as false.
        boolean ignoreFlag = ignoreCriticalSaveFault != null ? ignoreCriticalSaveFault : false;
        return RPTXmlUtilityFunctions
            .saveReportReferenceListWithReportSpecification(refs, resourceName, srcNames,
                (String) parameters.getParameterValue("userProfileSubpath"), ignoreFlag);
      }
    }
  }

  /**
   * Unlike most methods here this one is static, and it throws instead of returning null when the
   * element is missing.
   */
  public static XMLData getXMLSpec(XMLData xmlForm) throws RPTConfigurationException {
    XMLData xml = xmlForm.getDocumentPart(ELEMENT_VIEW_SPEC, true);
    if (xml == null) {
      throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_VIEW_SPEC));
    }
    return xml;
  }

  /**
   * Parameters must be non-null because they are dereferenced directly here.
   */
  protected IRPTReportReference[] loadReportReferenceList(XMLData xml, IRPTViewSpecConversionParameters parameters) throws RPTException {
    return RPTXmlUtilityFunctions.loadReportReferenceList(xml, false,
        (String) parameters.getParameterValue("resourceName"),
        (IDataResourceLoader) parameters.getParameterValue("workspaceResourceLoader"), true);
  }

  protected boolean extractHideByDefaultFlag(XMLData xml) {
    return xml.getAttributeBooleanValue(ATTR_HIDE_BY_DEFAULT, false);
  }

  protected void installHideByDefaultFlag(XMLData xml, ViewSpec spec) {
    // The cast throws ClassCastException for any spec that is not an RPTAbstractViewSpec; the
    // other install methods below cast the same way.
    boolean hideByDefault = ((RPTAbstractViewSpec) spec).isHiddenByDefault();
    // Only true is written, so a missing attribute reads back as false through
    // extractHideByDefaultFlag.
    if (hideByDefault) {
      xml.setAttributeValue(ATTR_HIDE_BY_DEFAULT, hideByDefault);
    }
  }

  protected boolean extractPersistReportReferencesFlag(XMLData xml) {
    return xml.getAttributeBooleanValue(ATTR_PERSIST_REPORT_REFERENCES, true);
  }

  protected void installPersistReportReferencesFlag(XMLData xml, ViewSpec spec) {
    boolean persist = ((RPTAbstractViewSpec) spec).isPersistReportReferences();
    // Only false is written, which matches the true default in extractPersistReportReferencesFlag.
    if (!persist) {
      xml.setAttributeValue(ATTR_PERSIST_REPORT_REFERENCES, persist);
    }
  }

  protected RPTReportViewCloseMode extractViewCloseMode(XMLData xml) {
    RPTReportViewCloseMode closeMode;
    // The deprecated flag wins: when it is true, any viewCloseMode attribute is ignored and HIDE
    // is used.
    if (xml.getAttributeBooleanValue(ATTR_VIEW_CLOSING_FORBIDDEN, false)) {
      // deprecated, only for old configurations
      closeMode = RPTReportViewCloseMode.HIDE;
    } else {
      closeMode = RPTReportViewCloseMode.valueOfName(xml.getAttributeStringValue(ATTR_VIEW_CLOSE_MODE, null));
    }
    return closeMode;
  }

  protected void installViewCloseMode(XMLData xml, ViewSpec spec) {
    RPTReportViewCloseMode closeMode = ((RPTAbstractViewSpec) spec).getViewCloseMode();
    // The mode is written every time, with no default skipped.
    xml.setAttributeValue(ATTR_VIEW_CLOSE_MODE, closeMode);
  }
}
