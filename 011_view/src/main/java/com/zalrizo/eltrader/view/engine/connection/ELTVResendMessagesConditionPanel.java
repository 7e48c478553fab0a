/*
 * Swing panel that gathers a resend condition: a time zone picked from every ID the JVM reports, a
 * From/To date-time pair, and a read-only filter expression edited through a modal expression
 * dialog. The combo box listener pushes the chosen zone into both date choosers, so the dates
 * shown follow the selection. getCondition bundles the four values into an ELTMessagesCondition
 * and setCondition spreads one back over the controls, and the inner TemplateConsumer uses that
 * pair so saved templates can fill or capture the panel. restoreSettings and saveSettings copy the
 * same values, plus the panel size, through the shared UserPreferences instance. isValidData
 * records which control should get focus on the next requestFocus call.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Panel for specifying conditions for resending messages.
 * 
 */
public class ELTVResendMessagesConditionPanel extends JPanel implements IStorableComponent,
		IVValidateable
{

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Template type reported by the consumer; setTemplate also puts it in the exception when it is
	 * given a template of another class.
	 */
	private static final String CONDITION_TYPE_NAME = "Messages Condition";

	/**
	 * Identifier handed to the template selector that initialize creates.
	 */
	private static final String TEMPLATE_SELECTOR_ID = "ConditionTemplateSelectorId";

	/**
	 * Keys under which saveSettings stores values and restoreSettings reads them from the shared
	 * UserPreferences; both methods must use the same key for each value.
	 */
	private static final String SIZE_KEY = "_size_";

	private static final String TIME_ZONE_KEY = "_time_zone_";

	private static final String FROM_KEY = "_from_";

	private static final String TO_KEY = "_to_";

	private static final String FILTER_KEY = "_filter_";

	/**
	 * Zone that the date choosers and the combo box start with in initialize; it is set once, when
	 * the class is loaded.
	 */
	protected static TimeZone LocalTimeZone_ = null;

	protected static final String GMT_TIMEZONE_ID = "GMT";

	static
	{
		if (ELTVResendMessagesConditionPanel.LocalTimeZone_ == null)
		{
			ELTVResendMessagesConditionPanel.LocalTimeZone_ = ELTSystem.getLocalTimeZone();
		}

		// Registered at class load, so the converter is in place before any panel or template
		// selector is built.
		TemplateConverterRegistry.registerConverter(new ELTXMLMessagesConditionTemplateConverter());
	}

	protected GridBagLayout mainLayout_ = new GridBagLayout();

	protected JLabel fromLabel_ = new JLabel();

	protected VDateTimeChooser fromDateTimeChooser_ = new VDateTimeChooser();

	protected VDateTimeChooser toDateTimeChooser_ = new VDateTimeChooser();

	protected JLabel toLabel_ = new JLabel();

	protected JLabel filterLabel_ = new JLabel();

	protected JPanel emptyPanel_ = new JPanel();

	protected JTextField filterTextField_ = new JTextField();

	protected JButton changeButton_ = new JButton();

	protected JLabel timeZoneLabel_ = new JLabel();

	protected VComboBox<String> timeZoneComboBox_ =
	        new VComboBox<String>();

	/**
	 * Created by prepareExpressionDialog on first use and reused afterwards, so the field metadata
	 * is loaded into it once.
	 */
	protected VExprEditorDialog exprEditorDialog_ = null;

	/**
	 * Control that failed validation; requestFocus moves focus there once and then clears it.
	 */
	private Component focusComponent = null;

	protected ITemplateConsumer templateConsumer_;

	protected ITemplateSelector templateSelector_;

	/**
	 * Construct a new panel.
	 */
	public ELTVResendMessagesConditionPanel()
	{
		// A failure while building the panel is only printed, so the constructor still returns a
		// panel that may be partly laid out.
		try
		{
			initialize();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get identifier of the time zone used for resending.
	 * 
	 * @return time zone identifier.
	 */
	public String getTimeZoneID()
	{
		// The cast holds because initialize fills the model only with time zone ID Strings.
		return (String) ELTVResendMessagesConditionPanel.this.timeZoneComboBox_.getSelectedItem();
	}

	/**
	 * Get date for start of resending period (in GMT).
	 * 
	 * @return date for start of resending period (in GMT).
	 */
	public Date getFromDateInGMT()
	{
		// Returns whatever instant the chooser holds; the chooser's zone follows the combo box
		// selection.
		return ELTVResendMessagesConditionPanel.this.fromDateTimeChooser_.getTime();
	}

	/**
	 * Get date for end of resending period (in GMT).
	 * 
	 * @return date for end of resending period (in GMT).
	 */
	public Date getToDateInGMT()
	{
		return ELTVResendMessagesConditionPanel.this.toDateTimeChooser_.getTime();
	}

	/**
	 * Get resending filter expression.
	 * 
	 * @return resending filter expression.
	 */
	public ELTMessageBoolExpr getFilterExpression()
	{
		try
		{
			// The trimmed text is parsed; an ExprException is logged and turned into null, so
			// callers get null for text that does not parse.
			return new ELTMessageBoolExpr(ELTVResendMessagesConditionPanel.this.filterTextField_
			        .getText().trim());
		}
		catch (ExprException e)
		{
			ELTSystem.getLogFacility().error().write(e);
			return null;
		}
	}

	/**
	 * Checks run in order: missing From, missing To, then From after To. The first failure shows
	 * an error dialog, remembers the control to focus, and returns false. Equal From and To pass
	 * because after is strict.
	 */
	public boolean isValidData()
	{
		Calendar from = ELTVResendMessagesConditionPanel.this.fromDateTimeChooser_.getCalendar();
		Calendar to = ELTVResendMessagesConditionPanel.this.toDateTimeChooser_.getCalendar();

		if (from == null)
		{
		    JOptionPane.showMessageDialog(ELTVResendMessagesConditionPanel.this, "'From' date is required", "Error", JOptionPane.ERROR_MESSAGE);
		    this.focusComponent = this.fromDateTimeChooser_;
		    return false;
		}

		if (to == null)
		{
		    JOptionPane.showMessageDialog(ELTVResendMessagesConditionPanel.this, "'To' date is required", "Error", JOptionPane.ERROR_MESSAGE);
		    this.focusComponent = this.toDateTimeChooser_;
		    return false;
		}
		
		if (from.after(to))
		{
		    JOptionPane.showMessageDialog(ELTVResendMessagesConditionPanel.this, "Wrong date range", "Error", JOptionPane.ERROR_MESSAGE);
		    // A reversed range sends focus to To, not From.
		    this.focusComponent = this.toDateTimeChooser_;
		    return false;
		}
		
		return true;
	}
	
	/**
	 * Focus goes to the panel first and then, if a failed check left a target, on to that control;
	 * clearing the target makes the redirect happen once per failed check.
	 */
	public void requestFocus()
	{
	    super.requestFocus();
	    
	    if (this.focusComponent != null)
	    {
	        this.focusComponent.requestFocus();
	        this.focusComponent = null;
	    }
	}
	
	/**
	 * Set resend conditions.
	 * 
	 * @param condition condition to set.
	 */
	public void setCondition(ELTMessagesCondition condition)
	{
		// The zone is applied before the dates, so any listener-driven rezoning of the choosers
		// happens before the stored dates are set.
		ELTVResendMessagesConditionPanel.this.timeZoneComboBox_.setSelectedItem(condition
		        .getTimeZone());
		ELTVResendMessagesConditionPanel.this.fromDateTimeChooser_.setDate(condition.getFromDate());
		ELTVResendMessagesConditionPanel.this.toDateTimeChooser_.setDate(condition.getToDate());
		ELTVResendMessagesConditionPanel.this.filterTextField_.setText(condition.getFilter());
	}

	/**
	 * Get resending conditions.
	 * 
	 * @return resending conditions
	 */
	public ELTMessagesCondition getCondition()
	{
		// When the filter parses it is stored as SQL text from toSQLString(true); when it does
		// not, the raw trimmed text is kept, so the user's input is not lost.
		ELTMessageBoolExpr filterExpression = getFilterExpression();
		return new ELTMessagesCondition(getTimeZoneID(), getFromDateInGMT(), getToDateInGMT(),
		        filterExpression != null ? filterExpression.toSQLString(true)
		                : this.filterTextField_.getText().trim());
	}

	/**
	 * @see IStorableComponent#restoreSettings(Object)
	 */
	public void restoreSettings(Object oFrom)
	{
		// Each stored value is applied only when present, so a missing key keeps the default that
		// initialize set; a missing filter becomes an empty string.
		Dimension size =
		        (Dimension) UserPreferences.getInstance().get(ELTVResendMessagesConditionPanel.SIZE_KEY);
		if (size != null)
		{
			setPreferredSize(size);
		}

		Date fromDate =
		        (Date) UserPreferences.getInstance().get(ELTVResendMessagesConditionPanel.FROM_KEY);
		if (fromDate != null)
		{
			this.fromDateTimeChooser_.setDate(fromDate);
		}

		Date toDate =
		        (Date) UserPreferences.getInstance().get(ELTVResendMessagesConditionPanel.TO_KEY);
		if (toDate != null)
		{
			this.toDateTimeChooser_.setDate(toDate);
		}

		this.filterTextField_.setText(UserPreferences.getInstance().getString(
		        ELTVResendMessagesConditionPanel.FILTER_KEY, ""));

		// The stored zone is the selected item that saveSettings put there, the ID String from the
		// combo box.
		Object tzName =
		        UserPreferences.getInstance().get(ELTVResendMessagesConditionPanel.TIME_ZONE_KEY);
		if (tzName != null)
		{
			this.timeZoneComboBox_.setSelectedItem(tzName);
		}
	}

	/**
	 * @see IStorableComponent#saveSettings(Object)
	 */
	public void saveSettings(Object oTo)
	{
		// Writes the current size and all four inputs; the filter is saved untrimmed, as it stands
		// in the field.
		UserPreferences.getInstance().put(ELTVResendMessagesConditionPanel.SIZE_KEY, getSize());
		UserPreferences.getInstance().put(ELTVResendMessagesConditionPanel.TIME_ZONE_KEY,
		        this.timeZoneComboBox_.getSelectedItem());
		UserPreferences.getInstance().put(ELTVResendMessagesConditionPanel.FROM_KEY,
		        this.fromDateTimeChooser_.getTime());
		UserPreferences.getInstance().put(ELTVResendMessagesConditionPanel.TO_KEY,
		        this.toDateTimeChooser_.getTime());
		UserPreferences.getInstance().putString(ELTVResendMessagesConditionPanel.FILTER_KEY,
		        this.filterTextField_.getText());
	}

	/**
	 * Returns the template selector component.
	 * 
	 * @return the template selector component
	 */
	public Component getTemplateComponent()
	{
		// The selector builds its component around this panel's consumer; TemplateSelector below
		// returns its eject menu button.
		return this.templateSelector_.getSelectorComponent(this.templateConsumer_);
	}

	protected void changeButton__actionPerformed(ActionEvent e)
	{
		// executeAndWait prepares the dialog behind a "Loading..." message before showModal is
		// called, so exprEditorDialog_ is non-null and already holds the current filter text when
		// it opens.
		VUtilityFunctions.executeAndWait(VUtilityFunctions
                        .getParentFrame(ELTVResendMessagesConditionPanel.this), new Runnable()
        {
		    public void run()
		    {
		        prepareExpressionDialog();
		    }
        }, "Loading...", false);

		// Only a result of OK copies the edited expression back. Any other result leaves the filter
		// text unchanged.
		if (this.exprEditorDialog_.showModal() == JOptionPane.OK_OPTION)
		{
			this.filterTextField_.setText(this.exprEditorDialog_.getExprPanel().getExpressionText());
		}
	}

	/**
	 * The first call builds the modal "Filter Editor" with the protocol's field metadata. Every
	 * call then loads the field's trimmed text, so the editor starts from the current filter.
	 */
	protected void prepareExpressionDialog()
	{
		if (this.exprEditorDialog_ == null)
		{
			this.exprEditorDialog_ =
			        new VExprEditorDialog(VUtilityFunctions.getParentFrame(this), "Filter Editor",
			                true);
			this.exprEditorDialog_.getExprPanel().setFieldsMetaData(
			        ELTSystem.protocol().getFieldsMetaData());
		}

		this.exprEditorDialog_.getExprPanel().setExpressionText(
		        this.filterTextField_.getText().trim());
	}

	/**
	 * Looks up the selected ID and applies the same zone to both choosers, so From and To are read
	 * in one zone. Per TimeZone.getTimeZone, an ID it does not recognise maps to GMT.
	 */
	protected void timeZoneComboBox__actionPerformed(ActionEvent e)
	{
		TimeZone timeZone = TimeZone.getTimeZone(getTimeZoneID());

		this.fromDateTimeChooser_.setTimeZone(timeZone);
		this.toDateTimeChooser_.setTimeZone(timeZone);
	}

	/**
	 * The selector and consumer are built first, so getTemplateComponent works as soon as
	 * construction ends. The components then go onto a grid of time zone, From, To, and Filter
	 * rows, with the Change button in a third column. An empty panel below takes all spare height,
	 * so the rows stay packed at the top.
	 */
	private void initialize() throws Exception
	{
		this.templateSelector_ = createTemplateSelector();
		this.templateConsumer_ = createTemplateConsumer();

		setLayout(this.mainLayout_);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
		        .createTitledBorder(" Resend condition "), BorderFactory.createEmptyBorder(0, 5, 5,
		        5)));
		this.timeZoneLabel_.setText("Time zone:");
		this.timeZoneLabel_.setDisplayedMnemonic('Z');
		this.timeZoneLabel_.setLabelFor(this.timeZoneComboBox_);
		// The IDs are sorted so the list is alphabetical, and the model holds exactly the zones
		// TimeZone reports.
		String[] timeZoneIDs = TimeZone.getAvailableIDs();
		Arrays.sort(timeZoneIDs);
		this.timeZoneComboBox_.setModel(new DefaultComboBoxModel<String>(timeZoneIDs));

		this.timeZoneComboBox_.setNullSelectionAllowed(false);
		this.timeZoneComboBox_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				timeZoneComboBox__actionPerformed(e);
			}
		});
		this.fromLabel_.setText("From:");
		this.fromLabel_.setDisplayedMnemonic('F');
		this.fromLabel_.setLabelFor(this.fromDateTimeChooser_);
		this.toLabel_.setText("To:");
		this.toLabel_.setDisplayedMnemonic('T');
		this.toLabel_.setLabelFor(this.toDateTimeChooser_);
		// Both choosers are given the same Calendar instance, set to the local zone.
		Calendar cal =
		        Calendar.getInstance(ELTVResendMessagesConditionPanel.LocalTimeZone_);
		this.fromDateTimeChooser_.setCalendar(cal);
		this.toDateTimeChooser_.setCalendar(cal);
		this.timeZoneComboBox_.setSelectedItem(ELTVResendMessagesConditionPanel.LocalTimeZone_
                .getID());
		this.filterLabel_.setText("Filter:");
		this.filterLabel_.setDisplayedMnemonic('L');
		this.filterLabel_.setLabelFor(this.filterTextField_);
		// The field is read-only: the filter changes only through the Change button's dialog,
		// setCondition, or restoreSettings.
		this.filterTextField_.setEditable(false);
		this.filterTextField_.setBackground(SystemColor.inactiveCaptionText);
		this.changeButton_.setText("Change...");
		this.changeButton_.setMnemonic('C');
		this.changeButton_.setMargin(new Insets(0, 10, 0, 10));
		this.changeButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeButton__actionPerformed(e);
			}
		});
		add(this.timeZoneLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(this.timeZoneComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(this.fromLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(this.fromDateTimeChooser_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(this.toLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
		add(this.toDateTimeChooser_, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		add(this.filterLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(this.filterTextField_, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(this.changeButton_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(this.emptyPanel_, new GridBagConstraints(0, 4, 3, 1, 0.0, 1.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	protected ITemplateSelector createTemplateSelector()
	{
		return new TemplateSelector(ELTVResendMessagesConditionPanel.TEMPLATE_SELECTOR_ID);
	}

	protected ITemplateConsumer createTemplateConsumer()
	{
		return new TemplateConsumer();
	}

	/**
	 * Connects templates to the panel: setTemplate fills the controls from an
	 * ELTMessagesConditionTemplate, and getTemplate wraps a fresh getCondition snapshot under the
	 * given id.
	 */
	class TemplateConsumer implements ITemplateConsumer
	{

		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
		{
			if (!(template instanceof ELTMessagesConditionTemplate))
			{
				// Any other template class is rejected, and the exception carries both type names.
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
			}
			ELTVResendMessagesConditionPanel.this
			        .setCondition(((ELTMessagesConditionTemplate) template).getMessagesCondition());
		}

		public ITemplate getTemplate(Object id)
		{
			return new ELTMessagesConditionTemplate(id,
			        ELTVResendMessagesConditionPanel.this.getCondition());
		}

		public Object getTemplateType()
		{
			return ELTVResendMessagesConditionPanel.CONDITION_TYPE_NAME;
		}

	}

	/**
	 * Selector that exposes only its eject menu button and parents its dialogs on the frame that
	 * holds this panel.
	 */
	class TemplateSelector extends DefaultTemplateSelector
	{

		private static final long serialVersionUID = 1L;

		public TemplateSelector(String templateSelectorId)
		{
			super(templateSelectorId);
		}

		/**
		 * @see DefaultTemplateSelector#getSelectorComponent(ITemplateConsumer)
		 */
		public Component getSelectorComponent(ITemplateConsumer consumer)
		{
			// The base call runs first, but only the eject menu button is returned to the caller.
			super.getSelectorComponent(consumer);

			return this.ejectMenuButton_;
		}

		/**
		 * @see DefaultTemplateSelector#getParentFrame()
		 */
		protected Frame getParentFrame()
		{
			return VUtilityFunctions.getParentFrame(ELTVResendMessagesConditionPanel.this);
		}

	}

	/**
	 * Shows the panel alone in a 400x300 frame under the Windows look and feel; if that look and
	 * feel is unsupported the exception is ignored and the default stays.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (UnsupportedLookAndFeelException e)
		{
		}

		ELTVResendMessagesConditionPanel panel = new ELTVResendMessagesConditionPanel();

		JFrame frame = new JFrame("Resend Messages");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(panel);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}
}
