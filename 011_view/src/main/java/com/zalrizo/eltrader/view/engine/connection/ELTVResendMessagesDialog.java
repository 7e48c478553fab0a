/*
 * Modal OK/Cancel dialog that resends the stored messages of one connection, using the date range
 * and filter from an ELTVResendMessagesConditionPanel. OK runs the engine proxy's resendMessages
 * in executeAndWait and reports how many messages were resent. Preview first validates, then
 * retrieves matching messages with a fixed prefix expression joined to the user's filter, and
 * shows them in a preview dialog whose OK goes on to the same resend. The dialog adds a Preview
 * button and the panel's template button to its button row. The preview dialog and the field
 * renderer registration are created once and reused.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Dialog for specifying and performing messages resending.
 * 
 */
public class ELTVResendMessagesDialog extends VAbstractOKCancelContainerDialog
{
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Built once in the static block from field names that the protocol metadata returns for fixed
     * field numbers; Preview ANDs the user's filter onto it.
     */
    protected static String RETRIEVING_EXPR_PREFIX;

    private static final String SPACE = " ";
    static
    {
        // The result has the shape (poss_dup_field_name <> 'Y' AND msg_bus_id_field_name <> 'Y')
        // AND ((msg_seq_num_field_name >= 0 AND msg_seq_num_field_name <= 536870910) OR
        // msg_type_field_name = 'reject type'). String concatenation writes 0x1FFFFFFE in decimal,
        // as 536870910.
        FieldsMetaData fmd = ELTSystem.protocol().getFieldsMetaData();
        String poss_dup_field_name = fmd.getFieldName(43);
        String msg_type_field_name = fmd.getFieldName(35);
        String msg_bus_id_field_name = fmd.getFieldName(16575);
        String msg_seq_num_field_name = fmd.getFieldName(16580);
        String YES_VALUE_STR = "'Y'";
        String possDupExpr =
                poss_dup_field_name + SPACE + "<>" + SPACE + YES_VALUE_STR;
        String possResendExpr =
                msg_bus_id_field_name + SPACE + "<>" + SPACE + YES_VALUE_STR;
        String resendedRangeStart =
                msg_seq_num_field_name + SPACE + ">=" + SPACE + 0;
        String resendedRangeEnd =
                msg_seq_num_field_name + SPACE + "<=" + SPACE + 0x1FFFFFFE;
        String rejectMessage =
                msg_type_field_name + SPACE + "=" + SPACE + "'"
                        + ELT.MSGTYPE_REJECT + "'";
        ELTVResendMessagesDialog.RETRIEVING_EXPR_PREFIX =
                "(" + possDupExpr + SPACE + "AND" + SPACE + possResendExpr
                        + ")" + SPACE + "AND" + SPACE + "(" + "("
                        + resendedRangeStart + SPACE + "AND" + SPACE
                        + resendedRangeEnd + ")" + SPACE + "OR" + SPACE
                        + rejectMessage + ")";
    }

    protected ELTVResendMessagesConditionPanel conditionPanel_;

    protected JButton previewButton_;

    /**
     * Connection whose messages are resent or previewed; it also appears in the title and in log
     * lines.
     */
    protected ELTConnectionName connectionName_;

    /**
     * Created on the first preview that finds messages, then reused.
     */
    protected ELTVResendMessagesPreviewDialog previewDialog_;

    /**
     * Construct new dialog instance.
     * 
     * @param parentFrame parent frame for the dialog.
     * @param connectionName name of the connection for which resending will be performed.
     */
    public ELTVResendMessagesDialog(Frame parentFrame, ELTConnectionName connectionName)
    {
        // connectionName must be non-null, because the title calls getName on it.
        super(parentFrame, "Resend Messages For '" + connectionName.getName() + "'", true);

        this.connectionName_ = connectionName;
    }

    @Override
    protected Component createContentComponent()
    {
        // The panel is kept in a field because OK, Preview, and setContentComponent all read from
        // it.
        this.conditionPanel_ = new ELTVResendMessagesConditionPanel();

        return this.conditionPanel_;
    }

    @Override
    protected void doWhenOK()
    {
        // The holder starts at -1, so a failed resend, which never sets it, can be told apart from
        // a count of zero. After the blocking call, a positive count or zero shows a message and
        // closes through super.doWhenOK. For example, an exception leaves -1, the method returns
        // early, and the dialog stays open for another try.
        final MutableInteger msgCountHolder = new MutableInteger(-1);

        final ELTVResendMessagesDialog parentDialog = this;

        VUtilityFunctions
                .executeAndWait(parentDialog, new Runnable()
                {
                    public void run()
                    {
                        Date fromDate = ELTVResendMessagesDialog.this.conditionPanel_.getFromDateInGMT();
                        Date toDate = ELTVResendMessagesDialog.this.conditionPanel_.getToDateInGMT();
                        ELTMessageBoolExpr filterExpr =
                                ELTVResendMessagesDialog.this.conditionPanel_.getFilterExpression();

                        try
                        {
                            // filterExpr may be null when the panel could not parse the filter
                            // text.
                            msgCountHolder.setValue(ELTSystem.getEngineProxy().resendMessages(
                                UserTicket.getSystemTicket(), ELTVResendMessagesDialog.this.connectionName_,
                                fromDate, toDate, filterExpr));
                        }
                        catch (Exception ex)
                        {
                            ELTSystem.getLogFacility().error().write(new Object[]
                                { "Failed to resend messages for connection ",
                                ELTVResendMessagesDialog.this.connectionName_, ":", ex });
                            // The error dialog is shown from inside the task, with the full
                            // exception attached.
                            VUtilityFunctions.showErrorsWithDetails(parentDialog,
                                    "There were errors during resending messages", "Error",
                                    new Throwable[]
                                        { ex });
                        }
                    }
                }, "Resending messages ...", true);

        int messagesCount = msgCountHolder.getValue();

        if (messagesCount > 0)
        {
            JOptionPane.showMessageDialog(parentDialog, messagesCount + " message(s) were resent",
                    "Success", JOptionPane.INFORMATION_MESSAGE);
        }
        else if (messagesCount == 0)
        {
            JOptionPane.showMessageDialog(parentDialog, "No messages to resend", "Info",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            return;
        }

        super.doWhenOK();
    }

    protected void previewButton__actionPerformed(ActionEvent e)
    {
    	// Stops before any retrieval when isValidData reports false.
    	if (!isValidData()) 
    	    return;

        // The dates are read before the task runs; the filter is read inside it.
        final Date fromDate = this.conditionPanel_.getFromDateInGMT();
        final Date toDate = this.conditionPanel_.getToDateInGMT();

        final ELTVResendMessagesDialog parentDialog = this;
        final ObjectHolder messagesHolder = new ObjectHolder();

        VUtilityFunctions
                .executeAndWait(parentDialog, new Runnable()
                {
                    public void run()
                    {
                        ELTMessageBoolExpr filterExpr =
                                ELTVResendMessagesDialog.this.conditionPanel_.getFilterExpression();
                        // The user's filter is added with AND inside parentheses, so OR terms in
                        // it cannot widen the prefix; for a filter X the text becomes PREFIX AND
                        // (X). An empty filter leaves the prefix alone.
                        String expressionText = ELTVResendMessagesDialog.RETRIEVING_EXPR_PREFIX;
                        if (!filterExpr.isEmpty())
                        {
                            expressionText +=
                                    (ELTVResendMessagesDialog.SPACE + "AND"
                                            + ELTVResendMessagesDialog.SPACE + "(" + filterExpr.toSQLString() + ")");
                        }

                        ELTMessageBoolExpr resultedFilterExpr = null;

                        try
                        {
                            resultedFilterExpr = new ELTMessageBoolExpr(expressionText);

                            // On failure the holder keeps null, which the code after
                            // executeAndWait treats as "already reported".
                            messagesHolder.setObject(ELTSystem.getEngineProxy().retrieveMessages(
                                UserTicket.getSystemTicket(), ELTVResendMessagesDialog.this.connectionName_,
                                fromDate, toDate, resultedFilterExpr, false));
                        }
                        catch (Exception ex)
                        {
                            ELTSystem.getLogFacility().error().write(new Object[]
                                { "Failed to retrieve messages for connection ",
                                ELTVResendMessagesDialog.this.connectionName_, ":", ex });
                            VUtilityFunctions.showErrorsWithDetails(parentDialog,
                                    "There were errors during retrieving messages", "Error",
                                    new Throwable[]
                                        { ex });
                        }
                    }
                }, "Retrieving messages ...", true);

        // Null means retrieval failed and the error was already shown, so the method just returns;
        // an empty array gets an info message instead of a preview.
        final ELTMessage[] messages = (ELTMessage[]) messagesHolder.getObject();

        if (messages == null)
        {
            return;
        }

        if (messages.length == 0)
        {
            JOptionPane.showMessageDialog(parentDialog, "No messages were retrieved", "Info",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        VUtilityFunctions.executeAndWait(parentDialog, new Runnable()
        {

            public void run()
            {
                if (ELTVResendMessagesDialog.this.previewDialog_ == null)
                {
                    // The "MessageFields" renderer settings are registered once, just before the
                    // preview dialog is first built.
                    DefaultFieldsMetaDataRendererSettings rendererSettings =
                            new DefaultFieldsMetaDataRendererSettings("MessageFields",
                                    ELTSystem.protocol().getFieldsMetaData());
                    RendererSystem.getInstance().registerFieldsMetaData(
                            "MessageFields", rendererSettings);

                    ELTVResendMessagesDialog.this.previewDialog_ =
                            new ELTVResendMessagesPreviewDialog(parentDialog);
                }

                ELTVResendMessagesDialog.this.previewDialog_.setMessagesForPreview(messages);
            }
        }, "Loading...", true);

        // OK in the preview calls doWhenOK, which resends using the panel's current values rather
        // than the retrieved array.
        if (this.previewDialog_.showModal() == JOptionPane.OK_OPTION)
        {
            doWhenOK();
        }
    }

    /**
     * Base preparation runs first; Preview is then placed at position 0, the front of the buttons
     * panel.
     */
    protected void prepare()
    {
        super.prepare();

        this.previewButton_ = new JButton();
        this.previewButton_.setText("Preview...");
        this.previewButton_.setMnemonic('P');
        this.previewButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ELTVResendMessagesDialog.this.previewButton__actionPerformed(e);
            }
        });
        this.buttonsPanel_.addButton(this.previewButton_, 0);
    }

    @Override
    protected void setContentComponent(Component contentComponent)
    {
        super.setContentComponent(contentComponent);
        // Runs after the content is set, so conditionPanel_ already exists from
        // createContentComponent; the cast requires getTemplateComponent to return a JButton.
        this.buttonsPanel_.addButton((JButton) this.conditionPanel_.getTemplateComponent());
    }
}
