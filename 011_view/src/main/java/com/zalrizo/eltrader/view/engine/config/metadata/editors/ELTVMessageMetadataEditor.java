/*
 * Shows a dialog for editing one message: its name, tag, implementing class and description, plus
 * its field tree through a nested ELTVMessageTreeEditor. setMessage serializes a MessageNode into
 * messages XML, loads the tree editor from it and fills the other inputs. Each key release in the
 * name or tag field pushes the current name/tag pair into the tree editor. performCheck gates the
 * result, and getMessage then builds it from the tree editor's node and the dialog inputs.
 * existingMessages_ is looked up by tag to autofill names, and its keys and values drive the
 * duplicate checks. Tree editor settings and the split divider position are kept in
 * UserPreferences under HISTORY_PREFIX.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.ELTMiscMessage;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVDescriptionPanel;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Dialog for editing message metadata.
 */
public class ELTVMessageMetadataEditor extends ELTVBaseMetadataEditorDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Shared key prefix for this dialog's stored settings; it is passed to the tree editor as
     * well, so both store under the same namespace.
     */
    protected static final String HISTORY_PREFIX = "msg_md_editor_";
    protected static final String DIVIDER_LOCATION_PREFIX = "divider_location_";

    protected JPanel mainPanel_ = new JPanel();

    protected JPanel topPanel_ = new JPanel();
    protected BorderLayout mainLayout_ = new BorderLayout();
    protected GridBagLayout topPanelLayout_ = new GridBagLayout();
    protected JLabel nameLabel_ = new JLabel();
    protected JLabel tagLabel_ = new JLabel();
    /**
     * Name field that shows read-only text in the inactive text colour instead of disabling it, so
     * a non-editable name stays visible and selectable.
     */
    protected JTextField name_ = new VMessageNameTextField() {
        private static final long serialVersionUID = 1L;
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            setForeground(editable ? SystemColor.textText : SystemColor.textInactiveText);
        }
    };
    protected JTextField tag_ = new VMessageTypeTextField();

    protected JSplitPane splitPane_ = new JSplitPane();

    protected JPanel treePanel_ = new JPanel();
    protected BorderLayout treePanelLayout_ = new BorderLayout();
    protected ELTVMessageTreeEditor messageTreeEditor_;

    protected JPanel descriptionPanel_ = new JPanel();
    protected ELTVDescriptionPanel description_ = new ELTVDescriptionPanel(true, true);
    protected BorderLayout descriptionPanelLayout_ = new BorderLayout();

    /**
     * Implementing class name carried from the edited node into getMessage; setMessage replaces
     * null or empty with ELTMiscMessage's class name.
     */
    protected String messageImplemented_;
    /**
     * Last name set by setMessage or typed by the user; processTagKey falls back to it when the
     * typed tag has no entry in existingMessages_.
     */
    protected String oldMessageName_ = "";
    /**
     * Looked up by tag to get a name; its keys are checked against the tag and its values against
     * the name in performCheck. Null disables autofill and duplicate checks.
     */
    protected HashMap existingMessages_;

    /**
     * Message info provider passed to the message tree editor.
     */
    private ELTVMetadataEditor.MessageInfoProvider messageInfoProvider = null;

    /**
     * prepareDialog runs before the provider is stored; this is fine because the provider is only
     * read later, in setMessage.
     */
    public ELTVMessageMetadataEditor(Frame frame, String title, ELTVMetadataEditor.MessageInfoProvider messageInfoProvider) {
        super(frame, title);
        prepareDialog();

        this.messageInfoProvider = messageInfoProvider;
    }

    public void setMessage(MessageNode messageNode) {
        String name = messageNode.getName();
        name_.setText(name);
        oldMessageName_ = name;
        tag_.setText(messageNode.getType());

        // The node is written into a fresh messages XML document, and the tree editor is loaded
        // from that document after it receives the info provider.
        XMLData messageData = ELTMetaData.createEmptyMessagesXmlData();
        messageTreeEditor_.storeMessageToXml(messageData, messageNode);
        messageTreeEditor_.setMessagesInfo(messageInfoProvider);
        messageTreeEditor_.setMessage(messageData);
        messageImplemented_ = messageNode.getImplementedClass();
        // A null or empty class falls back to ELTMiscMessage, so after setMessage getMessage never
        // sets an empty implemented class.
        if ((messageImplemented_ == null) || (messageImplemented_.length() == 0))
            messageImplemented_ = ELTMiscMessage.class.getName();
        description_.setText(messageNode.getDescription());
    }

    /**
     * Call this method when closing this class
     */
    public void clear() {
        // Detaches the provider from the tree editor and drops this dialog's reference before the
        // tree editor clears itself.
        this.messageTreeEditor_.setMessagesInfo(null);

        messageInfoProvider = null;

        this.messageTreeEditor_.clear();
    }

    /**
     * For a header/trailer the name is read-only and the tag is hidden; a hidden tag also skips
     * the "Tag is required" check in performCheck.
     */
    public void setHeaderTrailer(boolean headerTrailer) {
        name_.setEnabled(!headerTrailer);
        tag_.setVisible(!headerTrailer);
        tagLabel_.setVisible(!headerTrailer);
    }

    public void clearDialog() {
        description_.setText("");
    }

    public void setFieldsMetaDataProvider(IELTVFieldsMetaDataProvider provider) {
        messageTreeEditor_.setFieldsMetaDataProvider(provider);
    }

    public void setOutsideMessagesMetadataProvider(IELTMessagesMetadataProvider provider) {
        messageTreeEditor_.setOutsideMessagesMetadataProvider(provider);
    }

    public void setHeaderTrailerMetadataProvider(IELTMessagesMetadataProvider provider) {
        messageTreeEditor_.setHeaderTrailerMetadataProvider(provider);
    }

    public void setExistingMessages(HashMap existingMessages) {
        existingMessages_ = existingMessages;
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);

        name_.setEditable(editable);
        // The tag is disabled, but the name only becomes non-editable, which uses the greyed
        // colour from the overridden setEditable.
        tag_.setEnabled(editable);
        description_.setEnabled(editable);
        messageTreeEditor_.setEditable(editable);
    }

    protected void restoreSettings() {
        messageTreeEditor_.restoreSettings(HISTORY_PREFIX);
        // With no stored value the divider defaults to half the split pane's current width in
        // pixels.
        splitPane_.setDividerLocation(UserPreferences.getInstance().getInt(HISTORY_PREFIX + DIVIDER_LOCATION_PREFIX,
                (int) splitPane_.getSize().getWidth() / 2));
    }

    protected void makeDefaultSize() {
        setSize(500, 450);
    }

    /**
     * Example: with existingMessages_ {"D" -> "NewOrder"}, typing tag "D" sets the name to
     * "NewOrder". Typing "DX" restores oldMessageName_. The second setMessageAttr keeps the tree
     * editor in step with the replaced name.
     */
    protected void processTagKey() {
        String tag = tag_.getText().trim();
        messageTreeEditor_.setMessageAttr(name_.getText(), tag);
        if (existingMessages_ != null) {
            Object obj = existingMessages_.get(tag);
            name_.setText(obj != null ? obj.toString() : oldMessageName_);
            messageTreeEditor_.setMessageAttr(name_.getText(), tag);
        }
    }

    /**
     * Records the typed name as oldMessageName_, so a later unmatched tag restores what the user
     * typed rather than the name loaded by setMessage.
     */
    protected void processNameKey() {
        String newName = name_.getText();
        messageTreeEditor_.setMessageAttr(newName, tag_.getText());
        oldMessageName_ = newName;
    }

    protected void prepareDialog() {
        nameLabel_.setText("Name:");
        nameLabel_.setDisplayedMnemonic('N');
        nameLabel_.setLabelFor(name_);

        name_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                processNameKey();
            }
        });

        tagLabel_.setText("Tag:");
        tagLabel_.setDisplayedMnemonic('T');
        tagLabel_.setLabelFor(tag_);

        tag_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                processTagKey();
            }
        });

        topPanel_.setLayout(topPanelLayout_);
        {
            int iGridx = 0;
            // iGridx places the four components in consecutive columns of one row. Weights 0.9 and
            // 0.1 give most of the extra width to the name field.
            topPanel_.add(nameLabel_, new GridBagConstraints(iGridx++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            topPanel_.add(name_, new GridBagConstraints(iGridx++, 0, 1, 1, 0.9, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
            topPanel_.add(tagLabel_, new GridBagConstraints(iGridx++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
            topPanel_.add(tag_, new GridBagConstraints(iGridx++, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        }

        // Created here rather than at field initialisation, so every public method that uses
        // messageTreeEditor_ depends on this method having run, which the constructor guarantees.
        messageTreeEditor_ = new ELTVMessageTreeEditor();

        treePanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory
                .createEmptyBorder(0, 5, 5, 0)));
        treePanel_.setLayout(treePanelLayout_);
        treePanel_.add(messageTreeEditor_, BorderLayout.CENTER);

        descriptionPanel_.setLayout(descriptionPanelLayout_);
        descriptionPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        descriptionPanel_.add(description_, BorderLayout.CENTER);

        splitPane_.setDividerSize(2);
        splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane_.add(treePanel_, JSplitPane.TOP);
        splitPane_.add(descriptionPanel_, JSplitPane.BOTTOM);

        mainPanel_.setLayout(mainLayout_);
        mainPanel_.add(topPanel_, BorderLayout.NORTH);
        mainPanel_.add(splitPane_, BorderLayout.CENTER);

        setMetadataEditorComponent(mainPanel_);

        // On each show the name field takes focus. If no divider position is set yet (0 or less),
        // the divider goes to 3/5 of the panel height, e.g. a 400 px panel gives (400/5)*3 = 240.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                name_.requestFocus();

                if (splitPane_.getDividerLocation() <= 0) {
                    splitPane_.setDividerLocation((mainPanel_.getHeight() / 5) * 3);
                }
            }
        });

        // Deactivates the message tree when one of the other fields gains focus.
        MessageTreeDeactivator deactivator = new MessageTreeDeactivator();
        // Focus entering name, tag or description deactivates the tree editor.
        name_.addFocusListener(deactivator);
        tag_.addFocusListener(deactivator);
        description_.getCommentTextPane().addFocusListener(deactivator);
    }

    /**
     * Checks run in order and stop at the first failure: name required, tag required only while
     * visible, name not among existingMessages_ values, tag not among its keys, then the tree
     * editor's own validation. Each failure except the last shows an error and focuses the
     * offending field.
     */
    protected boolean performCheck() {
        String nameText = name_.getText();
        nameText = nameText.trim();
        String tagText = tag_.getText().trim();

        if (nameText.length() == 0) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Name is required.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            name_.requestFocus();
            return false;
        }

        if ((tag_.isVisible() == true) && (tagText.length() == 0)) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Tag is required.", "Error",
                    JOptionPane.ERROR_MESSAGE);

            tag_.requestFocus();
            return false;
        }

        // validate name and type

        if (existingMessages_ != null) {
            if (existingMessages_.containsValue(nameText)) {
                JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Message with name \""
                        + nameText + "\" already exists.", "Error", JOptionPane.ERROR_MESSAGE);

                name_.requestFocus();
                return false;
            }

            if (existingMessages_.containsKey(tagText)) {
                JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Message with tag \"" + tagText
                        + "\" already exists.", "Error", JOptionPane.ERROR_MESSAGE);

                tag_.requestFocus();
                return false;
            }
        }

        if (!messageTreeEditor_.isMessageMetadataValid()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the tree editor's node with trimmed name and tag applied. The text presentation is
     * "type : name", e.g. "D : NewOrder".
     */
    public MessageNode getMessage() {
        String type = tag_.getText().trim();
        String name = name_.getText().trim();

        MessageNode messageNode = messageTreeEditor_.getMessageNode();

        messageNode.setName(name);
        messageNode.setType(type);
        messageNode.setImplementedClass(messageImplemented_);
        messageNode.setDescription(description_.getText());
        messageNode.setTextPresentation(type + " : " + name);
        return messageNode;
    }

    protected void saveSettings() {
        messageTreeEditor_.saveSettings(HISTORY_PREFIX);
        saveSize();
        int location = splitPane_.getDividerLocation();
        // Only a positive divider location is stored, so a dialog closed before its divider was
        // laid out does not overwrite a saved position.
        if (location > 0) {
            UserPreferences.getInstance().putInt(HISTORY_PREFIX + DIVIDER_LOCATION_PREFIX, location);
        }
    }

    protected class MessageTreeDeactivator extends FocusAdapter {
        public void focusGained(FocusEvent event) {
            messageTreeEditor_.deactivate();
        }
    }

    protected static class VMessageNameTextField extends ELTVMetadataElementNameField {
        private static final long serialVersionUID = 1L;

        /**
         * Sorted in the constructor because Arrays.binarySearch in isSymbolAcceptable needs a
         * sorted array.
         */
        private final char[] symbols = new char[] { '.', '-', '#', '_', ' ' };

        public VMessageNameTextField() {
            super(new FormatterFactory());
            Arrays.sort(symbols);
        }

        /**
         * A name must start with a letter; later characters may be letters, digits or one of . - #
         * _ space. "Order-1" passes, "1Order" is rejected.
         */
        protected boolean isFirstLetterCorrect(char ch) {
            return Character.isLetter(ch);
        }

        protected boolean isSymbolAcceptable(char ch) {
            return Character.isLetterOrDigit(ch) || (Arrays.binarySearch(symbols, ch) >= 0);
        }
    }

    protected static class VMessageTypeTextField extends ELTVMetadataElementNameField {
        private static final long serialVersionUID = 1L;

        public VMessageTypeTextField() {
            super(new FormatterFactory());
        }

        /**
         * Tags allow only letters and digits in every position, so "35" and "D" pass and "D-1" is
         * rejected.
         */
        protected boolean isFirstLetterCorrect(char ch) {
            return Character.isLetterOrDigit(ch);
        }

        protected boolean isSymbolAcceptable(char ch) {
            return Character.isLetterOrDigit(ch);
        }
    }
}
