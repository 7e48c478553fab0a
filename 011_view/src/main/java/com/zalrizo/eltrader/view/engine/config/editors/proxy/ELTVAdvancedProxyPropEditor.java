/*
 * Two-tab editor for a proxy element: the queueing tab works on the proxy element itself, while
 * the MQ gate tab works on its MQGate child. Loading splits the element between the two editors.
 * Filling merges them back, adding or removing the MQGate child according to whether MQ
 * integration is switched on. Validation runs the tabs in order and remembers the first one that
 * fails, which the next requestFocus brings forward. Advanced mode, the advanced editor and change
 * listeners all come from the MQ gate editor.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.advanced.IAdvancedConfigElementEditor;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class ELTVAdvancedProxyPropEditor extends VDefaultAdvancedConfigElementEditor implements IAdvancedModeConfigElementEditor {

    private static final long serialVersionUID = 1L;

    protected static final String QUEUEING_PARAMETERS_TAB_TITLE = " Queueing Parameters ";

    protected static final String MQ_GATE_PARAMETERS_TAB_TITLE = " MQ Gate Parameters ";

    protected JTabbedPane tabbedPane_;

    protected ELTVProxyQueueingParametersEditor queueingParametersEditor_;
    protected ELTVProxyMqGateParametersEditor mqGateParametersEditor_;

    /**
     * Editor whose check failed last; performCheck sets it, and requestFocus consumes it and then
     * clears it.
     */
    protected JComponent currentEditor_ = null;

    protected IProcessDataProvider processDataProvider_ = null;

    /**
     * Must be set before setConfigElement, since building the connection list queries it for every
     * engine.
     */
    protected IEngineConfigDataProvider engineDataProvider_ = null;

    public ELTVAdvancedProxyPropEditor(IAdvancedModeConfigElementEditor advModeEditor, boolean editable) {
        super(advModeEditor, editable);
        initGUI();
    }

    public void setConfigElement(ConfigElement proxy) {
        queueingParametersEditor_.setConfigElement(proxy);
        ConfigElement mqGateEl = proxy.getChild("MQGate");
        // A missing MQGate child means integration is off. A detached empty element is then
        // created so the MQ gate editor still has an element to show; it is not added to the proxy
        // here.
        boolean mqIntEnabled = (mqGateEl != null);
        if (!mqIntEnabled) {
            mqGateEl = ConfigElement.createConfigElement("MQGate");
        }
        mqGateParametersEditor_.setProxyConnectionsList(getProxyConnectionsList(proxy));
        mqGateParametersEditor_.setConfigElement(mqGateEl);
        mqGateParametersEditor_.setMqIntegrationEnabled(mqIntEnabled);
    }

    public void fillConfigElement(ConfigElement proxy) {
        queueingParametersEditor_.fillConfigElement(proxy);
        ConfigElement mqGateEl = proxy.getChild("MQGate");
        // When integration is enabled, an existing MQGate child is filled in place, or a new one
        // is created and attached first. When it is disabled, any existing child is removed, so
        // the saved proxy has no MQ gate section.
        if (mqGateParametersEditor_.isMqIntegrationEnabled()) {
            if (mqGateEl == null) {
                mqGateEl = ConfigElement.createConfigElement("MQGate");
                proxy.addChild(mqGateEl);
            }
            mqGateParametersEditor_.fillConfigElement(mqGateEl);
        } else {
            if (mqGateEl != null) {
                proxy.removeChild(mqGateEl);
            }
        }
    }

    /**
     * @see com.zalrizo.view.config.IConfigElementEditor#performCheck()
     */
    public boolean performCheck() {
        // Checking stops at the first failure, so only one editor is recorded; the superclass
        // check runs only when both tabs pass.
        if (!queueingParametersEditor_.performCheck()) {
            currentEditor_ = queueingParametersEditor_;
            return false;
        }
        if (!mqGateParametersEditor_.performCheck()) {
            currentEditor_ = mqGateParametersEditor_;
            return false;
        }
        return super.performCheck();
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        queueingParametersEditor_.setEditable(editable);
        mqGateParametersEditor_.setEditable(editable);
    }

    public IAdvancedConfigElementEditor getAdvancedEditor() {
        return mqGateParametersEditor_.getAdvancedEditor();
    }

    /**
     * Only the queueing tab receives the process provider.
     */
    public void setProcessDataProvider(IProcessDataProvider processDataProvider) {
        queueingParametersEditor_.setProcessDataProvider(processDataProvider);
    }

    public void setEngineDataProvider(IEngineConfigDataProvider engineDataProvider) {
        this.engineDataProvider_ = engineDataProvider;
    }

    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryDataProvider) {
        mqGateParametersEditor_.setSocketFactoryDataProvider(socketFactoryDataProvider);
    }

    public void requestFocus() {
        super.requestFocus();
        if (currentEditor_ != null) {
            // A hidden editor sits on an unselected tab, so its enclosing tab is selected first; a
            // null parent leaves the selection unchanged. Clearing the field afterwards means
            // later focus requests do not switch tabs.
            if (!currentEditor_.isShowing()) {
                Component parent = ELTEngineConfigUtil.getParentTabForComponent(tabbedPane_, currentEditor_);
                if (parent != null) {
                    tabbedPane_.setSelectedComponent(parent);
                }
            }
            currentEditor_.requestFocus();
            currentEditor_ = null;
        }
    }

    public Object getElementType() {
        return super.getElementType();
    }

    public boolean isAdvancedModeEnabled() {
        return mqGateParametersEditor_.isAdvancedModeEnabled();
    }

    public void addChangeListener(ChangeListener l) {
    	mqGateParametersEditor_.addChangeListener(l);
    }
    
    public void removeChangeListener(ChangeListener l) {
    	mqGateParametersEditor_.removeChangeListener(l);
    }
    
    protected JTabbedPane getTabbedPane() {
        return tabbedPane_;
    }

    protected void initGUI() {
        tabbedPane_ = new JTabbedPane(SwingConstants.TOP);

        queueingParametersEditor_ = new ELTVProxyQueueingParametersEditor(editable_);
        queueingParametersEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        mqGateParametersEditor_ = new ELTVProxyMqGateParametersEditor(this, editable_);
        mqGateParametersEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        tabbedPane_.addTab(QUEUEING_PARAMETERS_TAB_TITLE, queueingParametersEditor_);
        tabbedPane_.addTab(MQ_GATE_PARAMETERS_TAB_TITLE, mqGateParametersEditor_);

        this.setLayout(new BorderLayout());
        add(tabbedPane_, BorderLayout.CENTER);
    }

    // Collects the connections associated with every engine of the proxy.
    @SuppressWarnings("unchecked")
    private List<String> getProxyConnectionsList(ConfigElement proxy) {
        List<String> res = new ArrayList<String>();
        List<ConfigElement> engines = proxy.getChildren("Engine", true);
        Iterator<ConfigElement> engineIterator = engines.iterator();
        while (engineIterator.hasNext()) {
            ConfigElement engineEl = engineIterator.next();
           	// Names are appended as returned, with no de-duplication: a connection associated with
           	// two engines appears twice, and an engine with no associations adds nothing.
           	res.addAll(engineDataProvider_.getAssociatedConnectionsFor(engineEl.getPropStringValue("name")) );
        }
        return res;
    }

}
