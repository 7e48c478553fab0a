/*
 * Acts as an external report adapter by parsing a local XML reply file instead of contacting a
 * remote source. requestState registers the listener under its complete-state query and, unless a
 * reply is already pending, parseFile starts a thread that runs a SAX parser with this object as
 * document handler. The SAX callbacks then turn the first table row's header cells into column
 * names and each later row into a record event, all sent through the WaitingListenerManager. The
 * flags waitingForReply_ and processingReply_ are shared between the requesting thread and the
 * parser thread, and they decide which call may come next.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTContextEvent;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.external.RPTExternalAdapter;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.GlobalSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Demo external adapter which reads its reply from an XML file with
 * table rows (tr), header cells (th) and data cells (td).
 */
public class RPTDemoAdapter extends RPTExternalAdapter implements DocumentHandler
{
	/**
	 * Name of the spec parameter that holds the reply file path.
	 */
	protected static final String PARAMETER_REPLY = "reply";

	// Element names in the sample XML response doc
	protected static final String ELEMENT_ROW = "tr";
	protected static final String ELEMENT_HEADER_CELL = "th";
	protected static final String ELEMENT_CELL = "td";

	private IRPTDemoRequestConverter requestConverter_;
	private IRPTDemoRecordConverter recordConverter_;
	private Parser parser_;
	private String replyFileName_;

	/**
	 * Keeps the listeners waiting on a query apart from the adapter's own listener list, and lets
	 * the outer class reach the inherited fire methods.
	 */
	protected class WaitingListenerManager extends RPTDefaultEventSource
	{
		protected void sendEmptyStateToQueryListeners(IRPTStateQuery query)
		{
            // Wraps a single flush event in a state event for the given query.
            RPTStateEvent event = new RPTStateEvent(RPTDemoAdapter.this,
                new RPTEvent[] { 
                    new RPTFlushEvent(RPTDemoAdapter.this) }, 
                query, false);
			sendStateEventToQueryListeners(event);
		}

		protected void sendStateEventToQueryListeners(RPTStateEvent event)
		{
			fireRPTEvent(event);
		}

		protected void sendEventToQueryListeners(RPTEvent event, IRPTStateQuery query)
		{
			fireRPTEventForQuery(event, query);
		}

		protected void removeQueryListeners(IRPTStateQuery query)
		{
			// Called from endDocument, so the finished query's entry is removed from
			// querySources_.
			querySources_.remove(query);
		}

		// Not supported
		public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
		{}

        protected void removeAllListeners()
		{
			// Used by removeListener once the adapter itself has no listeners left.
			querySources_.clear();
		}
	}

	private WaitingListenerManager waitingManager_ = new WaitingListenerManager();

	// Current state query
	private IRPTStateQuery currentStateQuery_ = null;

	// Current column context
	private RPTRecordEventContext currentEventContext_ = null;

	// Reply file reading state
	private boolean waitingForReply_ = false;
	/**
	 * waitingForReply_ is true from parseFile until startDocument, and processingReply_ is true
	 * from startDocument until endDocument. requestState refuses any call made while
	 * processingReply_ is set.
	 */
	private boolean processingReply_ = false;

	private boolean rowProcessing_ = false;
	/**
	 * Stays true until the first tr closes. That row supplies the header cells and is not turned
	 * into a record.
	 */
	private boolean firstRowProcessing_ = true;

	private ArrayList rowValues_ = new ArrayList(); // <String|, String>
	private ArrayList metaDataValues_ = new ArrayList(); // <String|>

	/**
	 * These flags are set between the opening and closing tag of a td or th cell. characters
	 * collects text only while one of them is set, and valueBuffer_ is emptied at the end of each
	 * cell.
	 */
	private boolean valueProcessing_ = false;
	private boolean headerValueProcessing_ = false;
	private StringBuffer valueBuffer_ = new StringBuffer();

	public RPTDemoAdapter(RPTExternalAdapterSpec spec, IRPTDemoRequestConverter requestConverter, IRPTDemoRecordConverter recordConverter)
		throws RPTElementStructureException
	{
		super(spec);

        if (requestConverter == null)
        {
            throw new IllegalArgumentException("Request converter cannot be null");
        }

		if (recordConverter == null)
		{
			throw new IllegalArgumentException("Record converter cannot be null");
		}

		requestConverter_ = requestConverter;
		recordConverter_ = recordConverter;

		// The spec must carry a reply parameter, because new File(null) below throws
		// NullPointerException.
		replyFileName_ = spec_.getParameterValue(PARAMETER_REPLY);

		// If the file is missing at construction time, parser_ stays null and parseFile later
		// starts no parsing thread.
		if ((new File(replyFileName_)).exists())
		{
			try
			{
				// Get an instance of the parser
				parser_ = ParserFactory.makeParser();

				// Do not resolve external entities
				parser_.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

				// Set the document handler
				parser_.setDocumentHandler(this);
			}
			catch (Exception ex)
			{
				// A parser that could not be set up is only logged, and construction still
				// succeeds.
				GlobalSystem.getLogFacility().error().write("Unable to create xml document sax parser");
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	protected static boolean isAutoReconnectionEnabled()
	{
		String reconnectValue = System.getProperty("AutoReconnectToDM");
		// A missing property, or "true" in any case, gives true. Values such as "false" or "no"
		// give false.
		return (reconnectValue == null || reconnectValue.equalsIgnoreCase("true")) ?
				true : false;
	}

	public void processRow(List metaDataValues, List rowValues)
	{
		// The context is built from the header names and the first data row passed in, and it is
		// sent as a context event before any record of the reply.
		if (currentEventContext_ == null)
		{
			try
			{
				currentEventContext_ = createEventContext(
					createRecordContextFromRow(metaDataValues, rowValues));
				RPTContextEvent contextEvent = new RPTContextEvent(this, currentEventContext_);

                RPTStateEvent stateEvent = new RPTStateEvent(this,
                    new RPTEvent[] { contextEvent }, 
                    currentStateQuery_, false, false, contextEvent.isEventDataVolatile());
				waitingManager_.sendStateEventToQueryListeners(stateEvent);
			}
			catch (Exception ex)
			{
				// If this fails, currentEventContext_ stays null. The record step below then
				// throws and is logged as well, and the next row tries to build the context again.
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		IRPTRecord record = null;
		try
		{
			// Reads the rowValues_ field, which endElement fills with the current row's td texts.
			// A null record means the converter chose to skip the row.
			record = createRecordFromRow(currentEventContext_.getRecordContext(), rowValues_);

			if (record != null)
			{
				RPTRecordEvent event = createEvent(record);
                RPTStateEvent stateEvent = new RPTStateEvent(this,
                    new RPTEvent[] { event }, 
                    currentStateQuery_, false, false, event.isEventDataVolatile());
				waitingManager_.sendStateEventToQueryListeners(stateEvent);
			}
		}
		catch (Exception ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * @see IRPTEventSource
	 */
	public synchronized void requestState(IRPTEventListener listener,
		IRPTStateQuery stateQuery) throws RPTIllegalListenerException,
			RPTAccessException
	{
		// Only complete-state queries are served. Any other query type is refused before anything
		// is registered.
		if (!(stateQuery instanceof RPTCompleteStateQuery))
        {
            throw new IllegalStateException("Cannot process state queries but "+RPTCompleteStateQuery.class);
        }

        if (processingReply_)
        {
            throw new IllegalStateException("Cannot process request while processing reply");
        }

        // A request that arrives while a reply is still pending replaces currentStateQuery_ and
        // joins the pending parse instead of starting another.
        currentStateQuery_ = stateQuery;

        waitingManager_.addListener(listener, stateQuery);

        if (!waitingForReply_)
        {
		    // Reading reply file and processing it
		    parseFile(stateQuery);
        }
	}

	protected synchronized void parseFile(IRPTStateQuery stateQuery)
	{
		// Nothing is parsed when no listener is waiting for the result.
		if (waitingManager_.getListenerCount() > 0)
		{
			// Set before the thread starts, because startDocument on the parser thread throws
			// unless this flag is already true.
			waitingForReply_ = true;
			if (parser_ != null)
			{
				Thread parserThread = new Thread()
				{
					public synchronized void run()
					{
						try
						{
							FileInputStream fis = new FileInputStream(replyFileName_);
							InputSource is = new InputSource(fis);

							// All DocumentHandler callbacks run on this thread, ending with
							// endDocument when the parse succeeds.
							parser_.parse(is);

							fis.close();
						}
						catch (IOException ex)
						{
							GlobalSystem.getLogFacility().error().write(ex);
							// IOException covers a reply file that cannot be opened or read;
							// SAXException covers XML the parser rejects.
							abortReply();
						}
						catch (SAXException ex)
						{
							GlobalSystem.getLogFacility().error().write(ex);
							abortReply();
						}
					}
				};

				parserThread.start();
			}
		}
	}

	/**
	 * Ends a reply whose reading failed: clears the partial row data, sends the closing state
	 * event and resets the reply state so later requests are parsed again.
	 */
	private void abortReply()
	{
		// Returns early when no reply is pending or running, for example after endDocument has
		// already run, so the closing event is not sent twice.
		if (!waitingForReply_ && !processingReply_)
		{
			return;
		}
		waitingForReply_ = false;
		rowProcessing_ = false;
		valueProcessing_ = false;
		headerValueProcessing_ = false;
		rowValues_.clear();
		valueBuffer_.setLength(0);
		try
		{
			// endDocument also clears processingReply_, the current query and the context.
			endDocument();
		}
		catch (SAXException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	protected IRPTRecordContext createRecordContextFromRow(List metaDataValues, List rowValues)
	{
		return recordConverter_.convertContext(metaDataValues, rowValues);
	}

	/**
	 * Create an IRPTRecord by the given array of row values.
	 * If created an IRPTRecord is not null, it will be processed in listeners,
	 * otherwise nothing happens (this allows to skip unnecessary rows).
	 * 
	 * @param rowValues Field (column) values with type of <String|> (depends on the context)
	 * 
	 * @return created record or null if it is not necessary to process it in listeners
	 */
	protected IRPTRecord createRecordFromRow(IRPTRecordContext context, List rowValues)
	{
		return recordConverter_.convertRecord(context, rowValues);
	};

	protected RPTRecordEventContext createEventContext(IRPTRecordContext recordContext)
	{
		return recordConverter_.createEventContext(recordContext);
	}

	protected RPTRecordEvent createEvent(IRPTRecord record)
	{
		// Uses currentEventContext_, so it only works after processRow has created the context.
		return recordConverter_.createEvent(this, currentEventContext_, record);
	}

    public synchronized void removeListener(IRPTEventListener listener)
        throws RPTAccessException
    {
        super.removeListener(listener);
		// When the adapter's last listener is removed, the waiting manager is emptied too, so a
		// later reply has no listener to notify.
		if (getListenerCount() <= 0)
		{
			waitingManager_.removeAllListeners();
		}
    }

	// SAX DocumentHandler methods
	public void setDocumentLocator(Locator locator)
	{}

	public void startDocument() throws SAXException
	{
		if (!waitingForReply_)
		{
			// Fails here for a parse not started through parseFile, and for a second document
			// reaching this handler during the same reply.
			throw new IllegalStateException("Adapter was not waiting for reply");
		}
        if (processingReply_)
        {
            throw new IllegalStateException("Adapter is currently processing reply");
        }

		waitingForReply_ = false;
        processingReply_ = true;

		// Opening state event with no events. The first of the two trailing flags is set here, and
		// the second is set in endDocument.
		waitingManager_.sendStateEventToQueryListeners(new RPTStateEvent(this, 
            (RPTEvent[]) null, 
            currentStateQuery_, true, false, false)); 
	}

	public void endDocument() throws SAXException
	{
		waitingManager_.sendStateEventToQueryListeners(new RPTStateEvent(this, 
            (RPTEvent[]) null, 
            currentStateQuery_, false, true, false));

		// Must run before currentStateQuery_ is set to null below, or null would be passed instead
		// of the finished query.
		waitingManager_.removeQueryListeners(currentStateQuery_);

		// Reset data
        metaDataValues_.clear();
		processingReply_ = false;
		currentStateQuery_ = null;
		// The next reply again treats its first row as the header row.
		firstRowProcessing_ = true;
		currentEventContext_ = null;
	}

	public void startElement(String name, AttributeList atts) 
		throws SAXException
	{
		// Row tags match in any case, but th and td must be lower case. Any other element is
		// ignored.
		if (name.equalsIgnoreCase(ELEMENT_ROW)) // Ignoring case
		{
			rowProcessing_ = true;
		}
		else if (name.equals(ELEMENT_HEADER_CELL))
		{
			if (!rowProcessing_)
			{
				throw new IllegalStateException("Header cell element is allowed only inside a row element");
			}
			// Header cells are accepted only before the context exists, that is, in rows read
			// before the first call to processRow.
			if (currentEventContext_ != null)
			{
				throw new IllegalStateException("Header cell element is allowed only when creating context");
			}
			headerValueProcessing_ = true;
		}
		else if (name.equals(ELEMENT_CELL))
		{
			if (!rowProcessing_)
			{
				throw new IllegalStateException("Data cell element is allowed only inside a row element");
			}
			valueProcessing_ = true;
		}
	}

	public void endElement(String name) throws SAXException
	{
		if (name.equalsIgnoreCase(ELEMENT_ROW)) // Ignoring case
		{
			rowProcessing_ = false;
			// Process row only the second (not the first) time - the first row
			// holds the header cells used for the context
			if (!firstRowProcessing_)
			{
				// For example, the rows <tr><th>A</th><th>B</th></tr> and then
				// <tr><td>1</td><td>x</td></tr> give metaDataValues_ [A, B]. The end of the second
				// row then builds the context from those names and sends a record built from [1,
				// x].
				processRow(metaDataValues_, rowValues_);
				rowValues_.clear();
			}
			firstRowProcessing_ = false;
		}
		else if (name.equals(ELEMENT_HEADER_CELL))
		{
			headerValueProcessing_ = false;
			// Header texts are kept until endDocument and give the column names for the context.
			metaDataValues_.add(valueBuffer_.toString());
			valueBuffer_.setLength(0);
		}
		else if (name.equals(ELEMENT_CELL))
		{
			valueProcessing_ = false;
			// Cell text joins the current row. The list is cleared only after a row other than the
			// first has been processed.
			rowValues_.add(valueBuffer_.toString());
			valueBuffer_.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		if (valueProcessing_ || headerValueProcessing_)
		{
			// SAX may split one cell's text over several calls, so text is appended rather than
			// assigned. Text outside cells is dropped.
			int count = start + length;
			for (int i = start; i < count; i++)
			{
				valueBuffer_.append(ch[i]);
			}
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException
	{}

	public void processingInstruction(String target, String data)
		throws SAXException
	{}
}
