/*
 * Tabbed editor for an MQ gate connection element. Two message-controller tabs work on its
 * ReadQueueMessageController and WriteQueueMessageController children, and a converter tab works
 * on the element itself. The constructor runs the overridable initGUI and
 * createControllerComponent, so subclasses can relabel panels or add tabs before use. Validation,
 * editability and focus handling reach every tab in the pane through getTabs, including tabs a
 * subclass adds.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.editors.connection.ELTVMessageControllerPropEditor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class ELTVBaseAdvancedMqGatePropEditor extends VDefaultAdvancedConfigElementEditor {

    private static final long serialVersionUID = 1L;

    protected static final String READ_QUEUE_MESSAGE_CONTROLLER_TAB_TITLE = "Read Queue Message Controller";

    protected static final String WRITE_QUEUE_MESSAGE_CONTROLLER_TAB_TITLE = "Write Queue Message Controller";

    protected static final String MESSAGE_CONVERTER_TAB_TITLE = "Message Converter";

    protected JTabbedPane tabbedPane_;

    protected ELTVMessageControllerPropEditor readQueueMessageControllerPanel_;
    protected ELTVMessageControllerPropEditor writeQueueMessageControllerPanel_;
    protected ELTVMqGateMessageConverterEditor messageConverterPanel_;

    /**
     * Tab whose check failed; performCheck sets it, and it is cleared once requestFocus has shown
     * it.
     */
    protected JComponent tabToSelect_ = null;

    public ELTVBaseAdvancedMqGatePropEditor(IAdvancedModeConfigElementEditor advModeEditor, boolean editable) {
        super(advModeEditor, editable);
        initGUI();
    }

    protected void initGUI() {
    	readQueueMessageControllerPanel_ = createControllerComponent();
    	// Only the preferred width is fixed, at 400 pixels; the panel keeps its computed height.
    	readQueueMessageControllerPanel_.setPreferredSize(new Dimension(400, readQueueMessageControllerPanel_.getPreferredSize().height));
    	writeQueueMessageControllerPanel_ = createControllerComponent();

        messageConverterPanel_ = new ELTVMqGateMessageConverterEditor(editable_);
        messageConverterPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        tabbedPane_ = new JTabbedPane(SwingConstants.TOP);

        tabbedPane_.addTab(READ_QUEUE_MESSAGE_CONTROLLER_TAB_TITLE, readQueueMessageControllerPanel_);
        tabbedPane_.addTab(WRITE_QUEUE_MESSAGE_CONTROLLER_TAB_TITLE, writeQueueMessageControllerPanel_);
        tabbedPane_.addTab(MESSAGE_CONVERTER_TAB_TITLE, messageConverterPanel_);

        this.setLayout(new BorderLayout());
        add(tabbedPane_, BorderLayout.CENTER);
    }

    public void setConfigElement(ConfigElement conn) {
        // Each controller editor gets only its own child, looked up by tag, while the converter
        // editor gets the whole connection.
        readQueueMessageControllerPanel_.setConfigElement(conn.getChild("ReadQueueMessageController"));
        writeQueueMessageControllerPanel_.setConfigElement(conn.getChild("WriteQueueMessageController"));
        messageConverterPanel_.setConfigElement(conn);
    }

    public void setTemplateElement(ConfigElement connTemplate) {
        readQueueMessageControllerPanel_.setTemplateElement(connTemplate.getChild("ReadQueueMessageController"));
        writeQueueMessageControllerPanel_.setTemplateElement(connTemplate.getChild("WriteQueueMessageController"));
        messageConverterPanel_.setTemplateElement(connTemplate);
    }

    public void fillConfigElement(ConfigElement conn) {
    	// Controller fills go through the overridable fillConfigElementImpl with the tag name, so
    	// a subclass can remove a controller child instead of filling it.
    	fillConfigElementImpl(conn, "ReadQueueMessageController", readQueueMessageControllerPanel_);
    	fillConfigElementImpl(conn, "WriteQueueMessageController", writeQueueMessageControllerPanel_);
        messageConverterPanel_.fillConfigElement(conn);
    }


    public void requestFocus() {
        super.requestFocus();
        if (tabToSelect_ != null) {
            // Switching to the failing tab first lets its editor actually take focus. The field is
            // then cleared so a later requestFocus does not jump back.
            if (tabbedPane_.getSelectedComponent() != tabToSelect_) {
                tabbedPane_.setSelectedComponent(tabToSelect_);
            }
            tabToSelect_.requestFocus();
            tabToSelect_ = null;
        }
    }

    /**
     * @see com.zalrizo.view.config.IConfigElementEditor#performCheck()
     */
    public boolean performCheck() {
        for (Component tab : getTabs()) {
            // Every tab, including any a subclass adds, must implement IConfigElementEditor, or
            // this cast throws ClassCastException. The first failing tab is remembered and
            // checking stops there.
            if (!((IConfigElementEditor) tab).performCheck()) {
                tabToSelect_ = (JComponent) tab;
                return false;
            }
        }
        return true;
    }

    public void setEditable(boolean isEditable) {
    	super.setEditable(isEditable);
    	// Each tab must be a VDefaultTemplateConfigElementEditor; tabs receive the field editable_
    	// as it stands after the superclass call.
    	getTabs().forEach(tab -> ((VDefaultTemplateConfigElementEditor) tab).setEditable(editable_));
    }

    protected List<Component> getTabs() {
        // Built from the pane on every call, so tabs added after the base initGUI are included, in
        // tab order.
        List<Component> result = new ArrayList<>(tabbedPane_.getTabCount());
        for (int i = 0; i < tabbedPane_.getTabCount(); ++i) {
            Component tab = tabbedPane_.getComponentAt(i);
            result.add(tab);
        }
        return result;
    }
    
    protected ELTVMessageControllerPropEditor createControllerComponent() {
    	ELTVMessageControllerPropEditor res = new ELTVMessageControllerPropEditor(editable_);
    	res.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	return res;
    }
    
    protected void fillConfigElementImpl(ConfigElement parent, String controllerTagName, ELTVMessageControllerPropEditor editor) {
    	ELTEngineConfigUtil.fillControllerElementIfNeeded(parent, controllerTagName, editor);
    }
}
