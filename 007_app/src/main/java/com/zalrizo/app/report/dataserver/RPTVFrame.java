/*
 * Provides a Swing test frame that sends simulated report events (add, remove, update, move,
 * flush, a group of adds or a wave of adds) to a report and keeps the records it sent in a table.
 * The Send button dispatches on the selected radio button, and each send method builds its events,
 * passes them to the report's processEvent and then mirrors the change in RecordTableModel.
 * Remove, group and wave runs are bracketed by startChanging/stopChanging, so the model skips
 * per-row notifications and fires one full refresh at the end. Any run over ten entries goes
 * through VUtilityFunctions.executeAndWait with a wait message and progress updates; smaller runs
 * execute directly.
 */
package com.zalrizo.app.report.dataserver;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.ExecutionPercentageChangedEvent;
import com.zalrizo.util.RunnableProgressNotifier;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.JOptionPane;

/**
 * The frame holds the report to feed, a lazily built record editor, a record counter for generated
 * ids, and the Swing components wired up in initComponents.
 */
public class RPTVFrame extends VFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Runs with strictly more entries than this (11 or more) go through executeAndWait with
     * progress; 10 or fewer run inline on the calling thread.
     */
    final static int PROGRESS_MIN_NUMBER_OF_ENTRIES = 10;

    final static String SPLIT_DIVIDER_POSITION = "divider_position";
    /**
     * Key under which the record table's settings are saved in storeAllOptions and read back in
     * restoreAllOptions.
     */
    final static String RECORD_TABLE_SETTINGS = "table_settings";

    /**
     * getStorableKey combines this prefix with the frame title, so frames with different titles
     * keep separate stored options.
     */
    private static final String frameKeyPrefix = "Data Server RPT Frame";

    /**
     * Null until the first edit; editRecords creates it then and reuses it for every later edit.
     */
    private RPTVRecordEditorPanel recordEditor;
    /**
     * Next generated record number; createRecord uses it as both seed source and identifier, then
     * increments it, so ids run "0", "1", "2" and so on.
     */
    private long recordCounter = 0;

    BorderLayout layout_ = new BorderLayout();
    /**
     * Receives every event; each send method skips processing when this is null.
     */
    IRPTReport baseReport_;

    JPanel sendEventPanel_ = new JPanel();
    JButton sendEvent_ = new JButton();
    JPanel eventTypesPanel_ = new JPanel();
    /**
     * All seven event radio buttons share this group, so the wave and group options are
     * alternatives to the single-event kinds and only one kind can be chosen per send.
     */
    ButtonGroup eventTypes_ = new ButtonGroup();

    BorderLayout sendEventPanelLayout_ = new BorderLayout();
    JRadioButton addRecordEvent_ = new JRadioButton();
    JRadioButton removeRecordEvent_ = new JRadioButton();
    JRadioButton updateRecordEvent_ = new JRadioButton();
    JRadioButton moveRecordEvent_ = new JRadioButton();
    JPanel reportPanel_ = new JPanel(new BorderLayout());
    VSortedTable recordsTable_ = new VSortedTable();
    RecordTableModel recordsTableModel_ = new RecordTableModel();
    Border border1;
    GridBagLayout eventTypesPanelLayout_ = new GridBagLayout();
    JPanel multipleEventsPanel_ = new JPanel();
    /**
     * Supplies the event count for group and wave sends; it is set to reject negatives and to
     * allow four integer digits.
     */
    VNumEditField numEditField_ = new VNumEditField();
    JRadioButton groupEvent_ = new JRadioButton();
    JRadioButton waveOfAddingEvents_ = new JRadioButton();
    GridBagLayout multipleEventsPanelLayout_ = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel sentRecordsLabel = new JLabel();
    Border border2;
    JRadioButton flushEvent_ = new JRadioButton();

    /**
     * Any exception from initComponents is printed and not rethrown, so construction itself never
     * fails.
     */
    public RPTVFrame(IRPTReport baseReport) {
    	   try {
               this.baseReport_ = baseReport;
               initComponents();
    	       }catch(Exception e) {
    		   e.printStackTrace();
    	   }
    }

    /**
     * The table in a scroll pane fills the centre, its label sits at the top, and the south panel
     * holds the radio column, the multi-event box and the Send button.
     */
    private void initComponents() throws Exception {
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        border2 = BorderFactory.createEmptyBorder(5,5,0,5);
        getContentPane().setLayout(layout_);
        layout_.setHgap(5);
        layout_.setVgap(5);
        sendEventPanel_.setLayout(sendEventPanelLayout_);
        sendEvent_.setMnemonic('S');
        sendEvent_.setText("Send event");
        sendEvent_.addActionListener(
        	new java.awt.event.ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			sendEvent__actionPerformed(e);
        		}
            });
        eventTypesPanel_.setLayout(eventTypesPanelLayout_);
        // Starting with "Add record" selected means the group selection is non-null from the first
        // click of Send.
        addRecordEvent_.setSelected(true);
        addRecordEvent_.setText("\"Add record\" event");
        addRecordEvent_.setMnemonic('A');
        removeRecordEvent_.setText("\"Remove record\" event");
        removeRecordEvent_.setMnemonic('R');
        updateRecordEvent_.setText("\"Update record\" event");
        updateRecordEvent_.setMnemonic('U');
        moveRecordEvent_.setText("\"Move record\" event");
        moveRecordEvent_.setMnemonic('M');
        sendEventPanelLayout_.setHgap(5);
        sendEventPanelLayout_.setVgap(5);
        sendEventPanel_.setBorder(border1);
        VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
        recordsTable_.setModel(recordsTableModel_);
        recordsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        recordsTable_.setDataPresentationModeState(4, false);
        numEditField_.setAllowNegative(false);
        numEditField_.setIntegerDigits(4);
        // Fixes the field width at 40 pixels while keeping its default height.
        numEditField_.setPreferredSize(new Dimension(40, numEditField_.getPreferredSize().height));
        numEditField_.setHorizontalAlignment(SwingConstants.LEFT);
        groupEvent_.setText("\"Group\" event");
        groupEvent_.setMnemonic('G');
        waveOfAddingEvents_.setText("wave");
        waveOfAddingEvents_.setMnemonic('W');
        multipleEventsPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        multipleEventsPanel_.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), " Send \"Add record\" events: "));
        jLabel1.setDisplayedMnemonic('E');
        jLabel1.setLabelFor(numEditField_);
        jLabel1.setText("events send as:");
        sentRecordsLabel.setBorder(border2);
        sentRecordsLabel.setDisplayedMnemonic('T');
        sentRecordsLabel.setLabelFor(recordsTable_);
        sentRecordsLabel.setText("Sent Records Table:");
        flushEvent_.setText("\"Flush\" event");
        flushEvent_.setMnemonic('F');
        getContentPane().add(reportPanel_, BorderLayout.CENTER);
        getContentPane().add(sendEventPanel_, BorderLayout.SOUTH);
        sendEventPanel_.add(eventTypesPanel_, BorderLayout.CENTER);
        eventTypesPanel_.add(addRecordEvent_,
        	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        eventTypesPanel_.add(removeRecordEvent_,
        	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        eventTypesPanel_.add(updateRecordEvent_,
        	new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        eventTypesPanel_.add(moveRecordEvent_,
        	new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        eventTypesPanel_.add(flushEvent_,
        	new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // Grid column 2 spanning rows 0 to 2 places the multi-event box to the right of the first
        // three radio buttons.
        eventTypesPanel_.add(multipleEventsPanel_,
        	new GridBagConstraints(2, 0, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
	GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        multipleEventsPanel_.add(numEditField_);
        multipleEventsPanel_.add(jLabel1);
        multipleEventsPanel_.add(waveOfAddingEvents_);
        multipleEventsPanel_.add(groupEvent_);
        sendEventPanel_.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(sendEvent_);
        getContentPane().add(sentRecordsLabel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(recordsTable_);
        reportPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        reportPanel_.add(scrollPane);
        // Group membership, not panel placement, is what makes the buttons exclusive; a button
        // left out here could be selected alongside others.
        eventTypes_.add(addRecordEvent_);
        eventTypes_.add(updateRecordEvent_);
        eventTypes_.add(moveRecordEvent_);
        eventTypes_.add(removeRecordEvent_);
        eventTypes_.add(waveOfAddingEvents_);
        eventTypes_.add(groupEvent_);
        eventTypes_.add(flushEvent_);
    }

    void sendEvent__actionPerformed(ActionEvent e) {
        // The selected model row is read before the event is sent so it can be restored after the
        // table changes.
        int selectedRow = recordsTable_.getSelectedModelRow();
        if(eventTypes_.getSelection() != null) {
            if(eventTypes_.getSelection().equals(addRecordEvent_.getModel())) {
            sendAddRecordEvent();
            }else if(eventTypes_.getSelection().equals(moveRecordEvent_.getModel())) {
                sendMoveRecordEvent();
            }else if(eventTypes_.getSelection().equals(updateRecordEvent_.getModel())) {
                sendUpdateRecordEvent();
            }else if(eventTypes_.getSelection().equals(removeRecordEvent_.getModel())) {
                // Remove, group and wave may change many rows, so the model is told to hold back
                // per-row events and stopChanging fires a single data-changed event; add, move,
                // update and flush notify row by row.
                recordsTableModel_.startChanging();
                sendRemoveRecordEvent();
                recordsTableModel_.stopChanging();
            }else if(eventTypes_.getSelection().equals(groupEvent_.getModel())) {
                recordsTableModel_.startChanging();
                sendGroupRecordEvent();
                recordsTableModel_.stopChanging();
            }else if(eventTypes_.getSelection().equals(waveOfAddingEvents_.getModel())) {
                recordsTableModel_.startChanging();
                sendWaveAddRecordEvent();
                recordsTableModel_.stopChanging();
            }else if(eventTypes_.getSelection().equals(flushEvent_.getModel())) {
                sendFlushEvent();
            }
        }
        // Restores the earlier selection; if rows were removed and the old index is now past the
        // end, the last row is selected instead, e.g. row 7 selected and 5 rows left selects row
        // 4.
        if(selectedRow != -1) {
            if(selectedRow < recordsTable_.getRowCount()) {
                recordsTable_.setSelectedModelRows(new int[]{selectedRow});
            }else {
            	recordsTable_.setSelectedModelRows(new int[]{recordsTable_.getRowCount() - 1});
            }
        }
    }

    /**
     * Generates one insert event (no notifier, so the length argument only sets the unused
     * progress scale), sends it, then adds its new record to the table.
     */
    void sendAddRecordEvent() {
        IRPTReport report = baseReport_;
        if(report != null) {
            RPTRecordEvent recordEvent = (generateRecordEvents(1, null, 1))[0];
            report.processEvent(recordEvent);
            addRecordToTable(recordEvent.getNewRecord());
        }
    }

    void sendMoveRecordEvent() {
        // editRecords returns null when no row is selected or the dialog is not confirmed, and in
        // that case nothing is sent.
        final IRPTRecord[] movedRecords = (IRPTRecord[])editRecords("Change records", false);
        if(movedRecords == null) {
        	return;
        }
        RunnableProgressNotifier runnable = new RunnableProgressNotifier() {
        	@Override
            public void run() {
                IRPTReport report = baseReport_;
                if(report != null) {
                    int length = movedRecords.length;
                    // Each edited record is sent as EVENT_RECORD_MOVED and then replaces the row
                    // with the same identifier; an interrupt stops the loop before the next
                    // record.
                    for(int i = 0; !Thread.interrupted() && i < length; i++) {
                        // Progress is the share of records already handled, e.g. 20 records and i
                        // = 5 gives 25; the loop itself never reports 100.
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, i * 100 / length, "Moving record " + i + " from " + length));
                        report.processEvent(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_MOVED, movedRecords[i], false));
                        recordsTableModel_.replaceRecord(movedRecords[i]);
                    }
                }
        	}
        };
        if(movedRecords.length > PROGRESS_MIN_NUMBER_OF_ENTRIES) {
            VUtilityFunctions.executeAndWait(this, runnable, "Please, wait. Sending \"Move record\" events.");
        }else {
        	runnable.run();
        }
    }

    void sendUpdateRecordEvent() {
        // With isUpdate true the editor returns field updates rather than whole records, matching
        // this cast.
        final IRPTRecordUpdate[] records = (IRPTRecordUpdate[])editRecords("Change records", true);
        if(records == null) {
        	return;
        }
        RunnableProgressNotifier runnable = new RunnableProgressNotifier() {
        	@Override
        	public void run() {
                IRPTReport report = baseReport_;
                if(report != null) {
                    int num = records.length;
                    for(int i = 0; !Thread.interrupted() && i < num ; i++) {
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, i * 100 / num, "Updating record " + i + " from " + num));
                        report.processEvent(new RPTRecordEvent(this, records[i], false));
                        // The model merges the update into a copy of the stored record with the
                        // same identifier rather than storing the update object.
                        recordsTableModel_.updateRecord(records[i]);
                    }
                }
        	}
        };
        if(records.length > PROGRESS_MIN_NUMBER_OF_ENTRIES) {
        	VUtilityFunctions.executeAndWait(this, runnable, "Please, wait. Sending \"Update record\" events.");
        }else {
        	runnable.run();
        }
    }

    void sendRemoveRecordEvent() {
    	// The count is read on the calling thread and sizes the copy array; the runnable reads the
    	// selection again to get the row indexes.
    	final int numberOfRecords = recordsTable_.getSelectedModelRows().length;
        RunnableProgressNotifier runnable = new RunnableProgressNotifier() {
        	@Override
        	public void run() {
                IRPTReport report = baseReport_;
                if(report != null) {
                    int[] selectedRows = recordsTable_.getSelectedModelRows();
                    IRPTRecord[] records = new IRPTRecord[numberOfRecords];
                    for(int i=0; !Thread.interrupted() && i<records.length; i++) {
                    	// copy the selected records to a separate array because removing records from the table changes the selection
                        records[i] = recordsTableModel_.getRecord(selectedRows[i]);
                    }
                    for(int i=0; !Thread.interrupted() && i<records.length; i++) {
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, i * 100 / records.length, "Removing record " + i + " from " + records.length));
                        // Each record is sent as EVENT_RECORD_REMOVED and then removed from the
                        // model by record equality, not by identifier.
                        report.processEvent(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_REMOVED, records[i], false));
                        recordsTableModel_.removeRecord(records[i]);
                    }
                }
        	}
        };
        if(numberOfRecords > PROGRESS_MIN_NUMBER_OF_ENTRIES) {
        	VUtilityFunctions.executeAndWait(this, runnable, "Please, wait. Sending \"Remove record\" events.");
        }else {
        	runnable.run();
        }
    }

    void sendGroupRecordEvent() {
    	// Group and wave sends take their event count from the number field; 0 gives an empty
    	// group event or, for a wave, nothing sent.
    	final int numberOfEvents = (int)numEditField_.getLongValue();
        RunnableProgressNotifier runnable = new RunnableProgressNotifier() {
        	@Override
        	public void run() {
                IRPTReport report = baseReport_;
                // The progress scale has 2n+1 steps: n for generating events, one for the group
                // call and n for table inserts. With n = 4, length is 9, so generation reports 0,
                // 11, 22, 33 and the group call reports 5*100/9 = 55.
                int length = 2 * numberOfEvents + 1;
                RPTRecordEvent[] recordEvents = generateRecordEvents(numberOfEvents, this, length);
                RPTRecordEvent event;
                if(report != null) {
                    fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, (numberOfEvents+1) * 100 / length, "Processing group event"));
                    // All insert events go to the report in one RPTGroupEvent; the table is filled
                    // only afterwards. If the report is null, events are still generated but none
                    // are sent or shown.
                    report.processEvent(new RPTGroupEvent(this, recordEvents, false));
                    for(int i = 0; !Thread.interrupted() && i < recordEvents.length; i++) {
                        event = recordEvents[i];
                        // Table inserts continue the same scale, e.g. n = 4 reports 55, 66, 77, 88
                        // for i = 0 to 3.
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, (numberOfEvents+i+1) * 100 / length, "Add record " + i + " from " + recordEvents.length + "in view table"));
                        addRecordToTable(event.getNewRecord());
                    }
                }
        	}
        };
        if(numberOfEvents > PROGRESS_MIN_NUMBER_OF_ENTRIES) {
        	VUtilityFunctions.executeAndWait(this, runnable, "Please, wait. Sending a group of \"Add record\" events.");
        }else {
        	runnable.run();
        }
    }

    void sendWaveAddRecordEvent() {
    	final int numberOfRecordEvents = (int)numEditField_.getLongValue();
        RunnableProgressNotifier runnable = new RunnableProgressNotifier() {
        	@Override
        	public void run() {
                IRPTReport report = baseReport_;
                // The scale has 2n steps: generation fills the first half and sending the second,
                // e.g. n = 20 reports 0 to 47 while generating and 50 to 97 while sending.
                int length = 2 * numberOfRecordEvents;
                RPTRecordEvent[] events = generateRecordEvents(numberOfRecordEvents, this, length);
                // Unlike the group send, each event goes to the report separately and its record
                // is added right after. When n is 0 the length is 0, and this check keeps the
                // loop, which divides by it, from running.
                if(report != null && events.length > 0) {
                	for(int i=0; !Thread.interrupted() && i<events.length; i++) {
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, (events.length + i) * 100 / length, "Processing " + i + " event from " + events.length));
                		report.processEvent(events[i]);
                        addRecordToTable(events[i].getNewRecord());
                	}
                }
        	}
        };
        if(numberOfRecordEvents > PROGRESS_MIN_NUMBER_OF_ENTRIES) {
        	VUtilityFunctions.executeAndWait(this, runnable, "Please, wait. Sending wave of \"Add record\" events.");
        }else {
        	runnable.run();
        }
    }

    void sendFlushEvent() {
        IRPTReport report = baseReport_;
        if(report != null) {
            // The flush event goes to the report first, then every row is dropped from the table.
            report.processEvent(new RPTFlushEvent(this));
            recordsTableModel_.clear();
        }
    }

	/**
	 * @param isUpdate if true then will be create instance of IRPTRecordUpdate
	 * else will be create instance of IRPTRecord
	 */
	Object[] editRecords(String title, boolean isUpdate) {
		// The editor is created on first use and kept for later edits.
		if(recordEditor == null) {
			recordEditor = new RPTVRecordEditorPanel();
		}
		Object[] records = null;
        VOKCancelContainerDialog dialog;
		int[] rows = recordsTable_.getSelectedModelRows();
		// With no selected rows the method returns null before any dialog is shown.
		if(rows.length < 1) {
			return null;
		}
		IRPTRecord[] currentRecords = new IRPTRecord[rows.length];
		int length = currentRecords.length;
		// Records are collected in the order the selection reports its model rows and passed to
		// the editor together.
		for(int i = 0; i < length; i++) {
			currentRecords[i] = recordsTableModel_.getRecord(rows[i]);
		}
		dialog = new VOKCancelContainerDialog(title, recordEditor.getEditorComponent(currentRecords));
		// Only a result of OK reads the edited records; any other result returns null.
		if(dialog.showModal() == JOptionPane.OK_OPTION) {
			// The editor supplies updates or whole changed records depending on isUpdate; callers
			// cast the array to the matching element type.
			records = isUpdate ? (Object[]) recordEditor.getRecordUpdates() : (Object[]) recordEditor.getChangedRecords();
		}
		// The dialog is disposed on every result, including cancel.
		dialog.dispose();
		return records;
	}

	/**
	 * Builds eventsNum insert events, each with a fresh record from createRecord. The notifier is
	 * optional, and length is the progress denominator, so callers can reserve only part of the
	 * scale for generation, e.g. eventsNum 10 and length 20 reports 0 to 45.
	 */
	RPTRecordEvent[] generateRecordEvents(int eventsNum, RunnableProgressNotifier notifier, int length) {
		RPTRecordEvent[] recordEvents = new RPTRecordEvent[eventsNum];
		for(int i = 0; i < eventsNum; i++) {
			if(notifier != null) {
				notifier.fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, (i * 100) / length, "Generating " + i + " event from " + eventsNum));
			}
			recordEvents[i] = new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, createRecord(), false);
		}
		return recordEvents;
	}

    /**
     * Null records are ignored; the model replaces a row with the same identifier instead of
     * adding a duplicate.
     */
    void addRecordToTable(IRPTRecord record) {
        if(record != null) {
            recordsTableModel_.addRecord(record);
        }
    }

    /**
     * Removes the first row whose identifier equals this record's identifier; null records are
     * ignored.
     */
    void removeRecordFromTable(IRPTRecord record) {
        if(record != null) {
        	recordsTableModel_.removeRecord(record.getIdentifier());
        }
    }

	@Override
	public void storeAllOptions() {
		super.storeAllOptions();
		// Table column settings are saved after the superclass options under a fixed key inside
		// this frame's storable key.
		recordsTable_.storeSettings(RECORD_TABLE_SETTINGS);
	}

	@Override
	protected String getStorableKey() {
		// For a frame titled "Sim" the key is "Data Server RPT Frame_Sim_" followed by the
		// superclass key.
		return frameKeyPrefix + "_" + getTitle() + "_" + super.getStorableKey();
	}
	
	@Override
	public void restoreAllOptions() {
		super.restoreAllOptions();
		recordsTable_.restoreSettings(RECORD_TABLE_SETTINGS);
	}

	/**
	 * Creates a record.  Used only internaly by the generate record method.
	 *
	 * @return  the created record
	 */
	protected IRPTRecord createRecord() {
		// The seed is counter times 1000, e.g. counter 3 seeds 3000, so each counter value always
		// gets the same Random sequence. The identifier is the counter's value before the
		// post-increment.
		return RPTSimulatorAppInitializer.createRecord(
			new Random((recordCounter*1000)),
			String.valueOf(recordCounter++));
	}
	
    /**
     * Table model over the sent records. Column 0 shows the identifier, and each later column
     * shows one field from the default tree metadata; the changing flag lets batch callers
     * suppress per-row events.
     */
    static class RecordTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		final static String RECORD_ID_COLUMN_NAME = "Record Id";
        
        /**
         * Holds IRPTRecord instances in display order; every access locks on the list itself.
         */
        private ArrayList records  = new ArrayList();
        private Object[] columnIds;
        /**
         * While true, the mutators skip row-level events; stopChanging clears it and fires one
         * full-table event.
         */
        private boolean changing = false;

        public RecordTableModel() {
        	// Column ids are fixed when the model is built, so records with other fields only show
        	// those among these ids.
        	columnIds = RPTTreeElementSpec.getDefaultTreeMetaData().getFieldsMetaData().getAllFieldIds();
        }

		public void clear() {
			synchronized(records) {
                if(records.size() > 0) {
                    // Deleted rows span 0 to size-1, e.g. 5 rows fires rows 0 to 4; unlike other
                    // mutators, clear fires even while changing is set.
                    int max = Math.max(0, records.size() - 1);
                    records.clear();
                    fireTableRowsDeleted(0, max);
                }
            }
		}

        public void addRecord(IRPTRecord record) {
            synchronized(records) {
                // Works as an upsert by identifier: an existing row is overwritten in place,
                // otherwise the record is appended. The lookup is a linear scan.
                int index = indexOfIdentifier(record.getIdentifier());
                if(index >= 0) {
                    records.set(index, record);
                    if(!changing) {
                    	fireTableRowsUpdated(index, index);
                    }
                }else {
                	records.add(record);
            		if(!changing) {
            			// After the append the new row is the last one, at index size-1.
            			fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
            		}
                }
            }
        }

        public void removeRecord(int index) {
            synchronized(records) {
                // An index out of range makes ArrayList.remove throw; the deleted-row event is
                // fired outside the lock.
                records.remove(index);
            }
            if(!changing) {
            	fireTableRowsDeleted(index, index);
            }
        }

        public void removeRecord(IRPTRecord recordToRemove) {
        	synchronized(records) {
        		// Lookup uses the record's equals, not its identifier; a record not in the list is
        		// ignored.
        		int index = records.indexOf(recordToRemove);
                if(index >= 0) {
                    records.remove(index);
                    if(!changing) {
                    	fireTableRowsDeleted(index, index);
                    }
                }
            }
        }
        
        public void removeRecord(Object identifier) {
        	synchronized(records) {
        		int index = 0;
        		// index follows the iterator position, so the event names the removed row; only
        		// the first match is removed.
        		for(Iterator iter = records.iterator(); iter.hasNext(); index++) {
        			if(((IRPTRecord)iter.next()).getIdentifier().equals(identifier)) {
        				iter.remove();
        		        if(!changing) {
        		        	fireTableRowsDeleted(index, index);
        		        }
        		        break;
        			}
        		}
            }
        }
        
        public void startChanging() {
        	changing = true;
        }
        
        public void stopChanging() {
        	changing = false;
        	fireTableDataChanged();
        }

        /**
         * Throws for an index outside 0 to size-1, as ArrayList.get does.
         */
        public IRPTRecord getRecord(int index) {
            synchronized(records) {
            	return (IRPTRecord)records.get(index);
            }
        }

        public void updateRecord(IRPTRecordUpdate update) {
            synchronized(records) {
                int index = indexOfIdentifier(update.getIdentifier());
                if(index >= 0) {
                    // The stored record is copied into an RPTDefaultRecord and the update is
                    // applied to the copy, which then replaces the row; an unknown identifier is
                    // ignored.
                    RPTDefaultRecord record = new RPTDefaultRecord((IRPTRecord)records.get(index));
                    record.updateFieldValues(update);
                    records.set(index, record);
                    if(!changing) {
                    	fireTableRowsUpdated(index, index);
                    }
                }
            }
        }

        public void replaceRecord(IRPTRecord replacedRecord) {
            synchronized(records) {
                // Rows are matched by identifier, so a moved record must keep its identifier to
                // replace its row; otherwise nothing changes.
                int index = indexOfIdentifier(replacedRecord.getIdentifier());
                if(index >= 0) {
                    records.set(index, replacedRecord);
                    if(!changing) {
                    	fireTableRowsUpdated(index, index);
                    }
                }
            }
        }

        /**
         * Returns the first row whose identifier equals the given one, or -1. equals is called on
         * each stored identifier, so stored records need non-null identifiers.
         */
        private int indexOfIdentifier(Object identifier) {
        	synchronized(records) {
                int index = -1;
                int n = records.size();
                for(int i = 0; i < n; i++) {
                    if( ((IRPTRecord)records.get(i)).getIdentifier().equals(identifier)) {
                        index = i;
                        break;
                    }
                }
                return index;
            }
        }

        @Override
        public int getRowCount() {
            synchronized (records) {
                return records.size();
            }
        }

        @Override
        public int getColumnCount() {
            // One extra column comes before the field columns for the record identifier.
            return columnIds.length+1;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Later columns shift by one, e.g. column 1 shows columnIds[0].
            return columnIndex == 0 ? RECORD_ID_COLUMN_NAME : String.valueOf(columnIds[columnIndex-1]);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            IRPTRecord record = getRecord(rowIndex);
            if(columnIndex == 0) {
            	return record.getIdentifier();
            }else {
                Object fieldId = columnIds[columnIndex-1];
                // A field missing from this record's context gives an empty cell.
                int fieldIndex = record.getRecordContext().getFieldIndex(fieldId);
                if (fieldIndex < 0) {
                	return null;
                }
                int type = record.getRecordContext().getFieldTypeAt(fieldIndex);
                Value value = new Value(type);
                // Each cell is wrapped in a Value of the field's type, filled from the numeric
                // accessor when the type allows a numeric form and from the string accessor
                // otherwise.
                if (Value.canHaveNumericRepresentation(type)) {
                    value.setValue(record.getNumericFieldValueAt(fieldIndex));
                }else {
                    value.setValue(record.getStringFieldValueAt(fieldIndex));
                }
                return value;
            }
        }
   }
}
