/*
 * Static helpers for the report view layer. They create views and their server reports from specs
 * or resources, check and correct spec structure with dialogs, and save specs. They also cover
 * permission checks, menus, query choice, alerts and small Swing and string conversions. Report
 * events reach the AWT event dispatch thread through processInEventDispatchThread, which keeps a
 * count and a weight of queued events under eventLock. When the weight passes maxAWTQueueSize, the
 * calling buffer starts accumulating events or a non-EDT caller waits; when the count drains to
 * zero, flushBuffers serves the registered buffers in round-robin order. View creation checks and
 * corrects the spec, optionally runs the wizard, builds the view without sources and attaches the
 * created reports later from a background thread.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTSpecCorrectionProblem;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.RPTSecurityException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.buffered.IRPTBuffer;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.edit.view.RPTQueryEditorRegistry;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.permissions.RPTAttachReportToPermission;
import com.zalrizo.report.permissions.RPTEditReportStructurePermission;
import com.zalrizo.report.permissions.RPTHiddenReportManagerPermission;
import com.zalrizo.report.permissions.RPTModifyReportSourcesPermission;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.grouping.IRPTSpecDrivenGrouper;
import com.zalrizo.report.tree.grouping.RPTRecordFieldGrouperMetaData;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerSourceActions;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewCompositionSpec;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.IRPTViewSpecCorrectable;
import com.zalrizo.report.view.IRPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.RPTViewSpecCorrectionException;
import com.zalrizo.report.view.RPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.config.IRPTViewSpecResourcesInfo;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecLoader;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.container.xml.RPTXmlViewContainerViewSpecToStringConverter;
import com.zalrizo.report.view.framework.dialogs.RPTVViewPropertyEditorDialog;
import com.zalrizo.report.view.framework.wizards.RPTVCreateReportAndViewWizard;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.alert.RPTViewAlertSettings;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.report.view.util.correction.RPTVSolvedProblemsPanel;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldDefinition;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.report.view.util.fields.RPTFieldDefinitionList;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChart;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.INamed;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.backup.IResourceBackupVersion;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.framework.ToolbarsMenuHandler;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.menu.IMenuProvider;
import com.zalrizo.view.menu.IToolbarMenuProvider;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Array;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * All members are static and the private constructor below blocks instantiation. The shared
 * mutable state sits in static fields: the event counters and tuning values, the registered buffer
 * list with its round-robin index, and one record value filler used under its own monitor.
 */
public class RPTVUtilityFunctions {

	/**
	 * Public and mutable, so changing it affects every later call of the overloads that take no
	 * reuse flag: loadView, createView and createViewAndReportFromSpec. The short overload of
	 * createViewAndReportFromFile passes true instead of reading this field.
	 */
	public static boolean DEFAULT_REUSE_CREATED_REPORTS = true;

	private static final String VERSION_PREFIX = "Version ";
	/**
	 * Prefix and SimpleDateFormat pattern used by resourceVersionToString; hh together with a
	 * gives a 12-hour clock followed by an AM or PM marker.
	 */
	private static final String TIMESTAMP_FORMAT = "MM.dd.yyyy hh:mm:ss a";

	/**
	 * Used alone as the dialog title, or as the suffix after the view name; see
	 * buildEditPropertiesTitle.
	 */
	private static final String EDIT_PROPERTIES_TITLE = "Edit Properties";

	protected static final String TOOLBARS_MENU_NAME = "Toolbars";

	private RPTVUtilityFunctions() {
	}

    /**
     * Delegates unchanged to UtilityFunctions.buildFieldsMetaDataSubset with the same two
     * arguments.
     */
    public static IFieldsMetaData buildFieldsMetaDataSubset( IFieldsMetaData fieldsMetaData, Object[] keptFieldIdentifiers )
		{
    	return UtilityFunctions.buildFieldsMetaDataSubset( fieldsMetaData, keptFieldIdentifiers );
		}

	/**
	 * Builds one editable metadata for each custom field info whose definition type is null or
	 * known to fieldDefinitionList, then copies its attributes and its valid values with their
	 * descriptions. Entries with an unknown type are logged and skipped, so the result can be
	 * shorter than the input, and its order follows the kept entries. A definition that returns
	 * null metadata aborts the whole call with IllegalStateException.
	 */
	public static IFieldMetaData[] createCustomFieldMetaDatas(IRPTCustomFieldInfo[] customFieldsInfo,
            RPTFieldDefinitionList fieldDefinitionList)
    {
		ArrayList<IFieldMetaData> fieldMetaDataList = new ArrayList<IFieldMetaData>();
		
		for (int dataIdx = 0; dataIdx < customFieldsInfo.length; dataIdx++) {
			String type = customFieldsInfo[dataIdx].getDefinitionType();
			if(type == null || fieldDefinitionList.isTypeDefined(type)) {
				IRPTCustomFieldDefinition fieldDefinition = fieldDefinitionList.getDefinition(type);
				
				IEditableFieldMetaData fieldMetaData = fieldDefinition.createBaseFieldMetaData(customFieldsInfo[dataIdx].getIdentifier());
				if (fieldMetaData == null)
					throw new IllegalStateException("Field metadata was not instantiated by class " + fieldDefinition.getClass());
				
				// setting attributes
				String[] attrNames = customFieldsInfo[dataIdx].getAttributeNames();
				// Every attribute name reported by the info is copied with its value, so the new
				// metadata carries the same attribute set as the info.
				for(int i=0; i<attrNames.length; i++) {
					fieldMetaData.setAttribute(attrNames[i], customFieldsInfo[dataIdx].getAttribute(attrNames[i]));
				}
				
				// setting allowed values
				if(fieldMetaData instanceof IEditableFieldMetaData) {
					Object[] allowedValues = customFieldsInfo[dataIdx].getValidValues();
					// A null valid-values array leaves the field free-valued; otherwise each value
					// is added together with the description the info gives for it.
					if(allowedValues!=null) {
						for(int i=0; i<allowedValues.length; i++) {
							fieldMetaData.addValueInfo(allowedValues[i], customFieldsInfo[dataIdx].getValueDescription(allowedValues[i]));
						}
					}
				}
				
				fieldMetaDataList.add(fieldMetaData);
			}
			else {
				GlobalSystem.getLogFacility().error().write("Type " + type +
						" is unknown for custom local field " + customFieldsInfo[dataIdx].getIdentifier());
			}
		}
		return fieldMetaDataList.toArray(new IFieldMetaData[fieldMetaDataList.size()]);		
    }
	
	/**
	 * Gets identifier of numeric fields in given metadata excluding
	 * the fields with assigned allowed values.
	 * 
	 * @return identifiers of numeric fields with free values
	 */
	public static Object[] getIdentifiersOfNumericFields(IFieldsMetaData fieldsMetaData)
	{
		Object[] allFieldsIdentifiers = fieldsMetaData.getAllFieldIds();
		ArrayList identsList= new ArrayList(allFieldsIdentifiers.length);
		for(int i=0; i<allFieldsIdentifiers.length; i++){
			IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(allFieldsIdentifiers[i]);
			// Example: an integer field without a value list is kept, while an integer field
			// restricted to allowed values and a text field are both dropped.
			if( Value.isTypeNumeric(fieldMetaData.getType()) &&
					( ! fieldMetaData.hasOnlyAllowedValues() ) ){
				identsList.add(allFieldsIdentifiers[i]);
			}
		}
		return identsList.toArray();
	}
	
	/**
	 * Monitor for unprocessedEventCount and unprocessedEventWeight. startBufferingIfAwtFull waits
	 * on it, and the EDT worker notifies on it when the count reaches zero.
	 */
	private static final Object eventLock = new Object(); // lock for events queue processing
	// Guarded by AWTEventsLock_
	private static int unprocessedEventCount = 0;
	/**
	 * Sum of RPTEvent.getWeight() over events handed to invokeLater but not yet finished. Each
	 * event adds its weight before it is queued and subtracts it in the worker's finally block.
	 */
	private static int unprocessedEventWeight = 0;

	// Weight of the events in AWT queue above which the events will be
	// accumulated in buffers for subsequent insertion into AWT queue.
	// Guarded by AWTEventsLock_
	private static int maxAWTQueueSize = 100;
	// Max number of accumulated events to be flushed in AWT queue at once.
	private static int maxFlushLimit = maxAWTQueueSize/3;
	// Base of timeout to wait till AWT queue can serves new event.
	private static int awtWaitDelay = 500;
  /**
   * When true, an overloaded queue makes a calling buffer start buffering; when false, callers
   * fall back to waiting. maxFlushLimit above is computed once at class initialization as 100 / 3
   * = 33, and setMaxAWTQueueSize does not update it.
   */
  private static boolean shouldCoalesce = true;

  // Guarded by registeredBuffers
  private static final List<IRPTBuffer> registeredBuffers = new ArrayList<IRPTBuffer>();
  /**
   * Index of the registered buffer that flushBuffers inspects first. It is guarded by the
   * registeredBuffers monitor and reset to 0 when the list has shrunk below it.
   */
  private static int bufferToFlushNext = 0;

  /**
   * Read once at class initialization from the system property named after the simple class name
   * plus .EnableCoalescingLogging, e.g. -DRPTVUtilityFunctions.EnableCoalescingLogging=true.
   */
  private static boolean coalescingLogEnabled = Boolean.getBoolean(RPTVUtilityFunctions.class.getSimpleName() + ".EnableCoalescingLogging");

  /**
   * Adds a buffer to the round-robin flush list; a buffer that is already registered is not added
   * twice, so it is served at most once per cycle.
   */
  protected static void registerBuffer(IRPTBuffer buffer) {
    synchronized (registeredBuffers) {
      if (!registeredBuffers.contains(buffer)) {
        registeredBuffers.add(buffer);
      }
    }
  }

  /**
   * Removing a buffer shifts the later buffers down by one index; flushBuffers bounds
   * bufferToFlushNext against the new size before using it.
   */
  protected static void unregisterBuffer(IRPTBuffer buffer) {
    synchronized (registeredBuffers) {
      registeredBuffers.remove(buffer);
    }
  }

  /**
   * Entry point for callers that are not buffers. A null caller means an overloaded queue is
   * handled by waiting, never by buffering.
   */
  public static void processInEventDispatchThread(final IRPTEventListener listener, final RPTEvent event) {
    processInEventDispatchThread(listener, event, null);
 }

  /**
   * Callers test coalescingLogEnabled before calling; the assert fires only when assertions are
   * enabled and the flag is off.
   */
  private static void logBufferDebug(String message) {
    assert(coalescingLogEnabled);
    GlobalSystem.getLogFacility().debug().write("EDTBuffer", message);
  }

  /**
	 * Events are processed with the aim to execute them in EDT of the
	 * application AWT (except for exceptional cases).
	 * 
	 * @param listener The listener that will process the event.
	 * @param event The only event to pass to listener
	 * @param caller The buffer, which is request to process the event
	 */
  protected static void processInEventDispatchThread(final IRPTEventListener listener, final RPTEvent event, IRPTBuffer caller) {

    // The overload check runs before this event's own weight is added, so the event that crosses
    // the limit is still queued normally and only later calls see the overload. Example with the
    // default limit 100: pending weight 95 plus an event of weight 10 gives 105, and the next call
    // then buffers or waits.
    synchronized (eventLock) {
      if (unprocessedEventWeight > maxAWTQueueSize) {
        startBufferingIfAwtFull(caller);
      }
      unprocessedEventCount += 1;
      unprocessedEventWeight += event.getWeight();
    }

    // Volatile event data is cloned, so the listener gets a stable copy.
    final RPTEvent eventToProcess = event.isEventDataVolatile() ? (RPTEvent) event.clone() : event;

    // Runs on the EDT. The counters are decremented in the finally block below, which runs whether
    // the listener returns normally or throws a RuntimeException.
    Runnable worker = new Runnable() {
      public void run() {

        if(GlobalSystem.isUninitializing()) {
          // The system is being uninitialized, no need to process the event.
          return;
        }

        try {
          listener.processEvent(eventToProcess);
        } catch (RuntimeException e) {
          // protect this thread from runtime exceptions from the listener

          String exceptionString;
          // Converting the exception can itself fail; a fixed placeholder text keeps the logging
          // path from throwing on the EDT.
          try {
            exceptionString = UtilityFunctions.exceptionToString(e);
          } catch (RuntimeException ignore) {
            exceptionString = "<cannot convert exception to string>";
          }
          String sourceMessage = "";
          // Only sources implementing INamed add their name, for example from "Orders"; other
          // sources are logged without a source part.
          if (eventToProcess.getSource() instanceof INamed) {
            sourceMessage = " from \"" + ((INamed)eventToProcess.getSource()).getName() + "\"";
          }

          // The log entry joins the message, the event rendered by toString(2), a newline and the
          // exception text.
          GlobalSystem.getLogFacility().error().write(
            "Error happened during processing event" + sourceMessage + ":",
            eventToProcess.toString(2), '\n', exceptionString
          );
        } finally {
          // Flushing is decided while eventLock is held but performed after it is released, so
          // flushBuffers runs here holding only the registeredBuffers monitor.
          boolean doFlushing = false;
          synchronized (eventLock) {
            unprocessedEventCount -= 1;
            unprocessedEventWeight -= eventToProcess.getWeight();

            // A zero count means none of these events is waiting in the AWT queue: threads waiting
            // in startBufferingIfAwtFull are woken, and buffered events get their turn.
            if (unprocessedEventCount == 0) {
              // Notify that AWT is empty and it can contain new events.
              eventLock.notifyAll();
              doFlushing = true;
            }
          }
          if (doFlushing) {
            flushBuffers();
          }
        }
      }
    };

    // invokeLater returns at once, so the caller never waits for the listener; a caller can only
    // be held up inside startBufferingIfAwtFull.
    SwingUtilities.invokeLater(worker);
	}

	/**
	 * Called when the AWT queue is overloaded. If a buffer is given and coalescing is on,
	 * the buffer starts accumulating the events; otherwise a thread other than EDT waits
	 * for a time depending on the weight of the unprocessed events.
	 *
	 * @param buffer buffer to start buffering the events, may be <code>null</code>
	 */
	@GuardedBy(value = "AWTEventsLock_")
	private static void startBufferingIfAwtFull(IRPTBuffer buffer)
	{
			// Runs with eventLock held by processInEventDispatchThread, which wait() requires.
			// Waiting releases the lock, so the EDT worker can decrement the counters and call
			// notifyAll.
			try {
			
			// AWT queue is full
      if (buffer != null && shouldCoalesce) {
        // Start buffering; the buffer is flushed once the AWT queue is empty again
        if (coalescingLogEnabled) {
          logBufferDebug("AWTisFULL:   buffer.isBuffering() = " + buffer.isBuffering() + "; bufferIndex = " + registeredBuffers.indexOf(buffer));
        }
        // startBuffering is called only when the buffer is not already buffering; a buffer that is
        // already buffering keeps its state.
        if (!buffer.isBuffering()) {
				buffer.startBuffering();
			}
      }
			// no pause in EDT
      else if (!SwingUtilities.isEventDispatchThread()) {
				// We have to await events processing on AWT queue side
				int waitingDelay = (int)(getAWTWaitDelay() * Math.log(unprocessedEventWeight));
				// The delay grows with the natural log of the pending weight. With the default
				// base of 500 ms and a weight of 150, 500 * ln(150) ≈ 2505 ms; weights of 1 or
				// less give 0 and no wait. The wait ends early when the worker calls notifyAll or
				// the thread is interrupted, and the interrupt is caught below.
				if (waitingDelay > 0) {
                    eventLock.wait(waitingDelay);
                }
			}
			}
		catch (InterruptedException e) {
			}
		}

	/**
	 * Flushes data from registered buffers 
	 * into selected listeners in order retaining
	 * fairness of serving all registered buffers.
	 */
	private static void flushBuffers() {
		// Holds the registeredBuffers monitor for the whole pass, so registering or unregistering
		// waits until the pass ends.
		synchronized (registeredBuffers) {

			if (registeredBuffers.size() > 0 ) {
				
				// Keeps the start index valid after buffers were unregistered. Example: a next
				// index of 3 with only 2 buffers left restarts at 0.
				if( bufferToFlushNext > registeredBuffers.size()-1 ){
					bufferToFlushNext = 0;
				}
				int currentBuffer = bufferToFlushNext;

				boolean flushWasPerformed = false;
        if (coalescingLogEnabled) {
          logBufferDebug("flush_before:  EventsWeight_= " + unprocessedEventWeight + "; EventsCount_= " + unprocessedEventCount +
                         "; currentBuffer = " + currentBuffer + "; bufferToFlushNext_ = " + bufferToFlushNext);
        }
				// Walks at most one full circle starting at bufferToFlushNext and stops after the
				// first buffer that actually flushed events. Buffers that are buffering but empty
				// are only told to stop buffering. Example with three buffers and start 1: buffer
				// 1 is idle, buffer 2 flushes up to maxFlushLimit events, and the loop ends with
				// currentBuffer wrapped to 0, which becomes the next start.
				do {
					IRPTBuffer buffer = registeredBuffers.get(currentBuffer);
					
					if(buffer.isBuffering()) {
						if(buffer.isEmpty()) {
							buffer.flushAndStopBuffering();
						}
						else {
							// Passes maxFlushLimit, 33 by default, as the cap for this buffer's
							// flush and marks the pass as done.
							buffer.flushAndStopBuffering(maxFlushLimit);
							flushWasPerformed = true;
						}
					}

					currentBuffer += 1;
					
					// wrap around to the first buffer
          if (currentBuffer > registeredBuffers.size()-1) {
						currentBuffer = 0;
					}
				} while ( !flushWasPerformed && currentBuffer != bufferToFlushNext );
        if (coalescingLogEnabled) {
          logBufferDebug("flush_after:  EventsWeight_= " + unprocessedEventWeight + "; EventsCount_= " + unprocessedEventCount +
                         "; currentBuffer = " + currentBuffer + "; bufferToFlushNext_ = " + bufferToFlushNext);
        }
				// Storing the position after the flushed buffer rotates service, so one busy
				// buffer cannot take every drain turn while the others keep accumulating.
				bufferToFlushNext = currentBuffer;
			}
		}
	}

	// Hooks up the context menu handler and the delegating action and input maps
	// of a component in the same way.
	public static void installMenuAndActions(JComponent component, MouseListener contextMenuHandler,
										  ActionMap actionMap, InputMap ancInputMap)
	{
		// A null handler skips the mouse hookup, but the action and input maps are still
		// installed.
		if(contextMenuHandler != null)
			component.addMouseListener(contextMenuHandler);

		installDelegatingMaps(component, actionMap, ancInputMap);
	}

	/**
	 * Same as the MouseListener variant, except that the popup activator attaches itself to the
	 * component through addTo.
	 */
	public static void installMenuAndActions(JComponent component, PopupMenuActivator contextMenuHandler,
											 ActionMap actionMap, InputMap ancInputMap)
	{
		if(contextMenuHandler != null)
			contextMenuHandler.addTo(component);

		installDelegatingMaps(component, actionMap, ancInputMap);
	}

	private static void installDelegatingMaps(JComponent component,
											  ActionMap actionMap, InputMap ancInputMap)
	{
		// Components that are not focusable, and calls missing either map, keep their own maps
		// unchanged.
		if(component.isFocusable()) {
			if(actionMap != null && ancInputMap != null) {
				// Wraps the component's current action map together with the given one in a
				// delegator; the WHEN_FOCUSED input map is wrapped the same way with ancInputMap.
				component.setActionMap(new RPTActionMapDelegator(actionMap, component.getActionMap()));
                component.setInputMap(JComponent.WHEN_FOCUSED, new RPTInputMapDelegator(ancInputMap, component.getInputMap(JComponent.WHEN_FOCUSED)));
			}
		}
	}

	public static IRPTView loadView(String viewSpecResourceName)
		throws RPTException
	{
		return loadView(viewSpecResourceName, DEFAULT_REUSE_CREATED_REPORTS);
	}

	/**
	 * Loads the spec through RPTViewSpecLoader and creates its reports and the view synchronously,
	 * unlike the From* methods that defer report creation to a background thread.
	 */
	public static IRPTView loadView(String viewSpecResourceName, boolean reuseCreatedReports)
		throws RPTException
	{
		return createView(loadViewSpec(viewSpecResourceName), reuseCreatedReports);
	}

	public static IRPTView createView(IRPTViewSpec viewSpec)
		throws RPTException
	{
		return createView(viewSpec, DEFAULT_REUSE_CREATED_REPORTS);
	}

	/**
	 * Replaces each source reference that carries report info with a reference to the created
	 * report that keeps the same state query. It then writes the array back into the spec and lets
	 * RPTViewFactory build the view. References without report info stay untouched. Report
	 * creation runs on the calling thread and any RPTException propagates to the caller.
	 */
	public static IRPTView createView(IRPTViewSpec viewSpec, boolean reuseCreatedReports)
		throws RPTException
	{
    IRPTReportReference[] refs = viewSpec.getSourceReportReferences();
		if(refs != null) {
			for(int i=0; i!=refs.length; i++) {
				if(refs[i].getReportInfo() != null) {
					IRPTReport report = RPTUtilityFunctions.createReport(refs[i].getManagersReportIsRegisteredWith(), 
                        refs[i].getReportInfo(), reuseCreatedReports); 
					// The array obtained from the spec is modified in place before
					// setSourceReportReferences stores it back.
					refs[i] = new RPTReportReference(report, refs[i].getStateQuery());
          }
			}
			viewSpec.setSourceReportReferences(refs);
		}

		return RPTViewFactory.getInstance().createView(viewSpec);
	}

  public static IRPTView createViewAndReportFromSpec(Frame frame, IRPTViewSpec spec, boolean showWizard) {
    return createViewAndReportFromSpec(frame, spec, showWizard, DEFAULT_REUSE_CREATED_REPORTS);
  }

	/**
	 * Returns null when correction fails or is declined, or when the wizard is cancelled.
	 * Otherwise the view is returned at once, and its reports are attached later on a background
	 * thread.
	 */
	public static IRPTView createViewAndReportFromSpec(Frame frame, IRPTViewSpec viewSpec, 
		boolean showWizard, boolean reuseCreatedReports) {

		IRPTViewSpec correctedViewSpec = checkAndCorrectViewSpec(frame, viewSpec);

		if(showWizard && correctedViewSpec != null) {
			correctedViewSpec = showCreateReportAndViewWizard(frame, correctedViewSpec);
    }

		if(correctedViewSpec == null)
			return null;

		return createViewWithDeferredReports(frame, correctedViewSpec, reuseCreatedReports);
	}

	/**
	 * Warns that saving would drop the reference to the unavailable server report. When
	 * canAvoidSaving is true only Yes and No are offered; otherwise Cancel is added. Closing the
	 * dialog counts as No, so the result is YES_OPTION, NO_OPTION or CANCEL_OPTION.
	 */
	private static int confirmSaveWithUnavailableReport(Component parentComponent, String viewName,
		IRPTReportReference reportReference, boolean canAvoidSaving) {
		
		String message = "Server report \"" + reportReference.getReportName() + "\" ";
		if(viewName != null)
			message += "for view \"" + viewName + "\" ";
		message += "is currently unavailable due to a system problem.\n" +
			"Saving view now would result in loosing a reference to server report resource.\n" +
			"Proceed anyway?";

		int answer = JOptionPane.showConfirmDialog(parentComponent, message, "Warning", canAvoidSaving ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if(answer == JOptionPane.CLOSED_OPTION)
			answer = JOptionPane.NO_OPTION;

		return answer;
	}

	public static void saveView(Component parentComponent, IRPTView view, String viewSpecResourceName)
		throws RPTException
	{
		saveView(parentComponent, view, viewSpecResourceName, false, true);
	}

	/**
	 * Order matters: a view that remembers a recent selection stores it before getViewSpec is
	 * read, so the saved spec includes that selection.
	 */
	public static void saveView(Component parentComponent, IRPTView view, String viewSpecResourceName, boolean allowOverwriting, boolean allowBackup)
        throws RPTException
    {
		if(view instanceof IRPTRecentSelectionProvider)
			((IRPTRecentSelectionProvider)view).storeRecentSelection();

		saveViewSpec(parentComponent, view.getViewSpec(), viewSpecResourceName, allowOverwriting, allowBackup);
	}

    /**
     * Same as the resource-name variant, but the target is described by a resources info object
     * that is passed on to the loader.
     */
    public static void saveView(Component parentComponent, IRPTView view, IRPTViewSpecResourcesInfo viewResourcesInfo, boolean allowOverwriting, boolean allowBackup)
        throws RPTException
    {
        if(view instanceof IRPTRecentSelectionProvider) {
            ((IRPTRecentSelectionProvider)view).storeRecentSelection();
        }

        saveViewSpec(parentComponent, view.getViewSpec(), viewResourcesInfo, allowOverwriting, allowBackup);
    }

	public static void saveViewSpec(Component parentComponent, IRPTViewSpec viewSpec, String viewSpecResourceName)
		throws RPTException
	{
		saveViewSpec(parentComponent, viewSpec, viewSpecResourceName, false, true);
	}

	/**
	 * Saves unless the user answered No to the unavailable-report warning. Yes saves, and so does
	 * CLOSED_OPTION, which is returned when no warning was needed.
	 */
	public static void saveViewSpec(Component parentComponent, IRPTViewSpec viewSpec, String viewSpecResourceName, boolean allowOverwriting, boolean allowBackup)
		throws RPTException
	{
		if(checkUnavailableReportSpecs(parentComponent, viewSpec, true) != JOptionPane.NO_OPTION)
			RPTViewSpecLoader.getInstance().saveViewSpec(viewSpec, viewSpecResourceName, allowOverwriting, allowBackup);
	}

    public static void saveViewSpec(Component parentComponent, IRPTViewSpec viewSpec, IRPTViewSpecResourcesInfo viewResourcesInfo, boolean allowOverwriting, boolean allowBackup)
        throws RPTException
    {
        if (checkUnavailableReportSpecs(parentComponent, viewSpec, true) != JOptionPane.NO_OPTION) {
            RPTViewSpecLoader.getInstance().saveViewSpec(viewSpec, viewResourcesInfo, allowOverwriting, allowBackup);
        }
    }

	/**
	 * Skips the unavailable-report dialog entirely, so it needs no parent component and never asks
	 * the user.
	 */
	public static void saveViewSpecWithoutSourcesChecking(IRPTViewSpec viewSpec, String viewSpecResourceName)
		throws RPTException
	{
		saveViewSpecWithoutSourcesChecking(viewSpec, viewSpecResourceName, false, true);
	}

	public static void saveViewSpecWithoutSourcesChecking(IRPTViewSpec viewSpec, String viewSpecResourceName, boolean allowOverwriting, boolean allowBackup)
		throws RPTException
	{
		RPTViewSpecLoader.getInstance().saveViewSpec(viewSpec, viewSpecResourceName, allowOverwriting, allowBackup);
	}

	public static IRPTViewSpec loadViewSpec(String viewSpecResourceName)
		throws RPTException
	{
		return RPTViewSpecLoader.getInstance().loadViewSpec(viewSpecResourceName);
	}

	/**
	 * Returns the spec together with a second string from the loader; createViewSpecFromFile uses
	 * that string as the resolved file name in its error message.
	 */
	public static Pair<IRPTViewSpec, String> loadViewSpec(String viewSpecResourceName, IDataResourceLoader loader) throws RPTException {
		return RPTViewSpecLoader.getInstance().loadViewSpec(viewSpecResourceName, loader);
	}

	/**
	 * Returns true only when the user presses the Correct button; Cancel or closing the dialog
	 * returns false, and callers then drop the object they were creating.
	 */
	public static boolean showSpecCorrectionResult(Frame frame, String title, String subject, IRPTSpecCorrectionProblem[] solvedProblems) {
		// showing dialog explaining how problems were solved
		int result = VErrorDetailsDialog.showMessage(
			frame, title, subject, VErrorDetailsDialog.OK_CANCEL_OPTION,
			VErrorDetailsDialog.WARNING_MESSAGE, new RPTVSolvedProblemsPanel(solvedProblems), "Correct");
		if (result == VErrorDetailsDialog.OK_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Any exception from loading or checking is shown to the user, logged and turned into null; a
	 * null result also comes from a declined or failed correction.
	 */
	public static IRPTViewSpec createViewSpecFromFile(Frame frame, String fileName) {
		IRPTViewSpec spec = null;
		try {
			spec = loadViewSpec(fileName);
			// checking and correcting the structure of the loaded spec
			spec = checkAndCorrectViewSpec(frame, spec);
		}
		catch (Exception ex) {
			VMessagingFacility.showErrorMessageEDT(frame, "Cannot load view specification from file \"" + fileName + "\":\n" + ex.getMessage(), "View Spec Loading Error");
			GlobalSystem.getLogFacility().error().write(ex);
			return null;
		}
		return spec;
	}

    /**
     * Loader variant: a null spec inside the pair is reported with the resolved file name when the
     * loader supplied one, and with a placeholder otherwise; the method then returns null.
     */
    public static IRPTViewSpec createViewSpecFromFile(Frame frame, String fileName, IDataResourceLoader loader) {
        try {
            Pair<IRPTViewSpec, String> specAndName = loadViewSpec(fileName, loader);
            IRPTViewSpec spec = specAndName.getFirst();
            if (spec != null) {
                // checking and correcting the structure of the loaded spec
                return checkAndCorrectViewSpec(frame, spec);
            }
            String errorMessage = "Cannot load \"" + fileName + "\" view specification from file " +
                (specAndName.getSecond() != null ? "'" + specAndName.getSecond() + '\'' : "< file name not resolved>");
            GlobalSystem.getLogFacility().error().write(errorMessage);
            VMessagingFacility.showErrorMessageEDT(frame, errorMessage, "View Spec Loading Error");
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write("Cannot load \"" + fileName + "\" view specification from file: ", ex);
            VMessagingFacility.showErrorMessageEDT(frame, "Cannot load \"" + fileName + "\" view specification from file :\n" +
                ex.getMessage(), "View Spec Loading Error");
        }
        return null;
    }

	/**
	 * Passes true for reuse rather than DEFAULT_REUSE_CREATED_REPORTS.
	 */
	public static IRPTView createViewAndReportFromFile(Frame frame, String fileName,
			boolean showCreationWizard) {
		return createViewAndReportFromFile(frame, fileName, showCreationWizard, true);
	}

	/**
	 * Same flow as createViewAndReportFromSpec, except that the spec comes from a file and is
	 * checked and corrected inside createViewSpecFromFile.
	 */
	public static IRPTView createViewAndReportFromFile(Frame frame, String fileName,
			boolean showCreationWizard, boolean reuseCreatedReports) {
		IRPTViewSpec spec = createViewSpecFromFile(frame, fileName);
		if(showCreationWizard && spec != null) {
			spec = showCreateReportAndViewWizard(frame, spec);
		}

		if(spec == null)
			return null;

		return createViewWithDeferredReports(frame, spec, reuseCreatedReports);
	}

	/**
	 * Creates the report behind a reference that carries report info. Unless an existing report
	 * will be reused, the spec is first checked and corrected. The given reference is returned
	 * when reuse is on or when the user declines correction. With reuse off, a new reference to
	 * the created report with the same state query is returned. References without report info
	 * come back unchanged.
	 */
	public static IRPTReportReference createReportByReferenceWithCorrection(Frame frame,
			IRPTReportReference reportReference, boolean reuseCreatedReports) throws RPTException {
		IRPTReportInfo reportInfo = reportReference.getReportInfo();
		if(reportInfo != null) {
			IRPTReportSpec reportSpec = reportInfo.getReportSpec();
			// Correction is skipped only when reuse is on and a report for this reference already
			// exists.
			if( ! reuseCreatedReports || RPTUtilityFunctions.findReport(reportReference) == null ) {
				try {
					IRPTSpecCorrectionResult correctionResult = RPTUtilityFunctions.checkAndCorrectSpec(reportSpec);
					if( correctionResult != null ) {
						reportSpec = (IRPTReportSpec) correctionResult.getCorrectedSpec();
						if( !showSpecCorrectionResult(frame,
								"Report \"" + reportSpec.getReportName() + "\" has structure error(s).",
								"Server Report Structure Error",
								correctionResult.getProblems()) ) {
							// Declining returns before createReport, so no report is created for
							// this reference.
							return reportReference;
						}
					}
					((RPTReportInfo)reportReference.getReportInfo()).setReportSpec(reportSpec);
				} catch(RPTSpecCorrectionException e) {
					// the report is created from the uncorrected spec
				}
			}

			// Runs after either path above, using the possibly corrected spec now stored in the
			// reference's report info.
			IRPTReport report = RPTUtilityFunctions.createReport(reportReference.getManagersReportIsRegisteredWith(), reportReference.getReportInfo(), reuseCreatedReports);

			if(!reuseCreatedReports) {
				reportReference = new RPTReportReference(report, reportReference.getStateQuery());
			}
		}

		return reportReference;
	}

	/**
	 * Like the reference variant, but without a frame and without reuse. A declined correction
	 * returns null, and any RPTException is shown in an error message and returns null.
	 */
	public static IRPTReport createReportWithSpecCorrection(IRPTReportSpec reportSpec,
							String[] registrationTargetNames) {
		try {
			IRPTReportSpec effectiveSpec = reportSpec;
			IRPTSpecCorrectionResult correctionResult = RPTUtilityFunctions.checkAndCorrectSpec(reportSpec);
			if(correctionResult != null) {
				effectiveSpec = (IRPTReportSpec)correctionResult.getCorrectedSpec();
				if(	!showSpecCorrectionResult(null,
											  "Report \"" + effectiveSpec.getReportName() + "\" has structure error(s).",
											  "Server Report Structure Error",
											  correctionResult.getProblems() )
				  ) {
					return null;
				}
				effectiveSpec = (IRPTReportSpec)correctionResult.getCorrectedSpec();
			}
			// at this point report spec is correct
			return RPTUtilityFunctions.createAndRegisterReport(effectiveSpec, registrationTargetNames);
		} catch (RPTException ex) {
			VMessagingFacility.showErrorMessageEDT(null, ex.getMessage(), "Server Report Creation Error");
			return null;
		}
	}

	/**
	 * Shows the modal property dialog; showModal blocks until the dialog closes. While it is open,
	 * any view event retitles the dialog, so a rename shows up in its title. The listener is
	 * removed after dispose, and focus returns to the view component only when requestFocus is
	 * set.
	 */
	public static void editViewProperties(Frame parentFrame, final IRPTView view,
										  IRPTEditorActivationParameters activationParameters, boolean requestFocus) {
		RPTVViewPropertyEditorDialog dialog =
            new RPTVViewPropertyEditorDialog(parentFrame, buildEditPropertiesTitle(view), EDIT_PROPERTIES_TITLE, true);

		// to hook up dialog title update 
		IRPTViewListener titleChangeHandler = new IRPTViewListener() {
			public void processViewEvent(RPTViewEvent event) {
				dialog.setTitle(buildEditPropertiesTitle(view));
			} 
		};
		view.addViewListener(titleChangeHandler);
		
		dialog.setView(view, activationParameters);
		dialog.showModal();
		dialog.dispose();
		view.removeViewListener(titleChangeHandler);

		if (requestFocus) {
			VUtilityFunctions.requestFocusToComponent(view.getViewComponent());
		}
	}

	/**
	 * Example: a view named Sales gives "Sales - Edit Properties"; a null or empty name gives
	 * "Edit Properties".
	 */
	private static String buildEditPropertiesTitle(IRPTView view) {
		String result = EDIT_PROPERTIES_TITLE; 

		String viewName = view.getName();
		if (viewName != null && !viewName.isEmpty()) {
			result = viewName + " - " + EDIT_PROPERTIES_TITLE;
		}

		return result;
	}

	public static void editViewProperties(Frame parentFrame, IRPTView view, IRPTEditorActivationParameters activationParameters) {
		editViewProperties(parentFrame, view, activationParameters, true);
	}

	/**
	 * Collects the available source references that are registered with at least one report
	 * manager, followed by the unavailable ones for which canSaveReportStructure is false. A null
	 * available array counts as empty.
	 */
	public static IRPTReportReference[] getAllReportReferences(IRPTViewSpec viewSpec)
	{
		IRPTReportReference[] availableRefs = viewSpec.getSourceReportReferences();
		
		if(availableRefs == null) {
			availableRefs = IRPTReportReference.EMPTY_ARRAY;
        }

		ArrayList allReferences = new ArrayList();

		for(int i=0; i<availableRefs.length; i++) {
			String[] registrationTargetNames = availableRefs[i].getManagersReportIsRegisteredWith();
			if(registrationTargetNames != null && registrationTargetNames.length > 0)
				allReferences.add(availableRefs[i]);
		}
		
		IRPTReportReference[] unavailableRefs = viewSpec.getUnavailableSourceReportReferences();
		
		if(unavailableRefs != null && unavailableRefs.length > 0) {
			for(int i=0; i<unavailableRefs.length; i++) {
				if(!RPTUtilityFunctions.canSaveReportStructure(unavailableRefs[i]))
					allReferences.add(unavailableRefs[i]);
			}
		}
		
		return (IRPTReportReference[])allReferences.toArray(new IRPTReportReference[allReferences.size()]);
	}

	/**
	 * Reads the counter without taking eventLock.
	 */
	public static int getUnprocessedEventCount() {
		return unprocessedEventCount;
	}

    public static int getUnprocessedEventWeight() {
      return unprocessedEventWeight;
    }

    public static int getMaxAWTQueueSize() {
		return maxAWTQueueSize;
	}

	/**
	 * Changes the weight above which processInEventDispatchThread starts buffering or waiting;
	 * maxFlushLimit is left as it is.
	 */
	public static void setMaxAWTQueueSize(int maxAWTQueueSize) {
		RPTVUtilityFunctions.maxAWTQueueSize = maxAWTQueueSize;
	}

	public static int getMaxFlushLimit() {
		return maxFlushLimit;
	}

	/**
	 * Caps how many events one flushBuffers pass hands on from a single buffer.
	 */
	public static void setMaxFlushLimit(int maxFlushLimit) {
		RPTVUtilityFunctions.maxFlushLimit = maxFlushLimit;
	}

	public static int getAWTWaitDelay() {
		return awtWaitDelay;
	}

	/**
	 * Base in milliseconds that is multiplied by ln(pending weight) to get the wait time of a
	 * non-EDT caller.
	 */
	public static void setAWTWaitDelay(int awtWaitDelay) {
		RPTVUtilityFunctions.awtWaitDelay = awtWaitDelay;
	}

	/**
	 * Sets coalescing flag. If coalescing was off before the call,
	 * the registered buffers are flushed.
	 *
	 * @param is new value of the coalescing flag
	 */
	public static void setShouldCoalesce(boolean is) {

		if (!shouldCoalesce) {
			flushBuffers();
		}
		shouldCoalesce = is;
	}

	/**
	 * Informs whether Coalescing is active now
	 *
	 * @return is coalescing proccess currently.
	 */
	public static boolean shouldCoalesce() {
		return shouldCoalesce;
		}
		
		/**
		 * Prefixes the HTML start string and applies a plain MonoSpaced font to the value, so
		 * tooltip text keeps its column alignment.
		 */
		public static String wrapStringForToolTip(String value) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(VUtilityFunctions.getHtmlInitString() + HTMLUtils.applyFontStyle(value, Font.PLAIN, "MonoSpaced", 0, null));
			return buffer.toString();
		}

	/**
	 * Reinstalls the fitting text only when the text differs, which replaces the field's resize
	 * listener. The tooltip is set only when the old and new values differ, with null handled on
	 * either side.
	 */
	public static void updateHeaderDescription(final JTextField headerTextField, IRPTHeaderDescription headerDescription) {
		final String text = headerDescription.getText();
		final String toolTip = headerDescription.getToolTip();
		if (headerTextField.getText() == null || !headerTextField.getText().equals(text)) {
			FittingTextComponentListener.setFittingText(headerTextField, text);
		}
		String curToolTip = headerTextField.getToolTipText();
		if (curToolTip == null && toolTip != null || curToolTip != null && toolTip == null || curToolTip != null &&
				!curToolTip.equals(toolTip)) {
			headerTextField.setToolTipText(toolTip);
		}
	}

	/**
	 * Keeps a text field showing as much of fittedText as fits its current width by recomputing
	 * the clipped string on every resize.
	 */
	private static class FittingTextComponentListener extends ComponentAdapter {
		private JTextField fittedField;
		private String fittedText;

		private FittingTextComponentListener(JTextField textComponent,
											 String fittedText) {
			this.fittedField = textComponent;
			this.fittedText = fittedText;
		}

		public void componentResized(ComponentEvent e) {
			// layoutCompoundLabel clips the text to the field bounds using the field font and
			// replaces the cut tail with an ellipsis; the icon is null and the gap is 0, so only
			// the text is laid out.
			String formattedString = SwingUtilities.layoutCompoundLabel(fittedField.getFontMetrics(fittedField
					.getFont()), fittedText, null, SwingConstants.CENTER, SwingConstants.LEFT,
					SwingConstants.CENTER, SwingConstants.LEFT, new Rectangle(fittedField.getSize()), new Rectangle(), new Rectangle(), 0);
			fittedField.setText(formattedString);
			// scroll back to the start of the text
			SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									fittedField.setScrollOffset(0);
								}
							});
		}

		/**
		 * Also makes the field read-only and computes the clipped text at once by calling
		 * componentResized with a null event, which that method never reads.
		 */
		public static void setFittingText(JTextField textComponent, String text) {
			// we must ensure, that only one FittingTextComponentListener is connected to component
			for (ComponentListener listener : textComponent.getComponentListeners()) {
				if (listener instanceof FittingTextComponentListener)
					textComponent.removeComponentListener(listener);
			}
			FittingTextComponentListener listener = new FittingTextComponentListener(textComponent,
					text);
			textComponent.addComponentListener(listener);
			textComponent.setEditable(false);
			listener.componentResized(null);
		}
	}

	/**
	 * HTML entities for the two angle brackets, used by stringToHtmlString and by the error
	 * markers of createHtmlTextFormatter.
	 */
	public static final String LESS_THAN_SYMBOL = "&lt;";
	public static final String GREATER_THAN_SYMBOL = "&gt;";

	/**
	 * Copies the text between '<' characters and inserts the entity for each one. After the loop,
	 * the tail after the last '<' is appended, so a string without '<' comes back unchanged.
	 */
	protected static String stringToHtmlString(String s) {
		boolean bFinished;
		int nBeginIndex = 0;
		int nIndex = 0;
		
		StringBuffer resultStringBuffer = new StringBuffer();
	
		// finding all and replacing
		do {
			// <
			bFinished = false;
			// Only '<' is escaped; '>' and '&' pass through unchanged. Example: "a<b>" becomes
			// "a&lt;b>".
			nIndex = s.indexOf('<', nBeginIndex);
			if(nIndex != -1) {
				resultStringBuffer.append(s.substring(nBeginIndex, nIndex));
				resultStringBuffer.append(LESS_THAN_SYMBOL);
				nBeginIndex = nIndex + 1;
				bFinished = true;
			}

		}
		while(bFinished);
		
		resultStringBuffer.append(s.substring(nBeginIndex));
		
		return resultStringBuffer.toString();
		}

	/**
	 * Errors render as &lt;error:...&gt;, so they show as visible angle brackets in HTML. The \n
	 * and \t replacement keys become a line break and eight non-breaking spaces.
	 */
	public static TextFormatter createHtmlTextFormatter() {
		TextFormatter formatter = new TextFormatter();
		formatter.setErrorPrefix(LESS_THAN_SYMBOL + "error:");
		formatter.setErrorSuffix(GREATER_THAN_SYMBOL);
		formatter.putReplacement("\\n", "<br>");
		formatter.putReplacement("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		
		return formatter;
	}

	/**
	 * Filler of context menu, that can be used if default menu is served by view.
	 */
	public interface IDefaultContextMenuFiller {
		/**
		 * Adds items to the passed menu; getContextMenu ignores the returned value and keeps using
		 * the menu it passed in.
		 */
		JMenu fillContextMenu(JMenu contextMenu);
	}

	/**
	 * Provides context menu of the given context or default added menu if
	 * menu from context provider isn't available.
	 */
	public static JMenu getContextMenu(IActionContext context, IDefaultContextMenuFiller defaultFiller) {
		// A null context skips both the provider lookup and the default filling, giving an empty
		// VMenu.
		IMenuProvider menuProvider = (context != null ? MenuUtilities.getMenuProviderForContext(context) : null);

		JMenu contextMenu = (menuProvider != null ? menuProvider.getMenu(context) : null);
		if(contextMenu == null)
			contextMenu = new VMenu();

		// Default items are added after the provider's items, and only when MenuUtilities allows
		// the default menu for this context.
		if(defaultFiller != null && context != null && MenuUtilities.canUseDefaultMenuForContext(context)) {
			defaultFiller.fillContextMenu(contextMenu);
		}
		
		return contextMenu;
		}

	public static JMenu getContextMenu(IRPTView view, IDefaultContextMenuFiller defaultFiller)
	{
		return getContextMenu(getActionContext(view), defaultFiller);
	}

	/**
	 * Returns null when a report view forbids context menus. Otherwise it uses the view's own
	 * context if it has one, then the context provider registered for the view spec class, then a
	 * plain RPTViewActionContext. It throws IllegalStateException when the provider registry is
	 * not initialized or a provider returns null.
	 */
	public static IActionContext getActionContext(IRPTView view)
	{
		if(view instanceof IRPTReportView && !((IRPTReportView)view).getContextMenuAllowed())
			return null; // view doesn't want to have context menu

		IActionContext actionContext = null;
		if(view instanceof IRPTReportView && ((IRPTReportView)view).getActionContext() != null)
			actionContext = ((IRPTReportView)view).getActionContext();
		else {
			// Report views supply their spec class directly; other views take it from their spec
			// object.
			Class<?> viewSpecClass = (view instanceof IRPTReportView) ? ((IRPTReportView)view).getViewSpecClass() : view.getViewSpec().getClass();
			if(!RPTContextProviderRegistry.isInitialized())
				throw new IllegalStateException("Context provider registry hasn't been initialized");
			IRPTContextProvider contextProvider = RPTContextProviderRegistry.getInstance().getContextProvider(viewSpecClass);
			if(contextProvider != null) {
				actionContext = contextProvider.getActionContext(view);
				if(actionContext == null)
					throw new IllegalStateException("Context provider didn't return any action context");
			}
			else {
				actionContext = new RPTViewActionContext(view); // default context
			}
		}

		return actionContext;
	}

	/**
	 * Provides toolbar context menu of the given context or default menu added if
	 * menu from context provider isn't available.
	 */
	public static JMenu getToolbarContextMenu(IActionContext context, IViewActionDataProvider dataProvider, Object context2)
	{
		// A missing provider, or a provider that returns no menu, gives an empty menu titled Add
		// Button.
		IToolbarMenuProvider menuProvider = MenuUtilities.getToolbarMenuProviderForContext(context);

		JMenu contextMenu = menuProvider != null ? menuProvider.getMenu(context, dataProvider, context2) : null;
		if(contextMenu == null) {
			contextMenu = new VMenu("Add Button");
		}
		
		return contextMenu;
	}

	/**
	 * Returns a copy with the identifiers found in firstFieldIdentifiers moved to the front,
	 * keeping their order from fieldIdentifiers and the relative order of the rest. Example: [a,
	 * b, c, d] with first [c, a]. a stays at 0, then c is found at 2, b shifts to 2 and c lands at
	 * 1, giving [a, c, b, d]. The inputs are not modified, and the copy has the same component
	 * type.
	 */
	public static Object[] moveFieldIdsToStart(Object[] fieldIdentifiers, Object[] firstFieldIdentifiers)
	{
		// first we copy the input array
		Object resultArray[] = (Object[])Array.newInstance(fieldIdentifiers.getClass().getComponentType(), fieldIdentifiers.length);
		System.arraycopy(fieldIdentifiers, 0, resultArray, 0, fieldIdentifiers.length);

		// moving found fields to the begining of the array
		int nNextAvailablePosition = 0;
		for(int i=0; i<resultArray.length; i++) {
			int index = UtilityFunctions.indexOfInArray(resultArray[i], firstFieldIdentifiers);
			if(index != -1) {
				// shifting everything else up
				for(int j=i-1; j >= nNextAvailablePosition; --j)
					resultArray[j + 1] = resultArray[j];
				
				// Stores the element from firstFieldIdentifiers that indexOfInArray matched to the
				// moved one.
				resultArray[nNextAvailablePosition++] = firstFieldIdentifiers[index];
			}
		}
		
		return resultArray;
	}

	/**
	 * False for a null reference or when no live report is found for it.
	 */
	public static boolean canEditReportStructure(IRPTReportReference reportReference) {
		boolean canEditReportStructure = false;

		if(reportReference != null) {
			IRPTReport report = RPTUtilityFunctions.findReport(reportReference);

			if(report != null)
				canEditReportStructure = canEditReportStructure(report);
		}

		return canEditReportStructure;
	}

	/**
	 * Requires a non-system report, the EditReportStructure permission checked with the report
	 * name as the notAllowEditReports parameter, and a registered editor for the class of the
	 * report spec. An RPTAccessException while reading the spec is logged and yields false.
	 */
	public static boolean canEditReportStructure(IRPTReport report) {
		boolean canEditReportStructure = false;

		if(report != null && !RPTUtilityFunctions.isSystemReport(report)) {
			ParameterContainer parameterContainer = (ParameterContainer) RPTEditReportStructurePermission.createEmptyParameterContainer();
			String reportName = report.getName();
			parameterContainer.setParameterValue("notAllowEditReports", reportName);

			if(SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(),
																	 "EditReportStructure",
																	 parameterContainer)) {
				try {
					IRPTElementSpec elementSpec = report.getSpec();
					if(elementSpec != null) {
						canEditReportStructure = RPTElementSpecEditorRegistry.getInstance().isElementEditorRegisteredFor(elementSpec.getClass());
					}
				}
				catch (RPTAccessException e) {
					GlobalSystem.getLogFacility().error().write(e);
				} 
			}
		}

		return canEditReportStructure;
	}

	/**
	 * Checks the SwitchingServerReportFilter execution permission for the current user ticket and
	 * process type.
	 */
	public static boolean canSwitchQuery() {
		return SecurityService.checkPermission(
			GlobalSystem.getUserTicket(),
			GlobalSystem.getProcessType(),
			"SwitchingServerReportFilter",
			ActionPermission.createExecutionParameterContainer());
	}

	/**
	 * Returns false only when the granted HiddenReportManager permission lists this manager name.
	 * No permission, another permission type or a null list all allow access.
	 */
	public static boolean canReportManagerBeAccessed(String reportManagerName) {
		BasePermission permissionInstance = SecurityService.getGrantedPermission(
				GlobalSystem.getUserTicket(),
				GlobalSystem.getProcessType(),
				"HiddenReportManager");

		if(permissionInstance instanceof RPTHiddenReportManagerPermission) {
			String[] hiddenReportManagers = ((RPTHiddenReportManagerPermission)permissionInstance).getHiddenReportManagers();
			return hiddenReportManagers != null ? UtilityFunctions.indexOfInArray(reportManagerName, hiddenReportManagers) == -1 : true;
		}

		return true;
	}

	/**
	 * Allows attaching a non-system report when ModifyReportSources permits it for this report
	 * name, or else when AttachReportTo does; system reports always give false.
	 */
	public static boolean canAttachReport(IRPTReport report) {
		boolean canAttach = false;

		if(!RPTUtilityFunctions.isSystemReport(report)) {
			String reportName = report.getName();

			ParameterContainer parameterContainer =
					(ParameterContainer)RPTModifyReportSourcesPermission.createEmptyParameterContainer();
			parameterContainer.setParameterValue("notAllowReportList", reportName);

			canAttach = SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(),
					"ModifyReportSources", parameterContainer);

			if(!canAttach) {
				parameterContainer =
						(ParameterContainer)RPTAttachReportToPermission.createEmptyParameterContainer();
				parameterContainer.setParameterValue("notAllowAttachReports", reportName);

				canAttach = SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(),
						"AttachReportTo", parameterContainer);
			}
		}

		return canAttach;
	}

	/**
	 * Throws for the first reference whose state query class is not an allowed filter; an empty
	 * array passes.
	 */
	public static void checkReportFiltersPermission(IRPTReportReference[] references) throws RPTSecurityException {
		for(int i = 0; i < references.length; i++) {
			IRPTStateQuery reportStateQuery = references[i].getStateQuery();
			if(!RPTUtilityFunctions.isReportFilterAllowed(reportStateQuery.getClass())) {
				throw RPTSecurityException.createThereAreNoRightsToUseGivenQuery(reportStateQuery);
			}
		}
	}

	public static boolean canOptimizeViewStructure() {
		return SecurityService.checkPermission(
			GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), "OptimizeViewStructure",
			ActionPermission.createExecutionParameterContainer());
  }

    /**
     * Uses the component's frame as the dialog parent, otherwise its dialog; only an explicit Yes
     * returns true.
     */
    public static boolean requestChangeMetaDataId(JComponent component) {
        Frame parentFrame = VUtilityFunctions.getParentFrame(component);
        String message = "Would you like to update view metadata and structure according to source report?";
        String title = "Confirmation";
        int optionType = JOptionPane.YES_NO_OPTION;

        int answer = JOptionPane.NO_OPTION;
        if(parentFrame != null) {
            answer = JOptionPane.showConfirmDialog(parentFrame, message, title, optionType);
        }
        else {
            answer = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentDialog(component), message, title, optionType);
        }

        return answer == JOptionPane.YES_OPTION;
    }

	public static RPTViewContainerViewSpec loadContainerSpec(String resourceName)
		throws RPTCannotConvertViewSpecException, RPTBadResourceException {
		return loadContainerSpec(resourceName, false);
	}

	/**
	 * Converts the resource text through the converter registry, passing the resource name and,
	 * only when groupDescendants is true, loadEmpty. The result is cast to
	 * RPTViewContainerViewSpec.
	 */
	public static RPTViewContainerViewSpec loadContainerSpec(String resourceName, boolean groupDescendants) 
		throws RPTCannotConvertViewSpecException, RPTBadResourceException {

		RPTViewSpecConversionParameters parameters = new RPTViewSpecConversionParameters();
		parameters.addParameterValue("resourceName", resourceName);
		if(groupDescendants)
			parameters.addParameterValue("loadEmpty", Boolean.valueOf(groupDescendants));

        String resourceString = RPTUtilityFunctions.loadResourceAsString(resourceName);
        return (RPTViewContainerViewSpec)RPTViewSpecToStringConverterRegistry.getInstance().convertStringToViewSpec(RPTViewContainerViewSpec.class, resourceString, parameters);
	}

	/**
	 * Variant that does not ignore write faults: conversion errors are thrown to the caller.
	 */
	public static boolean saveContainerSpec(Component parentComponent, IRPTViewSpec viewSpec, String resourceName)
		throws RPTCannotConvertViewSpecException, RPTBadResourceException {		
		return saveContainerSpec(parentComponent, viewSpec, resourceName, false);
	}
	
	/**
	 * Asks about the first unavailable reference whose structure can be saved and returns the
	 * answer; the other references are not asked about. When none qualifies, CLOSED_OPTION is
	 * returned, which callers treat as permission to go ahead because it is not NO_OPTION.
	 */
	public static int checkUnavailableReportSpecs(Component parentComponent, IRPTViewSpec viewSpec, boolean canAvoidSaving) {
		IRPTReportReference[] refs = viewSpec.getUnavailableSourceReportReferences();
		if(refs != null) {
			for(int i=0; i<refs.length; ++i) {
				if(RPTUtilityFunctions.canSaveReportStructure(refs[i]))
					return confirmSaveWithUnavailableReport(parentComponent, viewSpec.getViewName(), refs[i], canAvoidSaving);
			}
		}

		return JOptionPane.CLOSED_OPTION;
	}

	public static boolean saveContainerSpec(Component parentComponent, IRPTViewSpec viewSpec,
		String resourceName, boolean ignoreWriteFault)
		throws RPTCannotConvertViewSpecException, RPTBadResourceException {
		return saveContainerSpec(parentComponent, viewSpec, resourceName, ignoreWriteFault, new RPTViewSpecConversionParameters());
	}

	/**
	 * Asks about unavailable reports for each contained view and collects the indices answered No
	 * into doNotSaveViews. It then converts the spec to a string and writes it to the resource.
	 * Returns false on Cancel, or when conversion fails with ignoreWriteFault set; returns true
	 * after writing. The parameters object is filled in place.
	 */
	public static boolean saveContainerSpec(Component parentComponent, IRPTViewSpec viewSpec,
		String resourceName, boolean ignoreWriteFault, RPTViewSpecConversionParameters parameters)
        throws RPTCannotConvertViewSpecException, RPTBadResourceException {

		parameters.addParameterValue("resourceName", resourceName);
		parameters.addParameterValue("ignoreWriteFault", Boolean.valueOf(ignoreWriteFault));

		// check correctness of attached report specs
		IntArrayList indicesOfViewToBeExcluded = new IntArrayList();

		// For specs that are not containers, no view is asked about and doNotSaveViews gets an
		// empty index array.
		if (viewSpec instanceof RPTViewContainerViewSpec) {
			RPTViewContainerViewSpec containerViewSpec = (RPTViewContainerViewSpec)viewSpec;
			
			IRPTViewSpec[] viewSpecs = containerViewSpec.getViewsSpecs();
			int retCode = JOptionPane.CANCEL_OPTION;
			for(int i = 0; i < viewSpecs.length; i++) {
			    // Passing false offers Cancel. A No excludes this view from saving and the
			    // checks go on with the next view; a Cancel aborts the whole save.
			    retCode = checkUnavailableReportSpecs(parentComponent, viewSpecs[i], false);
				if(retCode == JOptionPane.NO_OPTION) {
					indicesOfViewToBeExcluded.add(i);
                    continue;
				}
				
				if(retCode == JOptionPane.CANCEL_OPTION)
					return false;
			}
		}

		parameters.addParameterValue("doNotSaveViews",
			indicesOfViewToBeExcluded.toArray());

		String xmlString = null;
		try {
			xmlString = RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(viewSpec, parameters);
		}
		catch (RPTCannotConvertViewSpecException e) {
			// With ignoreWriteFault the failure is only logged as a warning and xmlString stays
			// null, so nothing is written.
			if(!ignoreWriteFault)
				throw e;
			GlobalSystem.getLogFacility().warning().write(e.getMessage());
        }

		if(xmlString != null) {
            RPTUtilityFunctions.saveStringToResorce(resourceName, xmlString);
			return true;
		}

		return false;
	}

	/**
	 * Multiform proxies are unwrapped through their active delegate, recursively, so a proxy whose
	 * active form is a table view matches the table class.
	 */
	public static boolean isViewObjectInstanceOf(Object viewObject, Class<?> viewObjectClass) {
		if (viewObject == null)
			return false;
		if (viewObject instanceof IRPTMultiformProxy)
			return isViewObjectInstanceOf(((IRPTMultiformProxy) viewObject).getDelegate(((IRPTMultiformProxy) viewObject).getActiveKey()), viewObjectClass);
		return viewObjectClass.isAssignableFrom(viewObject.getClass());
	}

	/**
	 * Checks a spec's structure and, on RPTViewStructureException, corrects the spec when it is
	 * correctable. Multiform proxies are checked per form by switching the active key;
	 * compositions check each child spec recursively; other specs call checkStructure once.
	 * Returns the corrected spec, the unchanged spec when it passed, or null when correction
	 * failed, was declined or was blocked by unattended mode, or when the spec cannot be
	 * corrected.
	 */
	private static IRPTViewSpec checkAndCorrectViewSpec(Frame frame, IRPTViewSpec spec) {
		String activeKey = null;
		try {
			if (spec instanceof IRPTMultiformProxy) {
				Set<String> allKeys = new HashSet<>(((IRPTMultiformProxy) spec).getKeyToDelegateObjectMap()
						.keySet());
				// The active key is saved here so the finally block can restore it after each form
				// has been made active in turn.
				activeKey = ((IRPTMultiformProxy) spec).getActiveKey();
				for (String key : allKeys) {
					((IRPTMultiformProxy) spec).setActiveKey(key);
					spec.checkStructure();
				}
			}
			else if (spec instanceof IRPTViewCompositionSpec) {
				IRPTViewSpec[] viewSpecs = ((IRPTViewCompositionSpec) spec).getViewsSpecs();
				for (int i = 0; i < viewSpecs.length; i++) {
					// Each child runs the same check and correction with its own dialogs; a
					// failure there does not raise an exception here.
					checkAndCorrectViewSpec(frame, viewSpecs[i]);
				}
			}
			else
				spec.checkStructure();
		} catch (RPTViewStructureException ex) {
			if (spec instanceof IRPTViewSpecCorrectable) {
				IRPTViewSpecCorrectionResult result;
				// For a multiform spec every form is corrected, not only the failing one, and each
				// key's correction result is kept; any null result stops the whole call with null.
				if (spec instanceof IRPTMultiformProxy) {
					Map<String, IRPTViewSpecCorrectionResult> keyToResultMap =
							new HashMap<>();
					Set<String> allKeys = new HashSet<>(((IRPTMultiformProxy) spec).getKeyToDelegateObjectMap()
							.keySet());
					String currentActiveKey = ((IRPTMultiformProxy) spec).getActiveKey();
					for (String key : allKeys) {
						((IRPTMultiformProxy) spec).setActiveKey(key);
						IRPTViewSpecCorrectionResult keyResult = createValidViewSpec(frame, spec);
						// correction failed, the error has already been shown
						if (keyResult == null)
							return null;
						keyToResultMap.put(key, keyResult);
					}
					((IRPTMultiformProxy) spec).setActiveKey(currentActiveKey);

					// Problems are merged across forms: a problem whose description and solution
					// equal one collected from an earlier form is left out. Example: two forms
					// that both report the same missing field give one entry. Duplicates within
					// one form are kept, because they are compared only with earlier forms.
					List<IRPTSpecCorrectionProblem> problems = new ArrayList<>();
					for (String key : allKeys) {
						((IRPTMultiformProxy) spec).putDelegate(key,
								keyToResultMap.get(key).getCorrectedSpec());
						List<IRPTSpecCorrectionProblem> subList = new ArrayList<>();
						for (IRPTSpecCorrectionProblem problem : keyToResultMap.get(key).getProblems()) {
							boolean isGroupOfSameProblems = false;
							for (IRPTSpecCorrectionProblem inProblems : problems) {
								if (inProblems.getDescription().equals(problem.getDescription()) &&
										inProblems.getSolution().equals(problem.getSolution())) {
									isGroupOfSameProblems = true;
									break;
								}
							}
							if (!isGroupOfSameProblems)
								subList.add(problem);
						}
						problems.addAll(subList);
					}
					// The proxy itself, now holding the corrected delegates, is the corrected spec
					// of the combined result.
					result = new RPTViewSpecCorrectionResult(spec, problems
							.toArray(new IRPTSpecCorrectionProblem[problems.size()]));
				}
				else
					result = createValidViewSpec(frame, spec);

				// correction failed, the error has already been shown
				if (result == null)
					return null;

				// displaying all solved problems
				IRPTSpecCorrectionProblem[] problems = result.getProblems();
				if (problems != null && problems.length != 0) {
					// Problems are shown only outside unattended mode or when correction may
					// bypass it; with auto-correction on, the corrected spec is taken without a
					// dialog. In unattended mode without bypass, the view is refused and the
					// reason is logged with all three flags.
					if (!ViewSystem.isUnattendedModeEnabled() ||
							RPTViewSystem.isViewSpecCorrectionBypassUnattendedMode()) {
						if (!RPTViewSystem.isViewSpecAutoCorrectionEnabled()) {
							String errSuffix = "";
							// Abstract specs add their resource file path to the dialog's subject
							// line.
							if (spec instanceof RPTAbstractViewSpec)
								errSuffix = "\nResource: " + ((RPTAbstractViewSpec) spec).getResourceFilePath();
							if (!showSpecCorrectionResult(frame,
		                            "View \"" + spec.getViewName() + "\" has structure errors" + errSuffix,
		                            "View Structure Error",
		                            problems)) {
								return null;
							}
							spec = result.getCorrectedSpec();
						} else {
							spec = result.getCorrectedSpec();
						}
					} else {
						GlobalSystem.getLogFacility().error().write("Cannot create view \"" + spec.getViewName() + "\". Correction canceled (" +
									 "unattended mode=" + ViewSystem.isUnattendedModeEnabled() + "; " +
									 "bypass unattended mode=" + RPTViewSystem.isViewSpecCorrectionBypassUnattendedMode() + "; " +
									 "auto correction enabled=" + RPTViewSystem.isViewSpecAutoCorrectionEnabled() +
									 ")", ex);
						return null;
					}
				} else {
					// A result without problems is taken silently.
					spec = result.getCorrectedSpec();
				}
				return spec;
			}
			// Specs that cannot be corrected get an error message and a null result.
			VMessagingFacility.showErrorMessageEDT(frame, "Cannot create view \"" + spec.getViewName() + "\":\n" + ex.getMessage(), "View Creation Error");
			GlobalSystem.getLogFacility().error().write(ex);
			return null;
		} finally {
			// return active key to its initial state
			if (spec instanceof IRPTMultiformProxy) {
				((IRPTMultiformProxy) spec).setActiveKey(activeKey);
			}
		}
		return spec;
	}

	/**
	 * Callers pass only IRPTViewSpecCorrectable specs, as the cast requires; a correction
	 * exception is shown, logged and turned into null.
	 */
	private static IRPTViewSpecCorrectionResult createValidViewSpec(Frame frame, IRPTViewSpec spec) {
		IRPTViewSpecCorrectionResult result;
		try {
			result = ((IRPTViewSpecCorrectable)spec).createValidSpec();
		} catch (RPTViewSpecCorrectionException e) {
			VMessagingFacility.showErrorMessageEDT(frame, "Cannot create view \"" + spec.getViewName() + "\":\n" + e.getMessage(), "View Creation Error");
			GlobalSystem.getLogFacility().error().write(e);
			return null;
        }
		return result;
	}

	/**
	 * Builds the view with an empty source list, so it exists before any server report does, then
	 * hands the original references to createReportsAndAttachViewLater. The spec keeps the empty
	 * array afterwards.
	 */
	private static IRPTView createViewWithDeferredReports(Frame frame, IRPTViewSpec viewSpec, boolean reuseCreatedReports) {
			IRPTReportReference[] reportReferences = viewSpec.getSourceReportReferences();
			viewSpec.setSourceReportReferences(IRPTReportReference.EMPTY_ARRAY);
			IRPTView view = RPTViewFactory.getInstance().createView(viewSpec);

			createReportsAndAttachViewLater(frame, view, reportReferences, reuseCreatedReports);

			return view;
	}

	/**
	 * Creates the reports on a new thread. Each reference that fails keeps its old value, and its
	 * error is shown. When at least one reference exists, the updated array is set on the view
	 * through invokeLater, so the view is changed only on the EDT. The passed array is overwritten
	 * in place.
	 */
	public static void createReportsAndAttachViewLater(final Frame frame, final IRPTView view, final IRPTReportReference[] reportReferences, final boolean reuseCreatedReports) {
		Runnable runnable = new Runnable() {
			public void run() {

				IRPTReportReference[] sources = reportReferences;

				// create server reports and update view sources
				if (sources != null) {
					for (int i = 0; i != sources.length; i++) {
						try {
							sources[i] = RPTVUtilityFunctions.createReportByReferenceWithCorrection(frame, sources[i], reuseCreatedReports);
						} catch (RPTException e) {
							GlobalSystem.getLogFacility().debug().write(e);
							VMessagingFacility.showErrorMessageEDT(frame, e.getMessage(), "Server Report Creation Error");
						}
					}
					if (sources != null && sources.length > 0) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								view.setSourceReportReferences(sources);
							}
						});
					}
				}
			}
		};
		// The thread is started without being joined, so the method returns before any report is
		// created.
		new Thread(runnable).start();
	}

	/**
	 * Returns the wizard's spec after OK, and null on any other close or when the wizard rejects
	 * the spec, which is logged. The wizard is disposed on both dialog paths.
	 */
	private static IRPTViewSpec showCreateReportAndViewWizard(Frame parentFrame, IRPTViewSpec viewSpec)
	{
		RPTVCreateReportAndViewWizard wizard = new RPTVCreateReportAndViewWizard(parentFrame, viewSpec.getViewName(), true, true);
		try {
			wizard.setViewSpec(viewSpec);
		}
		catch (Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}

		if(wizard.showModal() != JOptionPane.OK_OPTION) {
			wizard.dispose();
			return null;
		}

		wizard.dispose();

		return wizard.getViewSpec();
		}

	/**
	 * Names keep the alerts' order; the array has the same length as the input.
	 */
	public static String[] getAlertNames(IAlertSpec[] alerts) {
		String[] alertNames = new String[alerts.length];
		for (int i = 0; i < alertNames.length; i++) {
			alertNames[i] = alerts[i].getName();
		}
		return alertNames;
		}


	/**
	 * Builds an enabled alert whose trigger fires on a false-to-true change of a filter that
	 * matches the given records' values of rowFieldIdentifier. mdiTree selects the tree trigger,
	 * which also takes rowValue; otherwise the table trigger is used. The filter string sits in a
	 * different argument position for the two trigger types.
	 */
	public static RPTAlertSpec createDefaultContextAlertSpec(String alertName, Object rowFieldIdentifier,
															 IFieldsMetaData fieldsMetaData, Object rowValue, IRPTRecord[] records,
															 boolean mdiTree) {

		String filter = buildRecordsFilterExpression(fieldsMetaData, rowFieldIdentifier, records);
		IRPTTriggerElementSpec triggerElementSpec;
		if (mdiTree) { // create default false->true mdiTree trigger
			triggerElementSpec = new RPTFalseToTrueTreeTriggerElementSpec("", filter, "", "", "",
					"", rowFieldIdentifier, new Object[]{}, IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS, rowValue);

		} else { // create default false->true record set trigger
			triggerElementSpec = new RPTFalseToTrueTableTriggerElementSpec("", "", filter, "", "",
					"", rowFieldIdentifier, new Object[]{}, IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS);
		}
		RPTAlertSpec spec = new RPTAlertSpec(alertName, true, triggerElementSpec, null, null, true, true, false,
				null, null, true, false, null, null, new RPTViewAlertSettings());

		return spec;
	}

	/**
	 * Returns an empty string when there are no records, no field, or when the first record's
	 * value is null. A single record gives "Price"=12, several give "Name" IN ('a', 'b').
	 * Non-numeric fields get their values in single quotes and numeric ones stay bare. The field
	 * name is written in double quotes and is also the key for the metadata lookup.
	 */
	private static String buildRecordsFilterExpression(IFieldsMetaData fieldsMetaData,
													   Object fieldIdentifier, IRPTRecord[] records) {
		StringBuffer filterExpression = new StringBuffer("");

		if (records != null && records.length > 0) {
			if (fieldIdentifier != null) {
				String fieldName = ((fieldIdentifier != null) ? fieldIdentifier.toString() : null);
				IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldName);
				boolean isNumber = (fieldMetaData != null) ?
						(Value.isTypeNumeric(fieldMetaData.getType())) : false;
				String firstRecordFilterString =
						recordFieldValueToString(records[0], fieldIdentifier, !isNumber);
				if (firstRecordFilterString != null) {
					filterExpression.append('"').append(fieldName).append('"');
					char operator = (records.length == 1) ? '=' : ' ';
					filterExpression.append((operator == ' ') ? " IN (" : "=");
					filterExpression.append(firstRecordFilterString);
					for (int i = 1; i < records.length; i++) {
						filterExpression.append(", ");
						filterExpression.append(recordFieldValueToString(records[i], fieldIdentifier, !isNumber));
					}
					if (operator == ' ')
						filterExpression.append(')');
				}
			}
		}

		return filterExpression.toString();
	}

	/**
	 * One instance reused for every lookup; it holds the current record between setRecord and
	 * fillValue.
	 */
	private static RPTRecordFieldValueFiller recordFieldValueFiller = new RPTRecordFieldValueFiller();

	/**
	 * Returns null for a null value. Otherwise it returns the value's string form, wrapped in
	 * single quotes when isString is set; for example abc becomes 'abc' and 42 stays 42.
	 */
	private static String recordFieldValueToString(IRPTRecord record, Object fieldIdentifier, boolean isString) {
		StringBuffer resultRecordExpression = null;
		Value fieldValue = new Value();

		// the filler is shared, so its use is synchronized
		synchronized (recordFieldValueFiller) {
			recordFieldValueFiller.setRecord(record);
			recordFieldValueFiller.fillValue(fieldIdentifier, fieldValue);
		}
		// Only the fill runs under the lock; the formatting below uses the local Value.
		if (!fieldValue.isNull()) {
			resultRecordExpression = new StringBuffer();
			if (isString) {
				resultRecordExpression.append("'");
			}
			resultRecordExpression.append(fieldValue.stringValue());
			if (isString) {
				resultRecordExpression.append("'");
			}
		}

		return (resultRecordExpression != null) ? resultRecordExpression.toString() : null;
	}

	/**
	 * Matches names level by level using toString() and a case-insensitive comparison, taking the
	 * first matching child at each level. Example: ["Root", "Europe", "France"] returns the path
	 * root, Europe, France when each node exists. An empty array, a root mismatch, a leaf reached
	 * early or a missing name gives null.
	 */
	public static TreePath findTreePath(String[] nodesAlongPath, TreeModel model)
		{
		Object[] subNodeArray = new Object[nodesAlongPath.length];
		Object curNode = model.getRoot();

		// making first check

		if(nodesAlongPath.length <= 0 || !nodesAlongPath[0].equalsIgnoreCase(curNode.toString())) {
			return null;
		}

		subNodeArray[0] = curNode;
		for(int i=1; i < nodesAlongPath.length && curNode != null; i++) {
			int numChildren = model.getChildCount(curNode);
			if(numChildren == 0) {
				return null;
			}

			int iCurNode;
			for(iCurNode=0; iCurNode < numChildren; iCurNode++) {
				Object child = model.getChild(curNode, iCurNode);
				if(child.toString().equalsIgnoreCase(nodesAlongPath[i])) {
					// match
					curNode = child;
					break;
				}
			}

			if (iCurNode == numChildren) { // didn't find a match
				return null;
			}

			subNodeArray[i] = curNode;
		}

		// Reached only with a non-empty array, so a TreePath is returned.
		return (subNodeArray.length > 0) ? (new TreePath(subNodeArray)) : null;
		}

	/**
	 * Uses the spec from the reference's report info or, when that is missing, looks it up; a
	 * lookup error is logged and the check runs with a null spec.
	 */
	public static boolean isQueryAllowedToReport(Class queryClass, Class viewClass, IRPTReportReference reportReference) {
		// getting spec of the report, using reportReference
		IRPTReportSpec reportSpec = (reportReference.getReportInfo() != null) ? reportReference.getReportInfo().getReportSpec() : null;
		try {
			if(reportSpec == null)
				reportSpec = RPTUtilityFunctions.findReportSpec(reportReference);
		} catch (RPTAccessException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return isQueryAllowedToElement(queryClass, viewClass, reportSpec);
		}

	/**
	 * A query class passes when it is the complete-state class or the element's creator accepts
	 * it, and when no view creator exists for viewClass or that creator accepts it for a non-null
	 * spec. Its type string must also be an allowed filter. With a null spec, only the
	 * complete-state class can pass, and only if no view creator is registered.
	 */
	public static boolean isQueryAllowedToElement(Class queryClass, Class viewClass, IRPTElementSpec elementSpec) {
		IRPTElementCreator reportCreator = (elementSpec != null) ?
				RPTElementCreatorRegistry.getInstance().getElementFactory(elementSpec.getClass()) : null;
		IRPTViewCreator viewCreator = RPTViewFactory.getInstance().getViewCreator(viewClass);

		String queryTypeString = RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(queryClass).getQueryTypeString();

		boolean isValid =
				(queryClass == RPTCompleteStateQuery.getDefaultInstance().getClass() ||
				 reportCreator != null && reportCreator.isQueryClassAcceptable(queryClass, elementSpec)) &&
				(viewCreator == null || elementSpec != null && viewCreator.isQueryClassAcceptable(queryClass, elementSpec));
		isValid = isValid && RPTUtilityFunctions.isReportFilterAllowed(queryTypeString);
		return isValid;
		}

	/**
	 * Lists the type strings of queries that have an editor or are the complete-state default and
	 * that pass isQueryAllowedToElement. They keep registry order, except that the complete-state
	 * type is moved to the front.
	 */
	public static String[] listAvailableQueriesForElement(IRPTElementSpec spec, Class viewClass) {
		//getting query-editor associations
		Class[] queryClasses = RPTQueryMetaDataRegistry.getInstance().getQueryClasses();
		Class defaultQueryClass = RPTCompleteStateQuery.getDefaultInstance().getClass();

		ArrayList allowedQueries = new ArrayList();
		for(int i=0; i<queryClasses.length; i++) {

			Class queryClass = queryClasses[i];
			if((RPTQueryEditorRegistry.getInstance().getEditor(queryClass) != null  ||
					queryClass == defaultQueryClass) &&
					isQueryAllowedToElement(queryClass, viewClass, spec)) {
				allowedQueries.add(RPTQueryMetaDataRegistry.getInstance().getQueryTypeByClass(queryClass));
			}
		}

		String completeQueryTypeString = RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(defaultQueryClass).getQueryTypeString();
		// remove returns true only when the complete type was in the list, so that type is never
		// added when it is not allowed.
		if(allowedQueries.remove(completeQueryTypeString)) {
			allowedQueries.add(0, completeQueryTypeString);
		}

		return (String[])allowedQueries.toArray(new String[0]);
		}

	/**
	 * Prefers a second compatible query type over the complete-state one; see
	 * createDefaultQueryForSpec.
	 */
	public static IRPTStateQuery getDefaultNonCompleteStateQueryForReport(IRPTReport report, Class viewClass)
	{
		return getDefaultQueryForReportInternal(report, viewClass, true);
	}

	/**
	 * An RPTAccessException while reading the report spec is logged, and null is returned.
	 */
	private static IRPTStateQuery getDefaultQueryForReportInternal(IRPTReport report, Class viewClass, boolean preferNonCompleteState)
	{
        IRPTStateQuery defaultQuery = null;
		try {
			defaultQuery = createDefaultQueryForSpec((IRPTReportSpec)report.getSpec(), viewClass, preferNonCompleteState);
		}
		catch (RPTAccessException e) {
			GlobalSystem.getLogFacility().error().write(e);
			}

		return defaultQuery;
	}

	public static IRPTStateQuery getDefaultQueryForReport(IRPTReportSpec reportSpec, Class viewClass)
	{
		return createDefaultQueryForSpec(reportSpec, viewClass, false);
	}

		/**
		 * Creates the default query of the first compatible type. Example: with types [complete,
		 * filter] and preferNonCompleteState set, the filter type is used; with only [complete],
		 * the complete query is used anyway. No compatible type gives null.
		 */
		private static IRPTStateQuery createDefaultQueryForSpec(IRPTReportSpec reportSpec, Class viewClass, boolean preferNonCompleteState)
	{			
		IRPTStateQuery defaultQuery = null;
		// the first compatible query type is taken
		String[] compatibleQueryTypes = listAvailableQueriesForElement(reportSpec, viewClass);
		if(compatibleQueryTypes.length > 0) {
			IRPTQueryMetaData queryMetaData = RPTQueryMetaDataRegistry.getInstance().
				getQueryMetaData(compatibleQueryTypes[0]);
			if(preferNonCompleteState && RPTCompleteStateQuery.class == queryMetaData.getQueryClass() && compatibleQueryTypes.length > 1) {
				queryMetaData = RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(compatibleQueryTypes[1]);
	}

			defaultQuery = queryMetaData.createDefaultQuery(reportSpec);
		}

		return defaultQuery;
		}

	public static IRPTStateQuery getDefaultQueryForReport(IRPTReport report, Class viewClass)
	{
		return getDefaultQueryForReportInternal(report, viewClass, false);
	}

    /**
     * Restores and raises the view's frame, activates the view in its container and requests
     * focus. If the direct container is a view but not a container, the view one level up is
     * activated instead. When no frame was found at first, the lookup is repeated after activation
     * and the frame is raised then.
     */
    public static void bringViewToFront(IRPTView rptView) {
        Frame frame = VUtilityFunctions.getParentFrame(rptView.getViewComponent());
        if (frame != null) {
            bringFrameToFront(frame);
        }

        IRPTViewContainer viewContainer;
        // Find highest view container
        if (rptView.getContainer() instanceof IRPTView && !(rptView.getContainer() instanceof IRPTViewContainer)) {
            rptView = (IRPTView)rptView.getContainer();
        }

        // The cast expects the container to be an IRPTViewContainer or null at this point.
        viewContainer = (IRPTViewContainer)rptView.getContainer();
        if (viewContainer != null) {
            int idx = viewContainer.getIndexOfView(rptView);
            viewContainer.activateViewAt(idx);
        }
        if (rptView.getViewComponent() instanceof JComponent) {
            ((JComponent)rptView.getViewComponent()).requestFocus();
        }

        if (frame == null) {
            frame = VUtilityFunctions.getParentFrame(rptView.getViewComponent());
            if (frame != null) {
                bringFrameToFront(frame);
            }
        }
    }

    /**
     * An iconified frame is set back to NORMAL before toFront is called.
     */
    private static void bringFrameToFront(Frame frame) {
        if (frame.getState() == Frame.ICONIFIED) {
            frame.setState(Frame.NORMAL);
        }
        frame.toFront();
    }

    /**
     * Commits an edit in progress in the view's table by calling editingStopped; views without a
     * general table accessor, or a table not editing, are left alone.
     */
    public static void stopDataEditing(IRPTView<?> view) {
        final IRPTGeneralTableView tableView = view.getAccessorOfClass(IRPTGeneralTableView.class);
        final VTable table = (tableView != null) ? tableView.getTable() : null;
        
        if (table != null && table.isEditing()) {
            table.editingStopped(null);
        }
    }

	/**
	 * Parses "x, y, width, height" split by UtilityFunctions.getTokens with the delimiter text ",
	 * "; e.g. "10, 20, 300, 200" gives x 10, y 20, width 300, height 200. Null or a token count
	 * other than four gives null. A non-integer token throws NumberFormatException, unlike the
	 * double variant.
	 */
	public static Rectangle stringToRectangle(String rectInfo) throws RPTConfigurationException
		{
		if(rectInfo != null) {
			String tokens [] = UtilityFunctions.getTokens(rectInfo, ", ");
			if(tokens.length == 4){
				return new Rectangle(Integer.parseInt(tokens[0]), 
									 Integer.parseInt(tokens[1]), 
									 Integer.parseInt(tokens[2]), 
									 Integer.parseInt(tokens[3]));
			}				
		}		
		return null;
		}

	/**
	 * Same format with doubles, e.g. "1.5, 2, 10, 4.25"; any token that cannot be parsed gives
	 * null.
	 */
	public static Rectangle2D.Double stringToRectangleDouble(String rectInfo) throws RPTConfigurationException
		{		
		if(rectInfo != null) {
			String tokens [] = UtilityFunctions.getTokens(rectInfo, ", ");
			if(tokens.length == 4){
				try{
					return new Rectangle2D.Double(Double.parseDouble(tokens[0]), 
												 Double.parseDouble(tokens[1]), 
												 Double.parseDouble(tokens[2]), 
												 Double.parseDouble(tokens[3]));					
				}catch(NumberFormatException e){
					return null;
				}
			}				
		}
		return null;
		}

	/**
	 * Produces the text that stringToRectangle reads back, e.g. 10, 20, 300, 200.
	 */
	public static String boundsToString(Rectangle bounds)
		{
		return bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height;
		}


	/**
	 * With a formatter each coordinate is formatted by it; otherwise Java's default double text is
	 * used, e.g. 1.5, 2.0, 10.0, 4.25.
	 */
	public static String boundsToStringDouble(Rectangle2D.Double bounds, Format formatter)
		{	
		double xLoc = bounds.x, yLoc = bounds.y, 
				  width = bounds.width, height = bounds.height;
		if(formatter != null){
			return formatter.format(xLoc) + ", " + formatter.format(yLoc) + ", " + 
					   formatter.format(width) + ", " + formatter.format(height);			
		}
		return xLoc + ", " + yLoc + ", " + width + ", " + height;
		}

  // Finds all resources loaded from given container spec resource
  public static String[] getViewContainerResources(String resourceName, String rootResource) {
    // Collects the resource names referenced from the container resource, recursively, into a set.
    // The resulting array order follows the HashSet and is not fixed.
    HashSet<String> listOfResources = new HashSet<String>(); // to prevent duplication after loading

    RPTXmlViewContainerViewSpecToStringConverter.fillListWithOldResourceNamesRecursively(resourceName, listOfResources);

    // sift out resources not inside the provided rootResource  path
    if(rootResource != null) {
      // With a rootResource, names that do not start with that prefix are removed through the
      // iterator; a null rootResource keeps all names.
      for(Iterator i = listOfResources.iterator(); i.hasNext();) {
        if(!i.next().toString().startsWith(rootResource))
          i.remove();
      }
    }

    return listOfResources.toArray(new String[listOfResources.size()]);
  }

	/**
	 * Only report views provide parameters. The event is passed on when it is an ActionEvent;
	 * otherwise null is passed.
	 */
	public static IRPTEditorActivationParameters getViewEditorActivationParameters(IRPTView view, EventObject event)
		{
		ActionEvent actionEvent = (event instanceof ActionEvent) ? (ActionEvent)event : null;
		return (view instanceof IRPTReportView) ? ((IRPTReportView)view).getEditorActivationParameters(actionEvent) : null;
		}

	/**
	 * Creates boolean expression instance for given expression and metadata.
	 * In case if parsing of expression fails, an expression without
	 * condition is created.
	 *
	 * @param expression expression to be parsed
	 * @param boolExprMetaData metadata to build expression's fields list
	 * @return boolean expression
	 */
    public static BoolExpr createBooleanExpression(String expression,
                                                    IFieldsMetaData boolExprMetaData) {
        if(expression == null) {
            return new ValueBoolExpr(boolExprMetaData);
          }
          try {
            return new ValueBoolExpr(boolExprMetaData, expression);
        } catch (ExprException e) {
            GlobalSystem.getLogFacility().error().write(e.getMessage());
            return new ValueBoolExpr(boolExprMetaData);
        }
    }

	/**
	 * Checks only the triggers of enabled alerts and throws for the first broken one, naming that
	 * alert; disabled alerts are not checked.
	 */
	public static void checkViewSpecAlerts(RPTAlertSpec[] alertSpecs) throws RPTViewStructureException
		{
		if(alertSpecs != null) {
			String alertName = null;
			try {
				for(int i=0; i<alertSpecs.length; i++) {
					if(alertSpecs[i].isEnabled()){
						alertName = alertSpecs[i].getName();
						IRPTTriggerElementSpec triggerElement = alertSpecs[i].getTriggerSpec();
						triggerElement.checkStructure();
					}
				}
			} catch(RPTElementStructureException e) {
				throw RPTViewStructureException.createAlertIsWrong(alertName, e);
			}
		}
		}

	/**
	 * Replaces each enabled alert whose trigger fails its structure check with deriveSpec(false),
	 * directly in the array. It records a problem whose solution disables that alert, then
	 * continues with the next alert.
	 */
	public static void correctViewSpecAlerts(RPTAlertSpec[] alertSpecs, RPTSpecCorrectionProblemContainer problemContainer)
		{
		if(alertSpecs != null) {
			String alertName;
			for(int i=0; i<alertSpecs.length; i++) {
				if(alertSpecs[i].isEnabled()){
					try {
						IRPTTriggerElementSpec triggerElement = alertSpecs[i].getTriggerSpec();
						triggerElement.checkStructure();
					} catch(RPTElementStructureException e) {
						alertName = alertSpecs[i].getName();
						alertSpecs[i] = alertSpecs[i].deriveSpec(false);
						problemContainer.addProblem(
							new RPTSpecCorrectionProblem(
								RPTViewStructureException.createAlertIsWrong(alertName, e).getMessage(), 
								"Disable alert \"" + alertName + "\"." ));
					}
				}
			}
		}
		}

	/**
	 * Logs one warning that lists the summary fields that are column summations over main fields
	 * restricted to allowed values; nothing is changed. Without main metadata nothing is checked.
	 */
	public static void checkInvalidSummaryFields(ISummaryMetaData summaryMetaData)
		{
			IMetaData mainMetaData = summaryMetaData.getMainMetaData();

			if(mainMetaData == null) 
				return;

			IFieldsMetaData summaryFieldsMetaData = summaryMetaData.getFieldsMetaData();
			IFieldsMetaData mainFieldsMetaData = mainMetaData.getFieldsMetaData();

			ArrayList informativeFields = new ArrayList();

			Object[] allFieldIds = summaryFieldsMetaData.getAllFieldIds();
			for(int i=0; i<allFieldIds.length; ++i) {
				IFieldMetaData mainFieldMetaData = mainFieldsMetaData.getFieldMetaDataById(allFieldIds[i]);
				
				// taking into account those fields from main metadata configuration that have valid values
				if(mainFieldMetaData != null && mainFieldMetaData.hasOnlyAllowedValues()) {
					IFieldMetaData summaryFieldMetaData = summaryFieldsMetaData.getFieldMetaDataById(allFieldIds[i]);
					if(summaryFieldMetaData instanceof SummaryFieldMetaData) {
						SummaryFieldMetaData sumFieldMetaData = (SummaryFieldMetaData) summaryFieldMetaData;
						if(sumFieldMetaData.getFieldInstance() instanceof ColumnSummationField) {
							informativeFields.add(allFieldIds[i]);
						}
					}
				}
			}

			if(!informativeFields.isEmpty()) {
				GlobalSystem.getLogFacility().warning().write("The summary field(s) of \"" + summaryMetaData.getIdentifier() + "\"" +
					" may be unsuitable for fields from main metadata configuration where valid values were found:" + informativeFields);
			}
		}

		/**
		 * Tree specs give their tree metadata identifier, base table specs their metadata
		 * identifier, and any other spec null.
		 */
		public static Object getMetaDataId(IRPTViewSpec viewSpec) {
			Object metaDataIdentifier = null;

			if(viewSpec instanceof RPTTreeViewSpec) {
				metaDataIdentifier = ((RPTTreeViewSpec)viewSpec).getTreeSpec().getTreeMetaDataIdentifier();
			}
			else if(viewSpec instanceof IRPTBaseTableViewSpec) {
				metaDataIdentifier = ((IRPTBaseTableViewSpec)viewSpec).getMetaDataIdentifier();
			}

			return metaDataIdentifier;
		}

		/**
		 * View counterpart of the spec overload; for tables the value comes from the client table
		 * info.
		 */
		public static Object getMetaDataId(IRPTView view) {
			Object metaDataIdentifier = null;

			if(view instanceof RPTBaseTreeView) {
				metaDataIdentifier = ((RPTBaseTreeView)view).getTreeMetaDataId();
			}
			else if(view instanceof IRPTBaseTableView) {
				metaDataIdentifier = ((IRPTBaseTableView) view).getClientTableInfo().getMetaDataIdentifier();	
			}

			return metaDataIdentifier;
		}

  /**
   * Searched in view's subviews of given type and returns collection
   * of found views, if no views of given type are availble -- empty array is returned.
   * @param view	target view
   * @param subviewType	type of subviews to search for
   * @return	collection of subviews of given type within target view
   */
  public static <T> T[] getSubViewsOfType(IRPTView view, Class<T> subviewType) {
    // Table views yield the matching tabs of a tabbed subview, or the single subview when it
    // matches. Tree views yield the matching tree selection views. Any other view yields an empty
    // array.
    ArrayList<T> subviews = new ArrayList<T>();

    if(view instanceof IRPTBaseTableView) {
      IRPTBaseTableView tableView = (IRPTBaseTableView)view;
      IRPTTableSubView subView = tableView.getTablePanel().getSubView();
      if(subView instanceof RPTTableSubViewTabbedContainer) {
        RPTTableSubViewTabbedContainer subViewContainer = (RPTTableSubViewTabbedContainer)subView;
        for(int i=0; i<subViewContainer.getViewCount(); ++i) {
          IRPTTableSubView curSubV = subViewContainer.getViewAt(i);
          if(subviewType.isInstance(curSubV))
            subviews.add((T)curSubV);
        }
      }
      else if(subviewType.isInstance(subView)) {
        subviews.add((T)subView);
      }
    }
    else if(view instanceof RPTBaseTreeView) {
      RPTBaseTreeView treeView = (RPTBaseTreeView)view;
      IRPTTreeSelectionViewContainer treeSelectionViewContainer = treeView.getTreeSelectionViewContainer();
      for(int i = 0; i < treeSelectionViewContainer.getTreeSelectionViewCount(); i++) {
        IRPTTreeSelectionView treeSelectionView = treeSelectionViewContainer.getTreeSelectionViewAt(i);
        if(subviewType.isInstance(treeSelectionView))
          subviews.add((T)treeSelectionView);
      }
    }
    
    // Array.newInstance creates a real T[] of the requested element type; toArray fills it because
    // its length matches the list.
    T[] subviewArray = (T[])Array.newInstance(subviewType, subviews.size());
    return subviews.toArray(subviewArray);
  }
  
	/**
	 * With a row selection, groups the active records by their identifiers and scrolls to the
	 * selection; with no selection, grouping is cleared. The view must offer a record table
	 * accessor that is also a general table view, as both casts require.
	 */
	public static void groupActiveRecords(IRPTView<?> view) {
		IRPTRecordTableView tableView = view.getAccessorOfClass(IRPTRecordTableView.class);
		if(((IRPTGeneralTableView)tableView).getSpreadsheet().getTable().getSelectedRowCount() > 0) {
			IRPTRecord[] records = tableView.getActiveRecords();
			Object[] recordIdentifiers = new Object[records.length];

			if (records != null && records.length > 0) {	
				for(int i=0; i<records.length; ++i) {
					recordIdentifiers[i] = records[i].getIdentifier();
				}
				tableView.setRecordGrouping(new RPTDefaultRecordGroupingProvider(recordIdentifiers));

				// scroll to the first of grouped records:
                VUtilityFunctions.scrollTableToSelection(((IRPTGeneralTableView)tableView).getSpreadsheet().getTable());
			}
		} else {
			tableView.setRecordGrouping(null);
		}
	}

	/**
	 * Returns the identifiers of spreadsheet columns that can be grouped, in no fixed order, or an
	 * empty array when the spreadsheet metadata is null or has no fields.
	 */
	public static Object[] collectGrouperIds(
        IRPTGroupersMetaData groupersMetaData,
        IFieldsMetaData spreadSheetMetaData,
        boolean ignoreFieldsForInvalidGroupingMode)
    {
    Object[] result = EmptyArrays.OBJECT_ARRAY;
    if (spreadSheetMetaData != null && spreadSheetMetaData.getFieldCount() > 0) {
      HashSet identifiers = new HashSet();
      if(groupersMetaData != null) {
        IFieldMetaData[] fieldMDs = groupersMetaData.getAllFieldMetaDatas();
        for(int i=0; i<fieldMDs.length; ++i) {
          IRPTGrouperMetaData grouperMD = (IRPTGrouperMetaData)fieldMDs[i];
          // Spec-driven groupers are ignored. For other groupers, the grouper id is taken, and for
          // record-field groupers also the record field id, when that id exists in the
          // spreadsheet.
          if(!(grouperMD.getGrouperInstance() instanceof IRPTSpecDrivenGrouper)) {
            if(grouperMD instanceof RPTRecordFieldGrouperMetaData) {
              Object recFieldIdent = ((RPTRecordFieldGrouperMetaData)grouperMD).getRecordFieldId();
              if(spreadSheetMetaData.fieldExists(recFieldIdent)) {
                identifiers.add(recFieldIdent);
              }
            }
            if (spreadSheetMetaData.fieldExists(grouperMD.getIdentifier())) {
              identifiers.add(grouperMD.getIdentifier());
            }
          }
        }
      }

      Object[] columnIdents = spreadSheetMetaData.getAllFieldIds();
      for(Object colId : columnIdents) {
        IFieldMetaData columnMD = spreadSheetMetaData.getFieldMetaDataById(colId);
        // A groupingEnabled attribute of Boolean true, or the text "true", adds the column and
        // skips all further rules, including the numeric exclusion below.
        if (columnMD.isAttributeValid("groupingEnabled")) {
          Object val = columnMD.getAttribute("groupingEnabled");
          if (Boolean.TRUE.equals(val) || Boolean.TRUE.toString().equals(val)) {
            identifiers.add(colId);
            continue;
          }
        }
        int colType = columnMD.getType();
        // Unless ignoreFieldsForInvalidGroupingMode is set, columns of type code 1 and of string,
        // char, date and month-year types are added.
        if (!ignoreFieldsForInvalidGroupingMode && (colType == 1 || Value.isTypeRepresentedAsString(colType) ||
                                                    Value.isTypeRepresentedAsChar(colType) ||
                                                    Value.isTypeRepresentedAsDate(colType) ||
                                                    Value.isTypeRepresentedAsMonthYear(colType))) {
          identifiers.add(colId);
        }

        // exclude numeric fields without values that have no grouper metadata
        if (groupersMetaData == null || !groupersMetaData.fieldExists(columnMD.getIdentifier())) {
          if (Value.isTypeNumeric(colType) && !Value.isCalendarRepresentation(colType) && !columnMD.hasValues())
            identifiers.remove(colId);
        }
      }

      result = identifiers.toArray();
    }
    return result;
  }

	/**
	 * Builds a menu holding one Toolbars submenu, taken from the enclosing frame's menu bar spec
	 * node named toolbarsSubmenu and bound to the data provider's action registry and tool panel
	 * group. Without such a frame or node, a disabled, empty Toolbars submenu is used.
	 */
	public static JMenu createToolbarsMenu(IRPTView view,
			IViewActionDataProvider dataProvider, boolean canEditToolBarsStructure) {
		JMenu toolbarsMenu = MenuUtilities.createMenu();
		
		VSDIMenuConfigurableFrame frame = VUtilityFunctions.getParentWindow(view.getViewComponent(), VSDIMenuConfigurableFrame.class);
		
		JMenu toolbarsSubmenu = null;
		if (frame != null){
			MenuSpec toolbarsSubmenuSpec = MenuUtilities.findMenuNode((MenuSpec)frame.getMenuBarSpec(), "toolbarsSubmenu");
			if (toolbarsSubmenuSpec != null) {
				toolbarsSubmenu = MenuUtilities.createMenu(null, toolbarsSubmenuSpec.getParent(), "toolbarsSubmenu", dataProvider.getActionRegistry(), null);
				// When structure editing is not allowed, the edit item is removed, and a separator
				// left on top is removed too.
				if (!canEditToolBarsStructure && MenuUtilities.removeMenuButton(toolbarsSubmenu, "editToolbarStructure")) {
					// remove separator if it is the topmost item
					if(MenuUtilities.menuStartsWithSeparator(toolbarsSubmenu))
						toolbarsSubmenu.remove(0);
				}
				// The handler is created for its effect on the submenu; no reference to it is kept
				// here.
				new ToolbarsMenuHandler(toolbarsSubmenu, dataProvider.getToolPanelContainerGroup());
			}
		}

        if (toolbarsSubmenu == null) {
            //means that toolbarsSubmenu was not found in the specs. We draw empty one without actions
            toolbarsSubmenu = MenuUtilities.createMenu(TOOLBARS_MENU_NAME);
            toolbarsSubmenu.setEnabled(false);
        }

        toolbarsMenu.add(toolbarsSubmenu);
		
		return toolbarsMenu;
	}

	/**
	 * Retrieves plugged view alerts from given active view
	 */
	public static RPTViewAlertManager getAlertManager(IRPTView activeView) {
		// Table and tree views supply their alert manager; any other view gives null.
		RPTViewAlertManager alertManager = null;
		if(activeView instanceof IRPTBaseTableView)
			alertManager = ((IRPTBaseTableView)activeView).getAlertManager();
		else if(activeView instanceof RPTBaseTreeView)
			alertManager = ((RPTBaseTreeView)activeView).getAlertManager();
		return alertManager;
		}

	/**
	 * Row 0 holds the centered HTML label stretched horizontally; row 1 holds the optional button
	 * for the action, centered at its preferred size.
	 */
	public static JPanel createMessagePanel(String msg, Action action) {
		JPanel messagePanel = new JPanel(new GridBagLayout());

		JLabel label = new JLabel(HTMLUtils.getHtmlString(msg), SwingConstants.CENTER);
		messagePanel.add(label, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		if (action != null) {
			JButton button = new JButton(action);
			messagePanel.add(button, new GridBagConstraints(
					0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 5, 5, 5), 0, 0));
		}

		return messagePanel;
  }

	/**
	 * Selects records in the given subview. If the subview is a tabbed container and
	 * its active tab didn't select any records (or is a chart), the other visible tabs
	 * are tried; the first one that selects records stays active.
	 * 
	 * @param containerView IRPTTableSubView, to search for records in
	 * @param allowTabsSorting whether search of records in other subviews of view is allowed
	 * @param ids records to select
	 * @return number of selected records
	 */
	public static int findSubViewAndSelectRecords(IRPTTableSubView containerView, boolean allowTabsSorting, Object... ids) {
		int highlightedRecsNum = containerView.setSelectedRecords(ids, true);
		if(allowTabsSorting && (containerView instanceof RPTTableSubViewTabbedContainer)) {
			RPTTableSubViewTabbedContainer container = (RPTTableSubViewTabbedContainer)containerView;
			int curIndex = container.getActiveViewIndex();
			// A chart tab counts as having selected nothing, even when it reports a count.
			if (!(highlightedRecsNum > 0)
					|| (container.getViewAt(curIndex) instanceof RPTTableSubViewChart)) {
				for (int i = 0; i < container.getViewCount(); i++) {
					if (i != curIndex && container.isViewVisibleAt(i)) {
						// The tab is activated before selecting, so the selection is applied to
						// the newly active tab.
						container.setActiveViewIndex(i);
						int tabHighlightedRecsNum = container.setSelectedRecords(ids, true);
						if (tabHighlightedRecsNum > 0
								&& !(container.getViewAt(i) instanceof RPTTableSubViewChart)) {
							return tabHighlightedRecsNum;
						}
					}
				}

				// No other tab succeeded, so the original tab is reactivated and its count from
				// the first try is returned.
				container.setActiveViewIndex(curIndex);
			}
		}
		return highlightedRecsNum;
	}

	/**
	 * Looks up the presentation registered for the view's spec class; no presentation gives null.
	 */
	public static Icon getIconForView(IRPTView view) {
		IRPTViewPresentation viewPresentation = RPTViewPresentationRegistry.
			getInstance().getPresentation(view.getViewSpecClass());
		return (viewPresentation != null) ? viewPresentation.getIcon() : null;
	}

	public static IRPTView findAndActivateView(IRPTViewComposition composition, String viewName) {
		return findView(composition,viewName,true);
	}

	/**
	 * Searches depth first: a nested composition is searched before its own name is compared. With
	 * activate, every composition on the way back up activates the index leading to the found
	 * view. Returns null when no view has that name.
	 */
	public static IRPTView findView(IRPTViewComposition composition, String viewName, boolean activate) {
		IRPTView foundView = null;
		for (int i = 0; i < composition.getViewCount() && foundView == null; i++) {
			IRPTView curView = composition.getViewAt(i);

			if (curView instanceof IRPTViewComposition) {
				foundView = findView((IRPTViewComposition) curView,viewName,activate);
			}
			if (foundView == null && curView.getName().equals(viewName)) {
				foundView = curView;
			}
			if (foundView != null) {
				if (activate) composition.activateViewAt(i);
				break;
			}
		}
		return foundView;
	}

	/**
	 * Without a timestamp the text is, for example, Version 3. With one it becomes HTML, with the
	 * version on the first line and the time below it, smaller, in the disabled button color and
	 * formatted in the local time zone.
	 */
	public static String resourceVersionToString(final IResourceBackupVersion backupVersion, Object number) {
		String result = VERSION_PREFIX + number;
		if(backupVersion.hasTimestamp()) {
			SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT);
			formatter.setTimeZone(GlobalSystem.getLocalTimeZone());
			String date = formatter.format(new Date(backupVersion.getTimestamp()));
			Color color = UIManager.getColor("Button.disabledForeground");
			result = HTMLUtils.getHtmlString(result + "<br><small>" +
					HTMLUtils.applyFontColor(date, color) + "</small>");
		}
		return result;
	}

	/**
	 * Presents an existing field metadata as custom field info, so createCustomFieldMetaDatas can
	 * rebuild an equivalent field from it; every getter reads the wrapped metadata at the time of
	 * the call.
	 */
	public static class CustomFieldInfo implements IRPTCustomFieldInfo {
		
		private String definitionType;
		private IFieldMetaData fieldMetaData;
		
		public CustomFieldInfo(String definitionType, IFieldMetaData fieldMetaData) {
			this.definitionType = definitionType;
			this.fieldMetaData = fieldMetaData;
		}
		
		/**
		 * The identifier is returned in its toString form.
		 */
		public String getIdentifier() {
			return fieldMetaData.getIdentifier().toString();
		}

		public String getDefinitionType() {
			return definitionType;
		}

		public String[] getAttributeNames() {
			return fieldMetaData.getAttributeNames();
		}

		public Object getAttribute(String attrName) {
			return fieldMetaData.getAttribute(attrName);
		}
		
		/**
		 * Values come from the metadata's value array; createCustomFieldMetaDatas treats null as
		 * no allowed values.
		 */
		public Object[] getValidValues() {
			return fieldMetaData.getValueArray();
		}
		
		public Object getValueDescription(final Object value) {
			return fieldMetaData.getValueDescription(value);
		}
	}
}
