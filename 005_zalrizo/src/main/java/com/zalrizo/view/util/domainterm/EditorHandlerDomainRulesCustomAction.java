/*
 * Supplies the editor-handler parts of the inherited domain-rules action. Rules are parsed from
 * XML by the shared editor-handler rules converter. Helpers are wrapped in
 * DomainEditorHandlerHelper so that their field paths get translated.
 */
package com.zalrizo.view.util.domainterm;

import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.domainterm.AbstractDomainRulesCustomAction;
import com.zalrizo.util.domainterm.IDomainTermConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;

public class EditorHandlerDomainRulesCustomAction extends AbstractDomainRulesCustomAction
{

  public EditorHandlerDomainRulesCustomAction()
  {}

  /**
   * @see com.zalrizo.util.domainterm.AbstractDomainRulesCustomAction#xmlToRules(com.zalrizo.util.xml.XMLData)
   */
  @Override
  protected IDefaulterRulesContainer xmlToRules(XMLData xmlData) throws Exception
  {
    return XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertFromXMLData(null, xmlData);
  }

  /**
   * @see com.zalrizo.util.domainterm.AbstractDomainRulesCustomAction#createDomainHelper(com.zalrizo.util.defaulting.IDefaulterHelper, com.zalrizo.util.domainterm.IDomainTermConverter)
   */
  @Override
  protected IDefaulterHelper createDomainHelper(IDefaulterHelper originalHelper, IDomainTermConverter termsConverter)
  {
    // The cast requires the original helper to be an IEditorHandlerHelper; any other helper makes
    // it throw ClassCastException.
    return new DomainEditorHandlerHelper((IEditorHandlerHelper)originalHelper, termsConverter);
  }

}
