/*
 * Starts a test trading process from command-line options and, depending on a configured mode,
 * either puts a broker simulator on every engine connection or answers incoming orders through
 * per-connection observers. The constructor installs an engine-proxy activation handler before
 * `GlobalSystem` and `ELTSystem` are initialized, and that handler is what calls `initialize`.
 * `initialize` sets `mode_` and fills the simulator or observer arrays, then registers console
 * commands. Which commands exist depends on `mode_`. The static `num_` counter carries order
 * numbering across repeated `testLoad` commands.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.util.ELTAbstractEngineProxyActivationHandler;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.IELTMessageObserver;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.recorddata.RecordDataFacilityCmdHandler;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TestServer {
	/**
	 * Attribute names read from the bootstrap configuration in `initialize`.
	 */
	public static final String CFG_MODE = "mode";
	public static final String CFG_FILLS_PER_ORDER = "fillsPerOrder";

	/**
	 * Next order number used by `testLoad`. It is static and is never reset, so a second run
	 * continues where the first stopped: after `testLoad c 3` from zero it is 3, and the next run
	 * starts at "Order.3".
	 */
	private static int num_ = 0;
	/**
	 * Filled only outside broker mode, with one observer per connection. In broker mode every
	 * entry stays null.
	 */
	TestServerAppMessageObserver[] messageObservers_;
	/**
	 * Filled only in broker mode when the simulator is enabled. Otherwise every entry stays null.
	 */
	IELTBrokerSimulator[] brokerSimulators_;
	/**
	 * Set by `initialize` and read by `initializeCmdInterpreter`. "broker" is matched ignoring
	 * case, and any other value, including the default "none", selects the observer setup.
	 */
	String mode_;

	public TestServer(String[] args) throws Exception {
		CmdArgParser argParser = new CmdArgParser(args);

		// Each option maps to a two-int array passed to `CmdArgParser`. Only `bootstrapDataFile`
		// has 1 as its second value.
		HashMap validOptions = new HashMap(3, (float) 1.0);
		validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
		validOptions.put("type", new int[] { 1, 0 });
		validOptions.put("name", new int[] { 1, 0 });
		validOptions.put("h", new int[] { 0, 0 });
		argParser.setValidOptionMetaData(validOptions);

		// On invalid options or -h, only the usage line is printed and no system is started.
		if (!argParser.isValid() || argParser.isOptionSet("h")) {
			System.out.println("Usage: java " + TestServer.class.getName()
				+ CmdArgParser.generateValidSyntax(validOptions));
		}
		else {
			// The process type defaults to "ServerEngine", and the name defaults to null.
			String processType = argParser.getOptionValue("type", "ServerEngine");
			String processName = argParser.getOptionValue("name", null);

			XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
			// Registered before initialization so the engine proxy can call back into this
			// instance when it activates. `initialize` then receives the global bootstrap
			// configuration.
			ELTEngineProxy.setEngineProxyActivationHandler(new ELTAbstractEngineProxyActivationHandler() {
				public void onPreEngineProxyActivation() {
					TestServer.this.initialize(GlobalSystem.getBootstrapConfigData());
				}
			});
			GlobalSystem.initialize(bootstrapData, processType, processName);

			// Initialize the ELT server
			ELTSystem.initialize();
			// The command interpreter is started and its help is printed before the process
			// announces that it is ready.
			GlobalSystem.getCmdInterpreter().start();
			System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
			GlobalSystem.publishProcessIsReady();
		}
	}

	protected void initialize(XMLData testServerData) {
		// A missing `fillsPerOrder` attribute gives 0, and a missing mode gives "none".
		int fillsPerOrder = testServerData.getAttributeIntegerValue(CFG_FILLS_PER_ORDER, 0);
		mode_ = testServerData.getAttributeStringValue(CFG_MODE, "none");

        ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
		ELTConnectionName[] connectionNameList = engineProxy.getConnectionNameList(UserTicket.getSystemTicket());

		// Both arrays get one slot per connection, in the order the engine proxy lists them.
		brokerSimulators_ = new IELTBrokerSimulator[connectionNameList.length];
		messageObservers_ = new TestServerAppMessageObserver[connectionNameList.length];
		if (mode_.equalsIgnoreCase("broker")) {
			// When the simulator is disabled by system property, broker mode creates no simulators
			// and subscribes nothing.
			if (isBrokerSimulatorEnabled()) {
				String brokerImplementor = testServerData.getAttributeStringValue("implementationClass", null);
				if (brokerImplementor != null) ELTSystem.getLogFacility().info().write("Broker simulator implementation: "+ brokerImplementor);

				for (int i = connectionNameList.length - 1; i >= 0; i--) {
					if (brokerImplementor != null) { 
						try {                        	
							// The class named by `implementationClass` must implement
							// `IELTBrokerSimulator`. If creation or the cast fails, the error is
							// logged and the slot is left null so the default below fills it.
							brokerSimulators_[i] = (IELTBrokerSimulator)UtilityFunctions.createInstance(
								brokerImplementor);  
						}
						catch (Throwable e) {
							ELTSystem.getLogFacility().error().write("Cannot instantiate simulator of class [" + 
								brokerImplementor + "] defaulting to ELTBrokerSimulator");
							ELTSystem.getLogFacility().error().write(e);
						}
					}

					//default implementation
					if (brokerSimulators_[i] == null) brokerSimulators_[i] = new ELTBrokerSimulator();

					// Every simulator is initialized with the same test-server configuration
					// element.
					brokerSimulators_[i].initialize(testServerData);

					//define listener 
					XMLData messageListenerProperties = new XMLData();
		    		messageListenerProperties.setAttributeValue("connectionNames", connectionNameList[i].toString());
		    		messageListenerProperties.setAttributeValue("subscribeForAppMsgs", true);
		    		messageListenerProperties.setAttributeValue("subscribeDirectly", false);

					// A failed subscription is logged, and the loop continues with the remaining
					// connections.
					try {
						ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(),
								brokerSimulators_[i], messageListenerProperties);
					}
					catch (Exception e) {
						ELTSystem.getLogFacility().error().write(e);
					}
				}
			}
		}
		else {
			for (int i = connectionNameList.length - 1; i >= 0; i--) {
				// Replies from the observer go out through a `MessageSender` bound to the same
				// connection it listens on.
				messageObservers_[i] =
					new TestServerAppMessageObserver(new MessageSender(connectionNameList[i]));

				// The `MessageHandler` constructor subscribes itself to the engine, so the
				// instance is not kept here.
				new MessageHandler(connectionNameList[i], messageObservers_[i]);

				messageObservers_[i].setFillsPerOrder(fillsPerOrder);
			}
		}

        // Commands are registered only after the arrays are filled, because the `fillsPerOrder`
        // and `confirmOrders` commands read `messageObservers_`.
        initializeCmdInterpreter();
	}

	/**
	 * Any failure during startup is printed to standard output rather than thrown.
	 */
	public static void main(String[] args) {
		try {
			new TestServer(args);
		}
		catch (Throwable e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Registers console commands. In broker mode these send load and read stored messages;
	 * otherwise they tune the observers or send messages from a file. `recordDataFacility` is
	 * registered in both modes.
	 */
	protected void initializeCmdInterpreter() {
		GlobalSystem.getCmdInterpreter().setVersion(GlobalSystem.getVersion());
		TestUtils.registerSimpleSendTestCommandHandler();
		
		if (mode_.equalsIgnoreCase("broker")) {
			TestUtils.registerSendMessagesCommandHandler();

			// The parameter count selects the behaviour. 0 prints usage; 2 or 3 send orders for
			// one fixed symbol; 4 or 5 cycle through symbols read from a file; 1 or more than 5
			// report wrong arguments.
			ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("testLoad", new ICmdHandler() {
				public int commandEntered(Writer aWriter, String aCmd, String[] aParams) {
					switch (aParams.length) {
						case 0:
							UtilityFunctions.writeln(aWriter, "Send test load to the counterparty.\n"
									+ "Usage: testLoad <connectionName> <# orders>"
									+ " [<broker option (0, 1, 2, 3)> [<resource> <num of symbols>]]");
							break;
						case 2:
						case 3:
							try {
								String connectionName = aParams[0];
								ELTConnectionName eltConnectionName = new ELTConnectionName(connectionName);
								int numOrders = new Integer(aParams[1]).intValue();
								// With only two parameters the broker option defaults to 0. A
								// non-numeric value throws `NumberFormatException`, which the
								// catch below reports.
								int brokerOption = aParams.length == 2 ? 0 : new Integer(aParams[2]).intValue();
								
								ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();

								String statusText;
								// The broker option picks the text placed in field 58. An unknown
								// option is reported and the command returns before anything is
								// sent.
								switch (brokerOption) {
									case 0:
										statusText = "NOCONFIRM";
										break;
									case 1:
										statusText = "PARTIAL_100_0";
										break;
									case 2:
										statusText = "FILL_400";
										break;
									case 3:
										statusText = "";
										break;
									default:
										UtilityFunctions.writeln(aWriter, "Invalid Broker Option: " + brokerOption);
										UtilityFunctions.writeln(aWriter,
												"Should be one of 0(no reply), 1(confirm),"
												+ " 2(confirm and fill), 3(post as from counterparty)");
										return 0;
								}

								UtilityFunctions.writeln(aWriter, "Sending first message at: " + new Date(System.currentTimeMillis()));
								// One field group is built and reused for every order. Only field
								// 11, the order id, changes inside the loop.
								ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderSingle,
									ELTEngineUtil.getProtocolVersion(eltConnectionName));
								fields.setFieldValue(55, "MSFT");
								fields.setFieldValue(54, ELT.SIDE_BUY);
								fields.setFieldValue(38, 1000);
								fields.setFieldValue(15, "USD");
								fields.setFieldValue(40, ELT.ORDTYPE_MARKET);
								fields.setFieldValue(60, "20010505-11:25:00");
								fields.setFieldValue(21,
									ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);
								if (statusText != null) {
									fields.setFieldValue(58, statusText);
								}
                
                // `startNum` fixes the starting number, and `num_` advances once per order. With
                // `num_` at 5 and 3 orders, ids "Order.5" to "Order.7" are used and `num_` ends at
                // 8.
                int startNum = num_;
                for (int i = startNum; i < startNum + numOrders; i++) {
                  fields.setFieldValue(11, "Order." + i);
                  // Option 3 posts each order into the engine as if it were received, instead of
                  // sending it out on the connection.
                  if (brokerOption != 3) {
                    engineProxy.sendMessage(UserTicket.getSystemTicket(),
                      eltConnectionName, fields);
                  } else {
                    // Mark the message as coming from the counterparty
                    fields.setFieldValue(16575, true);
                    engineProxy.postInternalMessage(UserTicket.getSystemTicket(), new ELTConnectionName(
                      connectionName), fields);
                  }
									num_++;
								}
								UtilityFunctions.writeln(aWriter, "Sending last message at: " + new Date(System.currentTimeMillis()));
							}
							catch (Exception ex) {
								UtilityFunctions.writeln(aWriter, "Failed to send message: ");
								ex.printStackTrace(new PrintWriter(aWriter, true));
							}
							break;
						case 4:
						case 5:
							try {
								String connectionName = aParams[0];
								int numOrders = Integer.parseInt(aParams[1]);
								// In the file form the broker option is required, because the
								// third parameter is always parsed.
								int brokerOption = Integer.parseInt(aParams[2]);

								ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();

								String statusText;
								switch (brokerOption) {
									case 0:
										statusText = "NOCONFIRM";
										break;
									case 1:
										statusText = "PARTIAL_100_0";
										break;
									case 2:
										statusText = "FILL_400";
										break;
									case 3:
										statusText = "";
										break;
									default:
										UtilityFunctions.writeln(aWriter, "Invalid Broker Option: " + brokerOption);
										UtilityFunctions.writeln(aWriter,
												"Should be one of 0(no reply), 1(confirm),"
												+ " 2(confirm and fill), 3(post as from counterparty)");
										return 0;
								}
								UtilityFunctions.writeln(aWriter, "Sending first message at: " + new Date(System.currentTimeMillis()));

								// The fourth parameter is a file path. Each token's string value
								// is trimmed, and non-empty ones are collected as symbols in file
								// order.
								String fileName = aParams[3];
								FileReader fileReader = new FileReader(fileName);
								StreamTokenizer fileTokenizer = new StreamTokenizer(fileReader);

								int symbolCount;
								ArrayList symbols = new ArrayList(1000);
								while (fileTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
									String symbol = fileTokenizer.sval.trim();
									if (symbol.length() > 0) symbols.add(symbol);
								}
								// An empty symbol file ends the command before anything is sent.
								if (symbols.size() <= 0) {
									UtilityFunctions.writeln(aWriter, "At least 1 symbol is required");
									return 0;
								}
								
								symbolCount = symbols.size();
								// A fifth parameter caps how many of the file's symbols are used.
								// With 10 symbols and a cap of 3, only the first 3 are used; a cap
								// of 0 or less leads to the error branch below.
								if (aParams.length == 5) symbolCount = Math.min(Integer.parseInt(aParams[4]), symbolCount);

								if (symbolCount >= 1)
								{
									ELTConnectionName eltConnectionName = new ELTConnectionName(connectionName);
									ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderSingle,
										ELTEngineUtil.getProtocolVersion(eltConnectionName));
									fields.setFieldValue(54, ELT.SIDE_BUY);
									fields.setFieldValue(38, 1000);
									fields.setFieldValue(15, "USD");
									fields.setFieldValue(40, ELT.ORDTYPE_MARKET);
									fields.setFieldValue(60, "20010505-11:25:00");
									fields.setFieldValue(21,
										ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);

									int startNum = num_;
									for (int i = 0; i < numOrders; i++) {
										// Symbols are assigned round-robin. With 3 symbols and 5
										// orders, indexes 0, 1, 2, 0, 1 are used.
										int symbolNum = i % symbolCount;
										String symbol = (String)symbols.get(symbolNum);

										// Ids continue from the shared counter, as in the
										// single-symbol form.
										fields.setFieldValue(11, "Order." + (i + startNum));
										fields.setFieldValue(55, symbol);
										if (statusText != null) {
											fields.setFieldValue(58, statusText);
										}

                    if (brokerOption != 3) {
                      engineProxy.sendMessage(UserTicket.getSystemTicket(),
                        new ELTConnectionName(connectionName), fields);
                    } else {
                      // Mark the message as coming from the counterparty
                      fields.setFieldValue(16575, true);
                      engineProxy.postInternalMessage(UserTicket.getSystemTicket(), new ELTConnectionName(
                        connectionName), fields);
                    }
										num_++;
									}
									UtilityFunctions.writeln(aWriter, "Sending last message at: " + new Date(System.currentTimeMillis()));
								}
								else {
									UtilityFunctions.writeln(aWriter, "Symbol count cannot be less than 1");
									return 0;
								}
							}
							catch (Exception ex) {
								UtilityFunctions.writeln(aWriter, "Failed to send message: ");
								ex.printStackTrace(new PrintWriter(aWriter, true));
							}
							break;
						default:
							UtilityFunctions.writeln(aWriter, "Wrong number of arguments");
							UtilityFunctions.writeln(aWriter, "Send test load to the counterparty.\n"
									+ "Usage: testLoad <connectionName> <# orders>"
									+ " [<broker option (0, 1, 2, 3)> [<resource> <num of symbols>]]");
							break;
					}
					return 0;
				}
			},
			"Send test load to the counterparty.\n"
			+ "Usage: testLoad <connectionName> <# orders>"
			+ " [<broker option (0, 1, 2, 3)> [<resource> <num of symbols>]]", new String[] {"t"});

			// `readMessages` needs exactly three parameters: a connection name, a begin number and
			// an end number. It passes them to `retrieveMessagesForResend` under the process user
			// ticket, with null as the last argument.
			ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler(
				"readMessages",
				new ICmdHandler() {
					public int commandEntered(Writer aWriter, String aCmd, String[] aParams) {
						if (aParams != null && aParams.length == 3) {
							try {
								ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = aParams[0];
								int begin = Integer.valueOf(aParams[1]).intValue();
								int end = Integer.valueOf(aParams[2]).intValue();
								engineProxy.retrieveMessagesForResend(GlobalSystem.getUserTicket(),
										new ELTConnectionName(connectionName), begin, end, null);
							}
							catch (Exception ex) {
								UtilityFunctions.writeln(aWriter, "Failed to read mesages: ");
								ex.printStackTrace(new PrintWriter(aWriter, true));
							}
						}
						else {
							UtilityFunctions.writeln(aWriter, "Argument for connectionName is expected.");
						}
						return 0;
					}
				},
				"Retrieve mesasges between starting and ending seqnum.\n"
				+ "Usage: readMessages <connectionName> <begin> <end>", new String[] {"rs"});
		}
		else {
			// Outside broker mode these commands change every observer at once. The confirmation
			// line reads the value back from the first observer.
			ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler(
				"fillsPerOrder",
				new ICmdHandler() {
					public int commandEntered(Writer aWriter, String aCmd, String[] aParams) {
						// With no parameter the command does nothing and prints nothing.
						if (aParams.length >= 1) {
							int fillsPerOrder = Integer.valueOf(aParams[0]).intValue();
							for (int i = messageObservers_.length - 1; i >= 0; i--) {
								messageObservers_[i].setFillsPerOrder(fillsPerOrder);
							}
							UtilityFunctions.writeln(aWriter, "Changed fillsPerOrder to " + messageObservers_[0].getFillsPerOrder());
						}
						return 0;
					}
				},
				"Set number of fills per order (0 or more).\n"
				+ "Usage: fillsPerOrder #", null);

			ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler(
				"confirmOrders",
				new ICmdHandler() {
					public int commandEntered(Writer aWriter, String aCmd, String[] aParams) {
						if (aParams.length >= 1) {
							// `Boolean.valueOf` gives true only for "true" in any letter case; any
							// other text turns confirmations off.
							boolean confirmOrders = Boolean.valueOf(aParams[0]).booleanValue();
							for (int i = messageObservers_.length - 1; i >= 0; i--) {
								messageObservers_[i].setConfirmOrders(confirmOrders);
							}
							UtilityFunctions.writeln(aWriter, "Changed confirmOrders to " + messageObservers_[0].getConfirmOrders());
						}
						return 0;
					}
				},
				"Set number of fills per order (0 or more).\n"
				+ "Usage: confirmOrders <true|false>", null);

			// Each message loaded from the file names its own connection in field 16576, so one
			// file can send on several connections.
			ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler(
				"sendMessages",
				new ICmdHandler() {
					public int commandEntered(Writer aWriter, String aCmd, String[] aParams) {
						if (aParams != null && aParams.length == 1) {
							try {
								ArrayList groups = ELTUtilityFunctions.loadMessagesFromFile(new File(aParams[0]));
								ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								for (Iterator iter = groups.iterator(); iter.hasNext();) {
									ELTAppMessage request = (ELTAppMessage)iter.next();
									String connectionName = request.getFieldValue(16576).stringValue();
									engineProxy.sendMessage(UserTicket.getSystemTicket(),
										new ELTConnectionName(connectionName), request);
								}
							}
							catch (Exception ex) {
								UtilityFunctions.writeln(aWriter, "Failed to send message: ");
								ex.printStackTrace(new PrintWriter(aWriter, true));
							}
						}
						else {
							UtilityFunctions.writeln(aWriter, "One argument as a file name is expected.");
						}
						return 0;
					}
				},
				"Load orders from file.\n" + "Usage: sendMessages < file name>", new String[] {"s"});
		}
		// Registered on the command interpreter itself rather than on the ELT command group, and
		// in both modes.
		GlobalSystem.getCmdInterpreter().registerCmdHandler(
			"recordDataFacility",
			new RecordDataFacilityCmdHandler(),
			"Record Data Facility commands. For help enter command without parameters.",
			RecordDataFacilityCmdHandler.COMMAND_ALIASES);
	}

	/**
	 * `Boolean.getBoolean` is true only when the system property equals "true" ignoring case, so
	 * -DdisableBrokerSimulator=true turns the simulator off, and an absent property leaves it on.
	 */
	public static boolean isBrokerSimulatorEnabled() {
		return !Boolean.getBoolean("disableBrokerSimulator"); 
	}

	/**
	 * Sends observer replies on the single connection given at construction. The `dest` argument
	 * of `send` is not used.
	 */
	private static class MessageSender implements TestServerAppMessageObserver.ITestMessageSender {

		ELTConnectionName connectionName_;
		MessageSender(ELTConnectionName connectionName) {
			connectionName_ = connectionName;
		}

		/**
		 * A send failure is logged and not passed back to the observer.
		 */
		public void send(String dest, ELTFieldGroup fields) {
			try {
    		ELTSystem.getEngineProxy().sendMessage(UserTicket.getSystemTicket(),
					connectionName_, fields);
			}
			catch (Exception e) {
				ELTSystem.getLogFacility().error().write(e);
			}
		}
	}

	/**
	 * Subscribes in its constructor to the application messages of one connection and hands each
	 * received message to its observer.
	 */
	private static class MessageHandler implements IEventListener {

		IELTMessageObserver messageObserver_;
		MessageHandler(ELTConnectionName connectionName, IELTMessageObserver messageObserver) {
			messageObserver_ = messageObserver;

    		//define listener for application messages of the connection
    		String xmlStr =
    		"<?xml version=\"1.0\"?>\n" +
    		"<EngineListener connectionNames=\"" + connectionName + "\"" +
        	" subscribeForAppMsgs=\"true\"></EngineListener>";
    		XMLData messageListenerProperties = XMLData.valueOf(xmlStr);

    		try {
    			ELTSystem.getEngineProxy().subscribe( UserTicket.getSystemTicket(),
		    		this, messageListenerProperties);
    		}
    		catch (Exception e) {
    			ELTSystem.getLogFacility().error().write(e);
    		}
		}
		/**
		 * A null event is logged and dropped. Events other than application messages are ignored.
		 */
		public void onEvent(Object event) {
			if (null == event) {
				ELTSystem.getLogFacility().error().write("TestELTEngineProxy received null event");
				return;
			}

			if (event instanceof ELTAppMessageEvent) {
				ELTAppMessageEvent msgEvt  =(ELTAppMessageEvent)event;
				ELTAppMessage m = msgEvt.getMessage();
				messageObserver_.process(m);
			}
		}
	}

  /**
   * Subscribes to both application and admin messages of one connection and writes each one to the
   * debug log.
   */
  private static class ClientHandler implements IEventListener {

    ClientHandler(ELTConnectionName connectionName) {

      //define listener for application and admin messages of the connection
      String xmlStr =
        "<?xml version=\"1.0\"?>\n" +
        "<EngineListener connectionNames=\"" + connectionName + "\"" +
          " subscribeForAppMsgs=\"true\"" +
          " subscribeForAdminMsgs=\"true\"></EngineListener>";

      XMLData messageListenerProperties = XMLData.valueOf(xmlStr);

      try {
        ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(),
          this, messageListenerProperties);
      }
      catch(Exception e) {
        ELTSystem.getLogFacility().error().write(e);
      }
    }

    public void onEvent(Object event) {
      if (null == event) {
        ELTSystem.getLogFacility().error().write("TestELTEngineProxy received null event");
        return;
      }

      // The two checks are independent, so each event type is logged by its own branch.
      if (event instanceof ELTAdminMessageEvent) {
        ELTAdminMessageEvent msgEvt = (ELTAdminMessageEvent)event;
        ELTAdminMessage m = msgEvt.getMessage();
        GlobalSystem.getLogFacility().debug().write("\n\n!!!!Processed:\n" + m + "\n\n");
      }
      if (event instanceof ELTAppMessageEvent) {
        ELTAppMessageEvent msgEvt = (ELTAppMessageEvent)event;
        ELTAppMessage m = msgEvt.getMessage();
        GlobalSystem.getLogFacility().debug().write("\n\n!!!!Processed:\n" + m + "\n\n");
      }
    }
  }
}
