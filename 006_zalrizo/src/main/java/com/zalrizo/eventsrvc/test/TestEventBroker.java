/*
 * Runs an interactive console for exercising event brokers built from an XML bootstrap document.
 * The class acts as both publisher and listener, so events it subscribes to come back through
 * onEvent and are logged. main parses the options, picks one of two constructors, registers the
 * five command handlers with the global interpreter and starts it. Exactly one broker field is set
 * by the chosen constructor: singleEventBroker_ when a name is given, eventBrokers_ otherwise.
 * Every handler reads that field to choose between its one-argument and two-argument forms. The
 * static name_ is set in main before any handler can run and is read by the subscribe and
 * unsubscribe commands.
 */
package com.zalrizo.eventsrvc.test;

import com.zalrizo.eventsrvc.ESDefaultSubscriber;
import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESEventBrokerManager;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventListener;
import com.zalrizo.eventsrvc.IESPublisher;
import com.zalrizo.eventsrvc.event.ESEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.Writer;
import java.util.HashMap;

public class TestEventBroker implements IESPublisher, IESEventListener {
	/**
	 * Looks for an EventBroker element whose name attribute equals name; when none matches, the
	 * whole bootstrap document is handed to the broker instead, so a single-broker file works
	 * without the element.
	 */
	public TestEventBroker(String name, XMLData eventBrokerBootStrap) {
		XMLData xml = eventBrokerBootStrap.getDocumentPart(new XMLDataPathElement("EventBroker", "name", name));
		if(xml == null)
			xml = eventBrokerBootStrap;
		singleEventBroker_ = new ESEventBroker(xml);
	}

	/**
	 * Builds one broker per EventBroker element and keys it by the broker's own reported name, so
	 * a later element with a duplicate name replaces the earlier entry; singleEventBroker_ stays
	 * null in this mode.
	 */
	public TestEventBroker(XMLData bootStrapData) {
		ISizedIterator it = bootStrapData.getDocumentPartsByTagName("EventBroker");
		eventBrokers_ = new HashMap(it.size());
		while(it.hasNext()) {
			XMLData eventBrokerBootStrap = (XMLData) it.next();
			ESEventBroker eb = new ESEventBroker(eventBrokerBootStrap);
			eventBrokers_.put(eb.getName(), eb);
		}
	}
	
	public int getQueueSize() {
		return 0;
	}
	
	public void notify(ESEventBase event) {
	}

	/**
	 * Subscribed events arrive here because SubscribeCmdHandler installs this object as the
	 * subscriber's listener; each event is only written to the info log.
	 */
	public final void onEvent(ESEventBase event) {
		EventService.getLogFacility().info().write(event);
	}
	
	public final String getName() {
		return "TestEventBroker";
	}

	/**
	 * Prints the usage line and exits when the arguments fail validation or -h is given; any
	 * exception during setup or while the interpreter runs is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			CmdArgParser argParser = new CmdArgParser(args);
			HashMap validOptions = new HashMap(5, 1);
			validOptions.put("name", new int[] { 1, 0 });
			validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
			validOptions.put("h", new int[] { 0, 0 });
			argParser.setValidOptionMetaData(validOptions);
			if((!argParser.isValid()) || argParser.isOptionSet("h")) {
				System.out.println("Usage: vbj " + CmdArgParser.generateValidSyntax(validOptions));
				return;
			}

			// Stored statically because the inner handlers read it later as the subscriber key in
			// the one-argument subscribe and unsubscribe forms; it is null when the option is
			// absent.
			name_ = argParser.getOptionValue("name", null);
			XMLData bootstrapConfigData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

			TestEventBroker testComp;
			if(name_ == null)
				testComp = new TestEventBroker(bootstrapConfigData);
			else
				testComp = new TestEventBroker(name_, bootstrapConfigData);
			
			CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
			cmdInterpreter.registerCmdHandler("a", testComp.getAdvertiseCmdHandler(), "a [topic] [event broker]");
			cmdInterpreter.registerCmdHandler("ua", testComp.getUnadvertiseCmdHandler(), "ua [topic] [event broker]");
			cmdInterpreter.registerCmdHandler("s", testComp.getSubscribeCmdHandler(), "s [topic] [event broker]");
			cmdInterpreter.registerCmdHandler("us", testComp.getUnsubscribeCmdHandler(), "us [topic] [event broker]");
			cmdInterpreter.registerCmdHandler("p", testComp.getPublishCmdHandler(), "p [topic] [event broker]");
			
			System.out.println(cmdInterpreter.getHelp());
			
			cmdInterpreter.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	ICmdHandler getSubscribeCmdHandler() {
		return new SubscribeCmdHandler(this);
	}

	ICmdHandler getUnsubscribeCmdHandler() {
		return new UnsubscribeCmdHandler();
	}

	ICmdHandler getAdvertiseCmdHandler() {
		return new AdvertiseCmdHandler(this);
	}

	ICmdHandler getUnadvertiseCmdHandler() {
		return new UnadvertiseCmdHandler(this);
	}

	ICmdHandler getPublishCmdHandler() {
		return new PublishCmdHandler(this);
	}
	
	private class AdvertiseCmdHandler implements ICmdHandler {
		IESPublisher publisher_;
		
		public AdvertiseCmdHandler(IESPublisher publisher) {
			publisher_ = publisher;
		}
		/**
		 * With one argument the single broker is required; with two, the single broker is used if
		 * present, and otherwise args[1] names a broker in eventBrokers_. The topic object is
		 * resolved from its name on each call. Every path returns 0, errors included.
		 */
		public int commandEntered(Writer out, String command, String[] args) {
			if(args.length < 1) 
				UtilityFunctions.writeln(out, "ERROR: advertise requires a topic");
			else if(args.length < 2 && singleEventBroker_ == null)
				UtilityFunctions.writeln(out, "ERROR: advertise requires an event broker");
			else if(args.length < 2) 
				singleEventBroker_.advertise(publisher_, EventService.getTopicForTopicName(args[0])); 
			else if(args.length < 3) {
				ESEventBroker eb = singleEventBroker_ != null ? singleEventBroker_ : 
						(ESEventBroker) eventBrokers_.get(args[1]);
				eb.advertise(publisher_, EventService.getTopicForTopicName(args[0])); 
			}
			
			
			return 0;
		}
	}

	private class UnadvertiseCmdHandler implements ICmdHandler {
		IESPublisher publisher_;
		
		public UnadvertiseCmdHandler(IESPublisher publisher) {
			publisher_ = publisher;
		}
		public int commandEntered(Writer out, String command, String[] args) {
			if(args.length < 1) 
				UtilityFunctions.writeln(out, "ERROR: unadvertise requires a topic");
			else if(args.length < 2 && singleEventBroker_ == null)
				UtilityFunctions.writeln(out, "ERROR: unadvertise requires an event broker");
			else if(args.length < 2) 
				singleEventBroker_.unadvertise(publisher_, EventService.getTopicForTopicName(args[0])); 
			else if(args.length < 3) {
				ESEventBroker eb = singleEventBroker_ != null ? singleEventBroker_ : 
					(ESEventBroker) eventBrokers_.get(args[1]);
				eb.unadvertise(publisher_, EventService.getTopicForTopicName(args[0])); 
			}
			
			return 0;
		}
	}

	private class SubscribeCmdHandler implements ICmdHandler {
		private IESEventListener listener_;
		
		public SubscribeCmdHandler(IESEventListener listener) {
			listener_ = listener;
		}
		public int commandEntered(Writer out, String command, String[] args) {
			if(args.length < 1) 
				UtilityFunctions.writeln(out, "ERROR: subscribe requires a topic");
			else if(args.length < 2 && singleEventBroker_ == null)
				UtilityFunctions.writeln(out, "ERROR: subscribe requires an event broker");
			else if(args.length < 2) {
				// In the one-argument form the subscriber is named and keyed by name_, so the
				// matching unsubscribe can find it under the same key.
				ESDefaultSubscriber subscriber = new ESDefaultSubscriber(name_);
				subscribers_.put(name_, subscriber);
				subscriber.setEventListener(listener_);
				singleEventBroker_.subscribe(subscriber, EventService.getTopicForTopicName(args[0])); 
			}
			else if(args.length < 3) {
				ESEventBroker eb = singleEventBroker_ != null ? singleEventBroker_ : 
					(ESEventBroker) eventBrokers_.get(args[1]);
				// In the two-argument form the subscriber is named and keyed by the broker
				// argument, so for example "s orders B1" stores it under "B1". A later subscribe
				// with the same broker argument replaces that entry.
				ESDefaultSubscriber subscriber = new ESDefaultSubscriber(args[1]);
				subscribers_.put(args[1], subscriber);
				subscriber.setEventListener(listener_);
				eb.subscribe(subscriber, EventService.getTopicForTopicName(args[0])); 
			}
			
			return 0;
		}
	}

	private class UnsubscribeCmdHandler implements ICmdHandler {
		public UnsubscribeCmdHandler() {
		}
		public int commandEntered(Writer out, String command, String[] args) {
			if(args.length < 1) 
				UtilityFunctions.writeln(out, "ERROR: unsubscribe requires a topic");
			else if(args.length < 2 && singleEventBroker_ == null)
				UtilityFunctions.writeln(out, "ERROR: unsubscribe requires an event broker");
			else if(args.length < 2) {
				// Fetches the subscriber stored by the matching one-argument subscribe;
				// unsubscribe must be given the same arguments as the subscribe it undoes.
				ESDefaultSubscriber subscriber = (ESDefaultSubscriber) subscribers_.get(name_);
				singleEventBroker_.unsubscribe(subscriber, EventService.getTopicForTopicName(args[0])); 
			}
			else if(args.length < 3) {
				ESEventBroker eb = singleEventBroker_ != null ? singleEventBroker_ : 
					(ESEventBroker) eventBrokers_.get(args[1]);
				ESDefaultSubscriber subscriber = (ESDefaultSubscriber) subscribers_.get(args[1]);
				eb.unsubscribe(subscriber, EventService.getTopicForTopicName(args[0])); 
			}
			
			return 0;
		}
	}

	private class PublishCmdHandler implements ICmdHandler {
		IESPublisher publisher_;
		
		public PublishCmdHandler(TestEventBroker publisher) {
			publisher_ = publisher;
		}
		
		public int commandEntered(Writer out, String command, String[] args) {
			if(args.length < 1) 
				UtilityFunctions.writeln(out, "ERROR: publish requires a topic");
			else if(args.length < 2 && singleEventBroker_ == null)
				UtilityFunctions.writeln(out, "ERROR: publish requires an event broker");
			else if(args.length < 2) {
				// The event carries only the topic name taken from the command line; it has no
				// payload.
				ESEvent event = new ESEvent(args[0]);
				singleEventBroker_.publish(publisher_, event);
			}
			else if(args.length < 3) {
				ESEvent event = new ESEvent(args[0]);
				ESEventBroker eb = singleEventBroker_ != null ? singleEventBroker_ : 
					(ESEventBroker) eventBrokers_.get(args[1]);
				eb.publish(publisher_, event);
			}
			
			return 0;
		}
	}

	private ESEventBrokerManager manager_;
	private HashMap publishers_ = new HashMap(10);
	/**
	 * Set only by the named constructor; its presence makes the handlers ignore the broker-name
	 * argument.
	 */
	private ESEventBroker singleEventBroker_;
	private HashMap eventBrokers_;
	/**
	 * Maps a subscriber key to the subscriber created for it: name_ for one-argument subscribes,
	 * the broker argument for two-argument ones.
	 */
	private HashMap subscribers_ = new HashMap(10);
	private static String name_;
}
