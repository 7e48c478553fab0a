package com.zalrizo.app.report.client.actions;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IRecord;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action handler that applies a rule template to the data source of the action's target component.
 * Subclasses can customize how the template resource is resolved and loaded.
 */
public class RPTPerformRuleTemplateActionHandler implements IRPTCustomContextActionHandler
{
  /** Rule defaulter template type. */
  private static final String ruleTemplateType = "EditorHandlerRules";

  // parameter names
  /** Name of the parameter that represents template resource URL. */
  public static final String PARAM_TEMPLATE_RESOURCE_URL = "templateResourceUrl";
  /** Name of the parameter that represents template resource ID. */
  public static final String PARAM_TEMPLATE_RESOURCE_ID = "templateResourceId";

  /*(non-Javadoc)
   * @see IRPTCustomContextActionHandler#handleAction(IRecord[], Configurator)
   */
  @Override
  public void handleAction(IRecord[] records, final Configurator actionConfigurator)
  {
    // find target component
    ActionEvent actionEvent = (ActionEvent)actionConfigurator.get("ActionEvent");
    // The source is used only when it is an AWT Component; a missing event or a non-component
    // source leaves component null and leads to the error dialog below.
    Component component = actionEvent != null ? (actionEvent.getSource() instanceof Component ? (Component)actionEvent.getSource() : null) : null;
    
    if (component != null)
    {
      // get data provider
      IValueProvider valueProvider = ViewSystem.getAppComponentDataSourceProvider().getDataSource(component);

      // if belongs to the data provider
      if (valueProvider instanceof IDefaulterHelper)
      {
        // Only data sources that also implement IDefaulterHelper can be handled, because the
        // defaulter applies its rules through that interface.
        performActionImpl(valueProvider, actionConfigurator);
      }
      else
      {
        JOptionPane.showMessageDialog(null, "Action is not applicable to given GUI component.", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else
    {
      // Reached only when no component was found, so the dialog is shown without a parent window.
      JOptionPane.showMessageDialog(component, "Action cannot be performed because target GUI component cannot be located.", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Performs defaulting for given editable entity and given configuration.
   * @param valueProvider data provider representing data being edited
   * @param configurator action configurator used
   */
  protected void performActionImpl(IValueProvider<Object, Object> valueProvider, Configurator configurator)
  {
    // Both parameters are required. A missing one throws IllegalArgumentException before any
    // template is loaded, and it is thrown outside the try block, so no error dialog is shown for
    // it.
    String templateResourceURL = (String)configurator.get(PARAM_TEMPLATE_RESOURCE_URL);
    if (templateResourceURL == null)
    {
      throw new IllegalArgumentException(PARAM_TEMPLATE_RESOURCE_URL + " is not defined.");
    }
    // Tokens in the configured URL are resolved before loading. The id below is used as given.
    String resolvedTemplateResourceURL = getTemplateResourceUrl(templateResourceURL);
    
    String templateResourceId = (String)configurator.get(PARAM_TEMPLATE_RESOURCE_ID);
    if (templateResourceId == null)
    {
      throw new IllegalArgumentException(PARAM_TEMPLATE_RESOURCE_ID + " is not defined.");
    }

    try
    {
      SimpleXmlTemplate template = getXmlTemplate(resolvedTemplateResourceURL, templateResourceId);
      IDefaulterRulesContainer defaulterRulesContainer = XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertFromXMLData(template.getResource(), template.getData());
      // create defaulter
      IDefaulter defaulter = new Defaulter(defaulterRulesContainer);
      // do defaulting
      defaulter.applyDefaulting((IDefaulterHelper)valueProvider, true);
    }
    catch (Exception ex)
    {
      // Any failure in loading, converting or applying the rules is logged and shown to the user.
      // If the event is a SequencingActionEvent, it is also cancelled.
      GlobalSystem.getLogFacility().error().write(ex);
      JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      ActionEvent actionEvent = (ActionEvent)configurator.get("ActionEvent");      
      if ((Object)actionEvent instanceof SequencingActionEvent)
      {
        ((SequencingActionEvent)(Object)actionEvent).cancel();
      }
    }
  }

  /**
   * Gets XML template for given URL and ID.
   * @param resourceUrl URL of resource
   * @param templateId ID of template
   * @return XML template from resource with given URL with given ID
   * @throws BadResourceException if given template cannot be loaded
   * @throws CannotConvertTemplateException if given template cannot be converted
   */
  protected static SimpleXmlTemplate getXmlTemplate(String resourceUrl, String templateId) throws BadResourceException, CannotConvertTemplateException
  {
    // Only templates of type "EditorHandlerRules" are looked up. A null result is reported with
    // the resource, id and type in the message.
    ITemplate template = TemplateUtil.loadTemplate(resourceUrl, templateId, ruleTemplateType);
    if (template == null)
    {
      throw new BadConfigInfoException("Resource \"" + resourceUrl + "\" does not contain template \"" + templateId +
        "\" of type \"" + ruleTemplateType + "\"");
    }
    // This cast assumes that templates of this type always load as SimpleXmlTemplate; any other
    // implementation throws ClassCastException.
    return (SimpleXmlTemplate)template;
  }
  
  /**
   * Resolves parameterized template resource resourceURL into actual URL with resolved tokens.
   * @param resourceURL template resource resourceURL
   * @return actual template resource URL
   */
  protected static String getTemplateResourceUrl(String resourceURL)
  {
    // Tokens are resolved through SecurityUtilities.SysVarValueFiller; the remaining formatter
    // arguments are fixed.
    return TextFormatter.defaultFormat(resourceURL, new SecurityUtilities.SysVarValueFiller(""), null, false); 
  }
}
