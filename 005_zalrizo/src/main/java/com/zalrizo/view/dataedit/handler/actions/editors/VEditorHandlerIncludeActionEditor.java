/*
 * Edits an include action that pulls a stored set of editor-handler rules into the current rules
 * through a template selector. setAction loads a saved action's location, comment and two flags
 * into the controls, and getAction turns them back into a new include action. The nested selector
 * supplies the rules type, the XML converter for handler rule containers and a dialog whose rule
 * list editor reports, when a whole rule list is saved as a sub-template, the saved location
 * through wholeListSaved.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerIncludeAction;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerRuleListEditorPanel;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.action.VIncludeActionEditor;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.template.selector.VTemplateSelector;

import java.awt.Dialog;

public class VEditorHandlerIncludeActionEditor extends VIncludeActionEditor {
  private static final long serialVersionUID = 1L;

  public static final String IDENTIFIER = "include handler rules";

  /**
   * Constructs the action.
   * @param parameters {@linkplain IFieldActionEditorParameters}.
   */
  public VEditorHandlerIncludeActionEditor(IFieldActionEditorParameters parameters) {
    // The handler selector passed here fixes the template type and converter used for every
    // template this editor picks.
    super(parameters, new VEditorHandlerTemplateSelector());
  }

  public void setAction(IDefaulterAction action) {
    // Any other action type leaves all controls as they were.
    if(action instanceof EditorHandlerIncludeAction) {
      EditorHandlerIncludeAction includeAction = (EditorHandlerIncludeAction) action;
      String resource_name = includeAction.getLocation().getResourceName();
      Object template_id = includeAction.getLocation().getTemplateId();

      commentEditor_.setCommentText(includeAction.getComment());
      setShowErrorIfTemplateIsMissing(includeAction.shouldShowErrorIfTemplateIsMissing());
      setCacheLoadedTemplateCheckBox(includeAction.shouldCacheLoadedTemplate());

      // Points the selector at the included template's resource and id, so a following getAction
      // returns the same location.
      getVTemplateSelector().applyData(resource_name, template_id);
    }
  }

  public IDefaulterAction getAction() {
    try {
      return new EditorHandlerIncludeAction(getVTemplateSelector().getResourceName(), getVTemplateSelector()
        .getTemplateId(), shouldShowErrorIfTemplateIsMissing(), shouldCacheLoadedTemplateCheckBox(),
        commentEditor_.getCommentText()
      );
    }
    catch(DefaulterException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }

    // Reached only when the action constructor throws; the error is logged and callers receive
    // null.
    return null;
  }


  /**
   * Same type string as VEditorHandlerTemplateSelector.getTemplateType, so the editor and its
   * selector agree on which templates apply.
   */
  protected Object getTemplateType() {
    return "EditorHandlerRules";
  }


  public static class VEditorHandlerTemplateSelector extends VTemplateSelector {
    private static final long serialVersionUID = 1L;

    protected Object getTemplateType() {
      return "EditorHandlerRules";
    }

    protected IRulesContainerXmlConverter getTemplateXmlConverter() {
      return XMLEditorHandlerRulesContainerConverter.getSharedInstance();
    }

    /**
     * Opens the included rules in a dialog built on the handler rule list panel below.
     */
    protected IncludedRulesEditor createIncludedRulesEditor(Dialog dialog) {
      return new VEditorHandlerIncludeRulesEditor(dialog, "Included Action - Editor Handler Rules", this);
    }
  }

  static class VEditorHandlerIncludeRulesEditor extends VTemplateSelector.IncludedRulesEditor {
    private static final long serialVersionUID = 1L;

    public VEditorHandlerIncludeRulesEditor(Dialog dialog, String title, VTemplateSelector selector) {
      super(dialog, title, selector);
    }

    protected VDefaulterRuleListEditorPanel createRuleListEditor(IFieldsMetaData fieldsMetaData) {
      return new VEditorHandlerRuleListEditorPanel(fieldsMetaData) {
        private static final long serialVersionUID = 1L;

        // Set by each sub-template consumer call from isWholeRuleSaved() and read later by
        // putRecentItem; it starts false, so nothing is reported before a consumer call has
        // happened.
        boolean wholeRuleOperationApplied;

        protected ITemplateConsumer createSubTemplateConsumer() {
          return new SubRuleTemplateConsumer() {
            public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
              wholeRuleOperationApplied = isWholeRuleSaved();
              super.setTemplate(template);
            }

            public ITemplate getTemplate(Object acceptableType) {
              wholeRuleOperationApplied = isWholeRuleSaved();
              return super.getTemplate(acceptableType);
            }
          };
        }

        protected ITemplateSelector createSubTemplateSelector(String buttonText) {
          // The selector is tied to this rule list panel and shows the caller's button text.
          EditorHandlerTemplateSelector tsel = new EditorHandlerTemplateSelector("SubRuleTemplateSelectorId", this) {
            private static final long serialVersionUID = 1L;

            protected void putRecentItem(DefaultTemplateSelector.RecentListEntry entry) {
              // When the last consumer call saved a whole rule list, the saved location is
              // reported through wholeListSaved before entering the recent list; otherwise only
              // the recent list is updated.
              if(wholeRuleOperationApplied) {
                wholeListSaved(entry.getResourceName(), entry.getTemplateId());
              }
              super.putRecentItem(entry);
            }
          };
          tsel.setButtonText(buttonText);
          return tsel;
        }
      };
    }
  }
}
