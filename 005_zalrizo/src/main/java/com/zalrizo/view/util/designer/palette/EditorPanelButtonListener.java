/*
 * One listener shared by many buttons, each registered under an ID that becomes the button's name
 * and may map to defaulting-rule XML and an action ID. On a click, the button's name selects its
 * state. Its rules are parsed on first use and cached, then applied through one shared Defaulter
 * against the configured helper. After that, the mapped action is looked up in the parent frame's
 * action registry and invoked, so defaulting always runs before the action. All state is keyed by
 * button name, so a registered button's name must not change.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;

class EditorPanelButtonListener implements ActionListener {

    /**
     * Raw XML kept from registration; it is parsed only on the first click and the parsed
     * container goes into rulesContainerByButtonId.
     */
    private Map<String, String> ruleXmlByButtonId = new HashMap<String, String>();
    private Map<String, IDefaulterRulesContainer> rulesContainerByButtonId = new HashMap<String, IDefaulterRulesContainer>();

    private IDefaulterHelper<?, ?> defaulterHelper;

    private Defaulter defaulter;

    private Set<String> registeredButtonIds = new HashSet<String>();

    private Map<String, String> actionIdByButtonId = new HashMap<String, String>();

    public EditorPanelButtonListener() {
        try {
			// The Defaulter starts with an empty rule container; each click swaps in that button's
			// rules before applying them.
			this.defaulter = new Defaulter(new DefaulterRulesContainer());
		} catch (DefaulterException e) {
			ViewSystem.getLogFacility().error().write("Defaulting exception. ", e);
		}
    }

    /**
     * The helper passed to applyDefaulting on every click; it must be set before a button with
     * rules is clicked.
     */
    public void setDefaulterHelper(IDefaulterHelper<?, ?> defaulterHelper) {
        this.defaulterHelper = defaulterHelper;
    }

    public void registerButton(AbstractButton button, String buttonID,
    		String ruleXML, String actionId) {
        assert button != null : "button is null";
        assert buttonID != null : "buttonID is null";

        // A repeated ID is ignored completely: no second listener is added and the earlier rule
        // XML and action ID stay. Empty rule XML or action ID stores no mapping.
        if (registeredButtonIds.add(buttonID)) {
            // The name is the key that actionPerformed reads back to find this button's rules and
            // action.
            button.setName(buttonID);
            button.addActionListener(this);
            if (!UtilityFunctions.isEmpty(ruleXML)) {
                ruleXmlByButtonId.put(buttonID, ruleXML);
            }
            if (!UtilityFunctions.isEmpty(actionId)) {
                actionIdByButtonId.put(buttonID, actionId);
            }
        }
    }

    /**
     * The lookup uses the button's current name, so renaming a registered button leaves its
     * mappings behind.
     */
    public void unregisterButton(AbstractButton button) {
        button.removeActionListener(this);
        String buttonID = button.getName();
        registeredButtonIds.remove(buttonID);
        ruleXmlByButtonId.remove(buttonID);
        rulesContainerByButtonId.remove(buttonID);
        actionIdByButtonId.remove(buttonID);
    }

    public void actionPerformed(ActionEvent e) {
        // Events whose source is not an AWT Component are ignored.
        if (e.getSource() instanceof Component) {
            Component button = (Component) e.getSource();
            String buttonID = button.getName();
            actionPerformedImpl(buttonID, button);
        }
    }

    protected void actionPerformedImpl(String buttonID, Component component) {
        assert buttonID != null : "buttonID is null";

        IDefaulterRulesContainer rulesContainer =  getDefaulterRulesContainer(buttonID);
        
        // Buttons without rules, or with a container holding zero rules, skip defaulting. A
        // DefaulterException is only logged, and the mapped action still runs afterwards.
        if (rulesContainer != null && rulesContainer.getRuleCount() > 0) {
        	try {
				defaulter.setDefaulterRules(rulesContainer);
				defaulter.applyDefaulting(defaulterHelper, true);
			} catch (DefaulterException e) {
				ViewSystem.getLogFacility().error().write("Defaulting exception. ", e);
			}
        }

        String actionId = actionIdByButtonId.get(buttonID);
        if (actionId != null) {
        	// The registry comes from the component's parent frame cast to VFrame; a null
        	// component passes a null registry instead.
        	Action actualAction = ActionUtilities.getActualAction(actionId,
        			(component != null) ? ((VFrame) VUtilityFunctions.getParentFrame(component)).getActionRegistry() : null);
            if (actualAction != null) {
            	// The forwarded event uses the clicked component as source and the target action's
            	// own ACTION_COMMAND_KEY value as command.
            	ActionEvent e = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, (String) actualAction.getValue(Action.ACTION_COMMAND_KEY));
            	actualAction.actionPerformed(e);
            } else {
                ViewSystem.getLogFacility().error()
                .write("Could not find action '"
                                + actionId
                                + "' configured for buttonID=" + buttonID);
            }
        }
    }


    /**
     * The cache is checked first, and on a miss the XML is parsed. A null result or a
     * DefaulterException caches nothing and returns null, so parsing is retried on the next click.
     * Buttons without rule XML also return null.
     */
    private IDefaulterRulesContainer getDefaulterRulesContainer(String buttonID) {
        IDefaulterRulesContainer rulesContainer = rulesContainerByButtonId.get(buttonID);
        if (rulesContainer != null) {
            return rulesContainer;
        }
        try {
            String ruleXml = ruleXmlByButtonId.get(buttonID);
            if (ruleXml != null) {
                rulesContainer = XMLDefaulterRulesContainerConverter.getSharedInstance().
                	convertFromXMLData(ruleXml, new XMLData(ruleXml));
                if (rulesContainer != null) {
                    rulesContainerByButtonId.put(buttonID, rulesContainer);
                }
            }
        } catch (DefaulterException ex) {
            ViewSystem.getLogFacility().
                error().write("Can not create defaulter rule container.\n" + ex);
        }
        return rulesContainer;
    }
}
