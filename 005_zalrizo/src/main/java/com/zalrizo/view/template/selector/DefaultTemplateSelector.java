/*
 * A Swing panel holding one popup button that offers load, save and manage template actions and a
 * list of recently used templates for a single template consumer. getSelectorComponent binds that
 * consumer, which every action depends on, and enables the button only when a template infos
 * loader exists and the directory system is initialized. Each action opens a modal dialog. Load
 * and recent-entry selection fetch a template, apply it through setTemplateToConsumer, and on
 * success record it in the recent history. That history is an ArrayList of resource/identifier
 * entries, oldest first, stored in user preferences under a key built from the consumer's template
 * type, trimmed to maxRecentHistorySize_ and, when enabled, rebuilt at the top of the popup on
 * each opening.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.IParametrizedTemplateConsumer;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.TemplateInfo;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.view.ButtonPopupMenuSupport;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.UIDependentIcon;
import com.zalrizo.view.VPopupButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class DefaultTemplateSelector extends JPanel implements ITemplateSelector {
    private static final long serialVersionUID = 1L;

    public static final String TEMPLATES_ICON_PATH = "classpath://com/zalrizo/view/template/selector/images/Templates16.png";
    public static final String TEMPLATES_ICON_KEY = "Application.baseIcon.templates";

    private static final String loadIconPath = "classpath://com/zalrizo/view/template/selector/images/Open.gif";
    private static final String loadIconKey = "Application.baseIcon.loadTemplate";

    private static final String saveIconPath = "classpath://com/zalrizo/view/template/selector/images/Save.gif";
    private static final String saveIconKey = "Application.baseIcon.saveTemplate";

    private static final String manageIconPath = "classpath://com/zalrizo/view/template/selector/images/Manage.png";
    private static final String manageIconKey = "Application.baseIcon.manageTemplates";

    public static final String DEFAULT_SELECTOR_ID = "DefaultTemplateSelector";

    protected static final String TEMPLATES_BUTTON_TEXT = "Templates";
    protected static final String RECENT_HISTORY_POSTFIX = "TemplateRecentHistory";
    protected static final String SAVE_BUTTON_TEXT = "Save...";
    protected static final String LOAD_BUTTON_TEXT = "Load...";
    protected static final String MANAGE_BUTTON_TEXT = "Manage...";

    public static final String SPLASH_WAITER_TEXT_APPLYING = "Applying...";
    public static final String SPLASH_WAITER_TEXT_LOADING = "Loading...";

    /**
     * Cap used by the static getRecentResources and as the starting value of
     * maxRecentHistorySize_.
     */
    public static final int DEFAULT_RECENT_HISTORY_SIZE = 10;

    /**
     * Separates resource and template identifier in reference strings, so resource "reports" and
     * identifier "q1" give "reports#q1".
     */
    protected static final String TEMPLATE_REFERENCE_DELIMITER = "#";

    protected VPopupButton ejectMenuButton_;
    private String selectorId;
    /**
     * Set by getSelectorComponent; the actions, the history key and popup enabling all dereference
     * it, so that call has to come first.
     */
    protected ITemplateConsumer consumer_;
    /**
     * Result of the last refreshAvailability; setEnabled ANDs it with the requested state, so
     * while it is false the button stays disabled whatever the caller asks.
     */
    private boolean templatesAvailable;

    private Action loadAction;
    private Action saveAction;
    private Action manageAction;
    /**
     * Updated by a successful loadTemplate, by every save dialog, and by the manage dialog
     * (resource only).
     */
    protected String lastUsedResource_;
    protected String lastUsedTemplateName_;
    protected boolean showSplashWaiter_;
    private boolean recentsSubmenuEnabled;
    protected boolean isSaveOnlyMode_;
    protected int maxRecentHistorySize_ = DEFAULT_RECENT_HISTORY_SIZE;
    /**
     * Recent history with the oldest entry at index 0 and the newest at the end; null until first
     * read from preferences.
     */
    protected ArrayList<RecentListEntry> recentItems_;

    public DefaultTemplateSelector() {
        this(DEFAULT_SELECTOR_ID);
    }

    public DefaultTemplateSelector(String selectorId) {
        this(selectorId, TEMPLATES_BUTTON_TEXT);
    }

    /**
     * Creates an instance with the specified identifier and text of the button.
     * 
     * @param selectorId The identifier of the instance.
     * @param buttonText The specified text of the button.
     */
    public DefaultTemplateSelector(String selectorId, String buttonText) {
        // Recent entries are shown unless a constructor taking the flag says otherwise.
        this(selectorId, buttonText, true);
    }

    public DefaultTemplateSelector(String selectorId, boolean recentsSubmenuEnabled) {
        this(selectorId, TEMPLATES_BUTTON_TEXT, recentsSubmenuEnabled);
    }

    public DefaultTemplateSelector(String selectorId, String buttonText, boolean recentsSubmenuEnabled) {
        this.selectorId = selectorId;
        // prepare creates the button, so it has to run before setButtonText, which writes its
        // text.
        prepare();
        setButtonText(buttonText);
        this.recentsSubmenuEnabled = recentsSubmenuEnabled;    
    }

    /**
     * Reads the list stored under selectorId plus the postfix, while instances read and write
     * under template type plus the postfix. Returns at most DEFAULT_RECENT_HISTORY_SIZE
     * references, newest first, and an empty array when nothing is stored.
     */
    public static String[] getRecentResources(String selectorId) {
        Object o = UserPreferences.getInstance().get(selectorId + RECENT_HISTORY_POSTFIX);
        // No value, or anything other than an ArrayList, counts as an empty history.
        ArrayList<RecentListEntry> recentItems = o instanceof ArrayList ? (ArrayList<RecentListEntry>) o : null;

        if (recentItems == null) {
            recentItems = new ArrayList<RecentListEntry>(3);
        }
        else {
            // Drops the oldest entries from the front, so 12 stored entries leave the newest 10.
            while (recentItems.size() > DEFAULT_RECENT_HISTORY_SIZE) {
                recentItems.remove(0);
            }
        }

        String[] result = new String[recentItems.size()];
        for (int i = 0; i < result.length; i++) {
            // Reverses the order so the newest comes first: entries [A, B, C] give {C, B, A} as
            // "resource#identifier" strings.
            result[result.length - i - 1] = recentItems.get(i).toString();
        }
        
        return result;
    }
    
    protected void prepare() {
        // Subclasses may supply another button through createEjectMenuButton; the panel holds only
        // it, filling the center.
        ejectMenuButton_ = createEjectMenuButton();

        this.setLayout(new BorderLayout());
        this.add(ejectMenuButton_, BorderLayout.CENTER);
    }

    protected VPopupButton createEjectMenuButton() {
        return new EjectingMenuButton();
    }

    public class EjectingMenuButton extends VPopupButton {
        private static final long serialVersionUID = 1L;

        public EjectingMenuButton() {
            super(null, new UIDependentIcon(TEMPLATES_ICON_KEY, TEMPLATES_ICON_PATH), true);
        }

        protected PopupMenuSupport createPopupMenuSupport(boolean showArrow) {
            return new ButtonPopupMenuSupport(this, showArrow) {
                // Refreshes action enablement and recent entries just before showing; when
                // isPopupAllowed returns false the click opens nothing.
                public void openPopupMenu() {
                    if (isPopupAllowed()) {
                        popupMenuWillBeOpened(getPopupMenu());
                        super.openPopupMenu();
                    }
                }

                protected JPopupMenu createPopupMenu() {
                    // The fixed items are added once, when the menu is created; recent items are
                    // inserted later, on each opening.
                    return fillPopupMenu(super.createPopupMenu());
                }
            };
        }
    }

    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    protected JPopupMenu fillPopupMenu(JPopupMenu frame) {
        // Loads the history here so recentItems_ is non-null when buildRecentsSubmenu runs on
        // opening.
        readRecentItemsHistory();

        frame.add(MenuUtilities.createMenuItem(getLoadAction()));
        frame.add(MenuUtilities.createMenuItem(getSaveAction()));
        frame.addSeparator();
        frame.add(MenuUtilities.createMenuItem(getManageAction()));

        return frame;
    }

    public String getLastUsedResource() {
        return lastUsedResource_;
    }

    public String getLastUsedTemplateName() {
        return lastUsedTemplateName_;
    }

    /**
     * Each action is created lazily once and reused, so enabling done in popupMenuWillBeOpened
     * reaches the same instances that sit in the menu.
     */
    public Action getLoadAction() {
        if (loadAction == null) {
            loadAction = createLoadAction();
        }

        return loadAction;
    }

    public Action getSaveAction() {
        if (saveAction == null) {
            saveAction = createSaveAction();
        }

        return saveAction;
    }

    public Action getManageAction() {
        if (manageAction == null) {
            manageAction = createManageAction();
        }

        return manageAction;
    }

    protected Action createLoadAction() {
        return new AbstractAction(LOAD_BUTTON_TEXT, new UIDependentIcon(loadIconKey, loadIconPath)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                performLoadAction();
            }
        };
    }

    protected Action createSaveAction() {
        return new AbstractAction(SAVE_BUTTON_TEXT, new UIDependentIcon(saveIconKey, saveIconPath)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                performSaveAction();
            }
        };
    }

    protected Action createManageAction() {
        return new AbstractAction(MANAGE_BUTTON_TEXT, new UIDependentIcon(manageIconKey, manageIconPath)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                performManageAction();
            }
        };
    }

    protected int performLoadAction() {
        VLoadTemplateDialog loadDialog = createLoadDialog();
        // The dialog lists only templates of the consumer's type; consumer_ must already be set by
        // getSelectorComponent.
        loadDialog.setAcceptableTemplateType(consumer_.getTemplateType());
        int result = loadDialog.showModal();

        if (result == JOptionPane.OK_OPTION) {
            TemplateInfo selectedTmpl = loadDialog.getSelectedTemplateInfo();
            if (selectedTmpl != null) {
                boolean saveAsRecent = true;
                // The wait status is shown only when the frame supports it, and the ready status
                // is restored after applying whether or not it worked.
                Frame parentFrame = getParentFrame();
                if (parentFrame instanceof IStatusSettingProvider) {
                    ((IStatusSettingProvider)parentFrame).setWaitStatus(
                            "Applying template...", true);
                }
                // The selected info may already carry the template; otherwise it is read from the
                // dialog's current resource, and loadTemplate returns null after showing an error.
                ITemplate tmpl2consume = selectedTmpl.getTemplate();
                if (tmpl2consume == null) {
                    tmpl2consume = loadTemplate(loadDialog.getCurrentResource(), selectedTmpl);
                }
                // False both for a null template and for one the consumer rejects, so failed loads
                // never reach the history.
                saveAsRecent = setTemplateToConsumer(tmpl2consume);
                if (parentFrame instanceof IStatusSettingProvider) {
                    ((IStatusSettingProvider)parentFrame).setReadyStatus();
                }
                
                if (saveAsRecent) {
                    putRecentItem(loadDialog.getCurrentResource(), selectedTmpl.getTemplateIdentifier());
                }
            }
        }

        // dispose runs on every path, including cancel.
        loadDialog.dispose();
        loadDialog = null;

        return result;
    }

    /**
     * Returns true only when tmpl is non-null and the consumer accepts it without
     * CannotConsumeTemplateException; a null template returns false and shows no dialog.
     */
    protected boolean setTemplateToConsumer(final ITemplate tmpl) {
        boolean result = false;
        
        if (tmpl != null) {
            // The Runnable cannot throw the checked exception, so it stores it here for this
            // thread to report afterwards.
            final ObjectHolder errorHolder = new ObjectHolder();
            Runnable consumeTemplate = new Runnable() {
                public void run() {
                    try {
                        consumer_.setTemplate(tmpl);
                    }
                    catch (CannotConsumeTemplateException e) {
                        errorHolder.setObject(e);
                    }
                }
            };
            
            if (showSplashWaiter_) {
                // With the splash enabled the consumer is called on the EDT behind a waiter and
                // this call blocks until it finishes; otherwise it runs in the current thread.
                VUtilityFunctions.executeAndWaitEDT(getParentFrame(), consumeTemplate, SPLASH_WAITER_TEXT_APPLYING);
            }
            else {
                consumeTemplate.run();
            }
            
            if (errorHolder.getObject() != null) {
                JOptionPane.showMessageDialog(getParentFrame(), ((Exception) errorHolder.getObject()).getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
            
            result = errorHolder.getObject() == null;
        }
        
        return result;
    }
    
    protected int performSaveAction() {
        VSaveTemplateDialog saveDialog = createSaveDialog();
        // Stays 1, which differs from OK_OPTION, when no dialog is created, so callers see it as
        // not confirmed.
        int result = 1;
        if (saveDialog != null) {
            // The consumer serves as the dialog's template source only while the dialog is open,
            // then it is detached.
            saveDialog.setTemplateProvider(consumer_);
            result = saveDialog.showModal();
            saveDialog.setTemplateProvider(null);

            // Last used name and resource come from the dialog even after cancel; only a confirmed
            // save enters the history, with the template name as identifier.
            lastUsedTemplateName_ = saveDialog.getLastUsedTemplateName();
            lastUsedResource_ = saveDialog.getCurrentResource();
            if (result == JOptionPane.OK_OPTION) {
                putRecentItem(lastUsedResource_, lastUsedTemplateName_);
            }

            saveDialog.dispose();
            saveDialog = null;
        }

        return result;
    }

    protected int performManageAction() {
        VManageTemplatesDialog manageDialog = createManageDialog();

        manageDialog.setAcceptableTemplateType(consumer_.getTemplateType());
        // Non-parametrized consumers get null properties explicitly.
        if (consumer_ instanceof IParametrizedTemplateConsumer) {
            manageDialog.setTemplateConsumerProperties(((IParametrizedTemplateConsumer) consumer_).getProperties());
        }
        else {
            manageDialog.setTemplateConsumerProperties(null);
        }

        int result = manageDialog.showModal();
        // Only the resource browsed in the dialog is recorded; the recent history is not touched.
        lastUsedResource_ = manageDialog.getCurrentResource();
        manageDialog.dispose();
        manageDialog = null;

        return result;
    }

    protected VLoadTemplateDialog createLoadDialog() {
        return new VLoadTemplateDialog(getParentFrame());
    }

    protected VSaveTemplateDialog createSaveDialog() {
        return new VSaveTemplateDialog(getParentFrame());
    }

    protected VManageTemplatesDialog createManageDialog() {
        return new VManageTemplatesDialog(getParentFrame());
    }

    protected Frame getParentFrame() {
        return VUtilityFunctions.getParentFrame(this);
    }

    private void refreshAvailability() {
        if (ejectMenuButton_ != null) {
            // Needs both a template infos loader and an initialized directory system; evaluated
            // only when getSelectorComponent runs.
            templatesAvailable = GlobalSystem.getTemplateInfosLoader() != null && DirectorySystem.isInitialized();
            ejectMenuButton_.setEnabled(templatesAvailable);
        }
    }

    /**
     * Sets the selector's enabled state to the specified value.
     * @param enabled  <code>true</code> if the selector should be enabled,
     *                 <code>false</code> if the selector should be disabled
     */
    public void setEnabled(boolean enabled) {
        // Before getSelectorComponent templatesAvailable is false, so setEnabled(true) still
        // leaves the button off.
        ejectMenuButton_.setEnabled(templatesAvailable && enabled);

        super.setEnabled(enabled);
    }
    
    /**
     * Sets a flag to display waiting splash after selection of template
     * on menu item.
     * 
     * @param showSplashWaiter_
     *               submit true if we need to display waiting splash
     *               after selection of template
     */
    public void setShowSplashWaiter(boolean showSplashWaiter_) {
        this.showSplashWaiter_ = showSplashWaiter_;
    }

    /**
     * Affects only the load action, disabled at each popup opening; save, manage and recent items
     * remain.
     */
    public void setSaveOnlyMode(boolean isSaveOnlyMode_) {
        this.isSaveOnlyMode_ = isSaveOnlyMode_;
    }

    public void setButtonText(String text) {
        ejectMenuButton_.setText(text);
    }

    /**
     * Returns the loaded template or null. On null it shows an error dialog; on success it records
     * resource and identifier as last used. Consumer properties are passed only for parametrized
     * consumers.
     */
    public ITemplate loadTemplate(final String resource, final TemplateInfo info) {
        final ObjectHolder tmplHolder = new ObjectHolder();
        final ObjectHolder errorHolder = new ObjectHolder();
        
        Runnable loadTemplate = new Runnable() {

            public void run() {
                try {
                    tmplHolder.setObject(TemplateUtil.loadTemplate(resource, info, 
                            (consumer_ instanceof IParametrizedTemplateConsumer) 
                                ? ((IParametrizedTemplateConsumer)consumer_).getProperties()
                                : null
                    ));
                    // Prepared after each load so a null result without an exception is reported
                    // as not found; an exception replaces it with its own message.
                    errorHolder.setObject("Template \"" + info.getTemplateIdentifier() + "\" not found in " + resource);
                }
                catch (Exception e) {
                    errorHolder.setObject(e.getMessage());
                }
            }
            
        };
        
        if (showSplashWaiter_) {
            // With the splash enabled the load runs behind a waiter and this call waits for it;
            // the holders are read only afterwards.
            VUtilityFunctions.executeAndWait(getParentFrame(), loadTemplate, SPLASH_WAITER_TEXT_LOADING, false);
        }
        else {
            loadTemplate.run();
        }
            
        if (tmplHolder.getObject() == null) {
            JOptionPane.showMessageDialog(getParentFrame(), errorHolder.getObject(), "Error",
                    JOptionPane.ERROR_MESSAGE);    
        }
        else {
            lastUsedResource_ = resource;
            lastUsedTemplateName_ = info.getTemplateIdentifier().toString();
        }
        
        return (ITemplate) tmplHolder.getObject();
    }

    /**
     * Always returns two strings, resource then identifier; missing or null tokens become "" and
     * any further tokens are dropped, so "reports#q1" gives {"reports", "q1"}.
     */
    public static String[] parseTemplateReference(String reference) {
        String[] tokens = UtilityFunctions.getTokens(reference, TEMPLATE_REFERENCE_DELIMITER);
        String[] result = new String[2];
        result[0] = tokens != null && tokens.length > 0 && tokens[0] != null ? tokens[0] : "";
        result[1] = tokens != null && tokens.length > 1 && tokens[1] != null ? tokens[1] : "";
        return result;
    }

    public static String createTemplateReference(String resource, Object templateIdentifier) {
        // Plain concatenation, so a null resource or identifier appears as "null".
        return resource + TEMPLATE_REFERENCE_DELIMITER + templateIdentifier;
    }

    /**
     * Drops the oldest entries above the new limit and stores the list at once if it was loaded.
     */
    public void setMaxRecentHistorySize(int max) {
        // With max 3 and 5 entries the two oldest are removed; with max 0 the list is emptied and
        // stored empty. Later puts and reads use the new limit.
        maxRecentHistorySize_ = max;
        while (recentItems_ != null && recentItems_.size() > maxRecentHistorySize_) {
            recentItems_.remove(0);
        }

        if (recentItems_ != null) {
            writeRecentItemsHistory();
        }
    }

    public int getMaxRecentHistorySize() {
        return maxRecentHistorySize_;
    }

    protected void buildRecentsSubmenu(JPopupMenu frame) {
        if (recentsSubmenuEnabled) {
            // Strips the separator and recent items left at the top by the previous opening,
            // stopping at the first other component, the load item.
            Component c = frame.getComponentCount() > 0 ? frame.getComponent(0) : null;
            while (c instanceof JPopupMenu.Separator || c instanceof JRecentMenuItem) {
                frame.remove(0);
                c = frame.getComponentCount() > 0 ? frame.getComponent(0) : null;
            }

            if (recentItems_.size() > 0) {
                // Each entry is inserted at index 0 after the separator, so the newest ends up
                // first: [A, B, C] yields C, B, A, separator, then the load item.
                frame.add(new JPopupMenu.Separator(), 0);
    
                for (int i = 0; i < recentItems_.size(); i++) {
                    frame.add(new JRecentMenuItem(createRecentEntryAction(recentItems_.get(i))), 0);
                }
            }
        }    
    }

    protected void removeRecentItem(String resource, Object templateIdentifier) {
        removeRecentItem(new RecentListEntry(resource, templateIdentifier));
    }

    /**
     * Matching uses RecentListEntry.equals, so the entry with the same resource and identifier is
     * removed; the history is written only when something was removed.
     */
    protected void removeRecentItem(RecentListEntry recentItem) {
        if (recentItems_ == null) {
            readRecentItemsHistory();
        }

        if (recentItems_ != null && recentItems_.remove(recentItem)) {
            writeRecentItemsHistory();
        }
    }

    protected void putRecentItem(String resource, Object templateIdentifier) {
        putRecentItem(new RecentListEntry(resource, templateIdentifier));
    }

    /**
     * An equal entry is moved to the newest end instead of duplicated. With a limit of 10, 10
     * entries and a new one give 11, then index 0 is removed, leaving 10; one removal is enough
     * because reads and setMaxRecentHistorySize keep the list within the limit.
     */
    protected void putRecentItem(RecentListEntry recentItem) {
        if (recentItems_ == null) {
            readRecentItemsHistory();
        }

        recentItems_.remove(recentItem);
        recentItems_.add(recentItem);
        if (recentItems_.size() > maxRecentHistorySize_) {
            recentItems_.remove(0);
        }

        writeRecentItemsHistory();
    }

    /**
     * The key depends on the consumer's template type, so selectors whose consumers share a type
     * share one history.
     */
    protected String getRecentHistoryKey() {
        return consumer_.getTemplateType() + RECENT_HISTORY_POSTFIX;
    }

    protected void writeRecentItemsHistory() {
        UserPreferences.getInstance().put(getRecentHistoryKey(), recentItems_);
    }

    protected void readRecentItemsHistory() {
        Object o = UserPreferences.getInstance().get(getRecentHistoryKey());
        // Unchecked cast; a missing or non-list value starts an empty history, and entries beyond
        // the current limit are trimmed from the front without being written back until the next
        // write.
        recentItems_ = o instanceof ArrayList ? (ArrayList<RecentListEntry>) o : null;

        if (recentItems_ == null) {
            recentItems_ = new ArrayList<RecentListEntry>(3);
        }
        else {
            while (recentItems_.size() > maxRecentHistorySize_) {
                recentItems_.remove(0);
            }
        }
    }

    private Action createRecentEntryAction(final RecentListEntry entry) {
        // The menu text is the "resource#identifier" reference of the entry.
        return new AbstractAction(entry.toString()) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                recentEntrySelected(entry);
            }
        };
    }

    public void loadAsRecent(String resource, Object identifier) {
        recentEntrySelected(new RecentListEntry(resource, identifier));
    }

    /**
     * The identifier is wrapped in a TemplateInfo with the consumer's type. A failed load removes
     * the entry from the history, a template the consumer rejects leaves the history as it is, and
     * success moves the entry to the newest end.
     */
    protected void recentEntrySelected(RecentListEntry entry) {
        ITemplate tmpl =
                loadTemplate(entry.getResourceName(), new TemplateInfo(entry.getTemplateId(), consumer_
                        .getTemplateType()));

        if (tmpl != null) {
            if (setTemplateToConsumer(tmpl)) {
                putRecentItem(entry);
            }
        }
        else {
            removeRecentItem(entry);
        }
    }

    public Object getIdentifier() {
        return selectorId;
    }

    /**
     * This type marks recent entries so buildRecentsSubmenu can find and remove them; clicks and
     * key bindings are logged before the default handling.
     */
    protected static class JRecentMenuItem extends JMenuItem {
        private static final long serialVersionUID = 1L;

        public JRecentMenuItem(Action a) {
            super(a);
        }
        
        protected void fireActionPerformed(ActionEvent e) {
            MenuUtilities.logCheckBoxActionEvent(this, e);

            super.fireActionPerformed(e);
        }

        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            ActionUtilities.logButtonActionIfNecessary(this, ks, condition);

            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

    public boolean isPopupAllowed() {
        return true;
    }

    /**
     * Must be called before any action is used: binds the consumer, refreshes availability and
     * returns this panel; null is rejected.
     */
    public Component getSelectorComponent(ITemplateConsumer consumer) {
        if (consumer == null) {
            throw new IllegalArgumentException("Consumer cannot be null");
        }
        
        consumer_ = consumer;
        
        refreshAvailability();
        
        return this;
    }

    protected void popupMenuWillBeOpened(JPopupMenu frame) {
        getLoadAction().setEnabled(!isSaveOnlyMode_);
        // Save is enabled only while the consumer returns a template for getTemplate(null).
        getSaveAction().setEnabled(consumer_.getTemplate(null) != null);

        buildRecentsSubmenu(frame);
    }

    /**
     * Identifies a recent template by resource and identifier; equals compares both fields
     * null-safely, and ArrayList.remove relies on it to find an existing entry.
     */
    protected static class RecentListEntry implements Serializable {
        private static final long serialVersionUID = 8052168502796104548L;

        String resourceName_;
        Object templateId_;

        public RecentListEntry(String resourceName, Object templateId) {
            resourceName_ = resourceName;
            templateId_ = templateId;
        }

        public String getResourceName() {
            return resourceName_;
        }

        public Object getTemplateId() {
            return templateId_;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof RecentListEntry)) {
                return false;
            }

            RecentListEntry entry = (RecentListEntry) o;
            // Two nulls match, so ("r", null) equals ("r", null) but not ("r", "a").
            return (resourceName_ == null && entry.getResourceName() == null || resourceName_ != null
                    && resourceName_.equals(entry.getResourceName()))
                    && (templateId_ == null && entry.getTemplateId() == null || templateId_ != null
                            && templateId_.equals(entry.getTemplateId()));
        }

        public String toString() {
            return createTemplateReference(resourceName_, templateId_);
        }
    }
}
