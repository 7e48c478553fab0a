/*
 * Starts a console that drives a message engine through named text commands. main checks the
 * command line, initializes GlobalSystem from a bootstrap XML file and then ELTSystem, and
 * registers one anonymous ICmdHandler per command with the interpreter held by GlobalSystem. Only
 * after all handlers are registered does it start that interpreter and print its help. Each
 * handler checks its argument count, writes usage text to the console writer when the count does
 * not match, and otherwise calls the ELTEngineProxy taken from ELTSystem. Every handler returns 0
 * and reports exceptions as stack traces instead of passing them on.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Carries no instance state; all work happens in the static main method and in the handlers it
 * registers.
 */
public class TestDB {

	/**
	 * Value put in field 34 of each message built by insert. It is read and then incremented once
	 * per message and is never reset, so a first insert of 3 messages uses 0, 1 and 2 and the next
	 * insert starts at 3. It is static and shared by every call of the insert handler.
	 */
	private static int seqNum_ = 0;
	
    public TestDB() {
    }

    /**
     * Runs setup in a fixed order: argument check, system initialization, command registration,
     * then interpreter start. A failure at any step skips the steps after it and lands in the
     * Throwable handler at the end.
     */
    public static void main(String[] args) {
        try {
			CmdArgParser argParser = new CmdArgParser(args);
			// Describes the accepted options, keyed by name. The table is given to the parser
			// before isValid is asked, so validity is judged against these four names.
			HashMap validArgs = new HashMap(3, 1.0f);
			validArgs.put("bootstrapDataFile", new int[] { 1, 1 });
			validArgs.put("type", new int[] { 1, 0 });
			validArgs.put("name", new int[] { 1, 0 });
			validArgs.put("h", new int[] { 0, 0 });
			argParser.setValidOptionMetaData(validArgs);
			// An invalid command line or the h option prints the generated syntax and returns
			// before any system is initialized.
			if (!argParser.isValid() || argParser.isOptionSet("h")) {
				System.out.println("Usage: java "
						+ TestServer.class.getName()
						+ CmdArgParser.generateValidSyntax(validArgs));
				return;
			}

			// type and name fall back to ClientEngine and DemoClient. bootstrapDataFile is read
			// with no fallback and is loaded into XMLData before anything is initialized.
			String type = argParser.getOptionValue("type", "ClientEngine");
			String name = argParser.getOptionValue("name", "DemoClient");
			XMLData bootstrapData = new XMLData(argParser
					.getOptionValue("bootstrapDataFile"));
			// GlobalSystem is initialized before ELTSystem, and the command interpreter used below
			// is fetched from GlobalSystem only after that.
			GlobalSystem.initialize(bootstrapData, type, name);
			ELTSystem.initialize();
			// The returned proxy is not kept; each handler fetches the proxy again from ELTSystem
			// whenever it runs.
			ELTSystem.getEngineProxy();
            new XMLData();
			
            //register cmds
			GlobalSystem.getCmdInterpreter().setVersion(
					GlobalSystem.getVersion());

            // Registration passes the command name, its handler, a help string and an array of
            // short names; the same pattern repeats for every command below.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("connect",
															 new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // connect takes exactly one argument, the connection name; no arguments or
                    // more than one only print the usage line.
                    if ((cmdArgs != null) && (cmdArgs.length == 1)) {
                        connect(writer, new ELTConnectionName(cmdArgs[0]));
                    }
                    else {
                        UtilityFunctions.writeln(writer, "Usage: connect <connectionName>") ;
                    }
                    return 0;
                }

                // Connects only when isConnected reports false, so repeating the command on a live
                // connection just prints a notice. Both proxy calls use the system ticket.
                void connect(Writer writer, ELTConnectionName connectionName) {
                    try {
                        ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();                
                        if (!engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to establish connection " + connectionName + "...") ;
                            engineProxy.connect(UserTicket.getSystemTicket(), connectionName) ;
                            UtilityFunctions.writeln(writer, "...done") ;
                        }
                        else {
                            UtilityFunctions.writeln(writer, connectionName + " is already connected.") ;
                        }
                    }
                    catch(Exception ex) {
                        // The PrintWriter wraps the console writer with autoflush on, so the trace
                        // appears on the console at once.
                        ex.printStackTrace(new PrintWriter(writer, true));
                    }
                }
            },
            "Establish connection.\n" + 
              "Usage: connect <connectionName>",
            new String[]{"c"});
						
            GlobalSystem.getCmdInterpreter().registerCmdHandler("insert",
															 new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // cmdArgs[1] is parsed by new Integer here, outside insert's try block, so a
                    // non-numeric count throws NumberFormatException out of commandEntered.
                    if ((cmdArgs != null) && (cmdArgs.length == 2)) {
                        insert(writer, new ELTConnectionName(cmdArgs[0]), 
                        					new Integer(cmdArgs[1]));
                    }
                    else {
                        UtilityFunctions.writeln(writer, "Usage: insert <connectionName>" +
                        								 "  <# of msgs>") ;
                    }
                    return 0;
                }

				// Builds numMsgs order messages in memory and stores them with one
				// insertMessageLogData call. A count of 0 builds an empty array and still makes
				// the call. A negative count makes the array allocation throw
				// NegativeArraySizeException, which the catch below prints.
				void insert(Writer writer, ELTConnectionName connectionName, 
												int numMsgs) {
					try {
						ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();

						ELTMessage[] msgs = new ELTMessage[numMsgs];
						String protocolVersion = ELTEngineUtil.getProtocolVersion(connectionName);
                        // i runs from 1 to numMsgs, so field 11 reads Order.1 to Order.N and field
                        // 16580 carries i, while the array slot is i-1. For numMsgs 3, slots 0, 1
                        // and 2 hold Order.1, Order.2 and Order.3.
                        for(int i=1; i < numMsgs+1; i++) {
							ELTFieldGroup fieldGroup = 
								new ELTFieldGroup(ELT.msgOrderSingle, 
																  protocolVersion);
							fieldGroup.setFieldValue(11, "Order." + i);
							fieldGroup.setFieldValue(55, "MSFT");
							fieldGroup.setFieldValue(54, ELT.SIDE_BUY);
							fieldGroup.setFieldValue(38, 400);
							fieldGroup.setFieldValue(15, "USD");
							fieldGroup.setFieldValue(40, 
																 ELT.ORDTYPE_MARKET);
							fieldGroup.setFieldValue(60,
																 "20010505-11:25:00");
							fieldGroup.setFieldValue(21,
																 ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);
							fieldGroup.setFieldValue(58,
																 "*************");
							fieldGroup.setFieldValue(16576,
																 connectionName.getName());
							fieldGroup.setFieldValue(16580,
																 i);
                            
							// Field 34 takes the shared counter before it is incremented, so the
							// first message of a run gets 0.
							fieldGroup.setFieldValue(34, seqNum_);
                            seqNum_++;
							// The field group becomes a message through valueOf, which is given
							// the literal version string FIX.4.1 and true; the result fills slot
							// i-1.
							msgs[i-1] = ELTMessage.valueOf(fieldGroup,
																		  "FIX.4.1", 
																		  true);
                        }
                        // Timing starts after all messages are built, so it measures only the
                        // insert call. The elapsed milliseconds are divided by 1000.0, so 1250 ms
                        // prints as 1.25 sec.
                        long start = System.currentTimeMillis();
                        UtilityFunctions.writeln(writer, "Started inserting messages at " + start + "...") ;
						engineProxy.
							insertMessageLogData(UserTicket.getSystemTicket(),
																 connectionName, 
																 msgs);
						long end = System.currentTimeMillis();
                        UtilityFunctions.writeln(writer, "...done inserting messages after " + (end - start)/1000.0 + " sec.") ;
					}
					catch(Exception ex) {
						ex.printStackTrace(new PrintWriter(writer, true));
					}
				}

            },
				 "Insert messages.\n" + 
				 "Usage: insert <connectionName>" +
				 "  <# of msgs>",
				 new String[]{"i"});

			// Test the advanced retrieve functionality.
			GlobalSystem.getCmdInterpreter().registerCmdHandler("advancedRead",
                new ICmdHandler() {
                    /**
                    * Command Handler interface methods.
                    */
                    public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                        // Needs exactly one argument. Unlike connect and insert, this command
                        // queries with the user ticket from GlobalSystem instead of the system
                        // ticket.
                        if ((cmdArgs != null) && (cmdArgs.length == 1)) {
                        	try {
                        		ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = cmdArgs[0];
								// Passes the column list, the filter MsgType = '8' and an ORDER BY
								// clause as text fragments, with 1 as the third value. The result
								// is a table of rows.
								Object[][] msgs = engineProxy.retrieveMessageLogData(
															   GlobalSystem.getUserTicket(),
															   new ELTConnectionName(connectionName), 
								 							   1,
								 							   "ConnectionName, MsgType, MsgSeqNum",
								 							   "MsgType = '8'", 
								 							   "ORDER BY MsgSeqNum DESC");
								UtilityFunctions.writeln(writer, "---------------------------------------");
								// Each msgs[i] is one row and is printed inside brackets, each
								// value followed by two spaces. A result of 2 rows with 3 columns
								// prints two bracketed lines of three values.
								for (int i = 0; i < msgs.length; i++) {
									writer.write("[");
									for (int j = 0; j < msgs[i].length; j++)
										writer.write(msgs[i][j] + "  ");
									UtilityFunctions.writeln(writer, "]");
								}
								UtilityFunctions.writeln(writer, "---------------------------------------");
                        	}
                            catch(Exception ex) {
                    			UtilityFunctions.writeln(writer,
                            	"Failed to read mesages: ");
                    			ex.printStackTrace(new PrintWriter(writer, true));
                            }                            
                        }
                        else {
                            UtilityFunctions.writeln(writer,
								"Only one argument for connectionName is expected.") ;
                        }
                        return 0;
                    }
                },
					"Test advanced read functionality.\n" +
						"Usage: advancedRead <connectionName>",
				 new String[]{"ar"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("readMessages",
                new ICmdHandler() {
                    /**
                    * Command Handler interface methods.
                    */
                    public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                        // Begin and end numbers are parsed inside the try, so a non-numeric value
                        // is reported as a read failure instead of escaping the handler.
                        if ((cmdArgs != null) && (cmdArgs.length == 3)) {
                        	try {
                        		ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = cmdArgs[0];
								int beginSeqNum = Integer.valueOf(cmdArgs[1]).intValue();
								int endSeqNum = Integer.valueOf(cmdArgs[2]).intValue();
								
								UtilityFunctions.writeln(writer, "Started reading messages........");
								long beginRead = System.currentTimeMillis();
								
								// Passes 0, the two sequence numbers, null and true. The measured
								// time spans only this call, and the count printed is the length
								// of the returned array.
								ELTMessage[] msgs = engineProxy.retrieveMessages(GlobalSystem.getUserTicket(),
																new ELTConnectionName(connectionName),
																0, 
																beginSeqNum, 
																endSeqNum, 
																null, 
																true);
								long endRead = System.currentTimeMillis();
								double duration = (endRead - beginRead)/1000.0;
								UtilityFunctions.writeln(writer, "Finished reading " + msgs.length + " messages after " + duration + " sec.");
								
								
								UtilityFunctions.writeln(writer, "---------------------------------------");
								for (int i = 0; i < msgs.length; i++) {
									// Each message is printed with its connectionMsgId and then
									// its string form.
									UtilityFunctions.writeln(writer, ">>>>>>> Read Message: " + msgs[i].connectionMsgId() + " Body: " + msgs[i]);
								}
                        	}
                            catch(Exception ex) {
                    			UtilityFunctions.writeln(writer,
                            	"Failed to read mesages: ");
                    			// This trace goes to the process's standard error stream; only the
                    			// heading line above reaches the console writer.
                    			ex.printStackTrace();
                            }                            
                        }
                        else {
                            UtilityFunctions.writeln(writer,
								"Argument for connectionName is expected.") ;
                        }
                        return 0;
                    }
                },
					"Retrieve mesasges between starting and ending seqnum.\n" +
						"Usage: readMessages <connectionName> <begin> <end>",
				 new String[]{"rs"});

			GlobalSystem.getCmdInterpreter().registerCmdHandler("update",
															 new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // The second argument is passed to update as the sent/received flag without a
                    // range check, so any integer reaches updateMessageLogData. A non-numeric
                    // value throws from new Integer outside update's try block.
                    if ((cmdArgs != null) && (cmdArgs.length == 2)) {
                        update(writer, new ELTConnectionName(cmdArgs[0]), 
                        					new Integer(cmdArgs[1]));
                    }
                    else {
                        UtilityFunctions.writeln(writer, 
							"Usage: update <connectionName>" +
							"  <1|0>") ;
                    }
                    return 0;
                }

				// Applies the set expression MsgSeqNum = MsgSeqNum + 1 with an empty filter string
				// to the log chosen by sentReceivedFlag. It prints the affected count the proxy
				// returns, with millisecond timestamps before and after.
				void update(Writer writer, ELTConnectionName connectionName, 
												int sentReceivedFlag) {
					try {
						ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();                
                        UtilityFunctions.
                        	writeln(writer, "Started updating messages at " + 
                        					System.currentTimeMillis() + "...") ;
						int affectedCnt = engineProxy.
							updateMessageLogData(UserTicket.getSystemTicket(),
																 connectionName, 
																 sentReceivedFlag,
																 "MsgSeqNum = MsgSeqNum + 1",
																 "");
                        UtilityFunctions.
                        	writeln(writer, "...done updating " + 
                        					affectedCnt + " messages at " +
                        					System.currentTimeMillis() + ".") ;
					}
					catch(Exception ex) {
						ex.printStackTrace(new PrintWriter(writer, true));
					}
				}

            },
				 "Update messages.\n" + 
				 "Usage: update <connectionName>" +
				 "  <0|1>",
				 new String[]{"u"});

			GlobalSystem.getCmdInterpreter().registerCmdHandler("delete",
															 new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // Three arguments pass the third as a where clause. Two arguments pass null,
                    // which delete turns into an empty string. Any other count prints usage.
                    if ((cmdArgs != null) && (cmdArgs.length == 3)) {
                        delete(writer, new ELTConnectionName(cmdArgs[0]), 
                        					new Integer(cmdArgs[1]),
                        					cmdArgs[2]);
                    }
                    else if ((cmdArgs != null) && (cmdArgs.length == 2)) {
                        delete(writer, new ELTConnectionName(cmdArgs[0]), 
                        					new Integer(cmdArgs[1]),
                        					null);
                    }
                    else {
                        UtilityFunctions.writeln(writer, 
							"Usage: delete <connectionName>" +
							"  <1|0> <where clause>") ;
                    }
					return 0;
                }

				void delete(Writer writer, ELTConnectionName connectionName, 
												int sentReceivedFlag, String whereClause) {
					try {
						ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();                
						// After this step the proxy always receives a string, so both argument
						// forms reach deleteMessageLogData in the same shape.
						if (whereClause == null)
							whereClause = "";
						UtilityFunctions.
                        	writeln(writer, "Started deleting messages at " + 
                        					System.currentTimeMillis() + "...") ;
						// The count returned by the proxy is printed with the completion time in
						// milliseconds.
						int affectedCnt = engineProxy.
							deleteMessageLogData(UserTicket.getSystemTicket(),
																 connectionName, 
																 sentReceivedFlag,
																 whereClause);
                        UtilityFunctions.
                        	writeln(writer, "...done deleting " + 
                        					affectedCnt + " messages at " +
                        					System.currentTimeMillis() + ".") ;
					}
					catch(Exception ex) {
						ex.printStackTrace(new PrintWriter(writer, true));
					}
				}

            },
				 "Delete messages.\n" + 
				 "Usage: delete <connectionName>" +
				 "  <1|0> [<where clause>]",
				 new String[]{"del"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("disconnect",
                                                new ICmdHandler() {
                    /**
                     * Command Handler interface methods.
                     */
                    public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                        // With no arguments (cmdArgs null), every listed connection is stopped;
                        // with one argument, only that connection is stopped.
                        if (cmdArgs == null) {
                            disconnect(writer);
                        } else if ((cmdArgs != null) && (cmdArgs.length == 1)) {
                            disconnect(writer, new ELTConnectionName(cmdArgs[0]));
                        }
                        else {
                            UtilityFunctions.writeln(writer, "Usage: disconnect <connectionName>") ;
                        }
                        return 0;
                    }

					// Gets the connection list through ELTEngineProxy.getInstance with the user
					// ticket and walks it from the last name to the first. Each name goes through
					// the single-name overload, which catches its own exceptions, so one failure
					// does not stop the loop, and names that are already down only print a notice.
					void disconnect(Writer writer) {
						ELTConnectionName[] names = ELTEngineProxy.getInstance().
																getConnectionNameList(GlobalSystem.getUserTicket());
						for (int i=names.length-1; i>=0; i--) {
							disconnect(writer, names[i]);
						}
					}

                    void disconnect(Writer writer, ELTConnectionName connectionName) {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();                
                            // Disconnects only a connection the proxy reports as connected,
                            // passing the reason text manual disconnect.
                            if (engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                                UtilityFunctions.writeln(writer, "Trying to stop the connection " + connectionName + "...") ;
                                engineProxy.disconnect(UserTicket.getSystemTicket(), connectionName, "manual disconnect") ;
                                UtilityFunctions.writeln(writer, "...done") ;
                            }
                            else {
                                UtilityFunctions.writeln(writer, connectionName + " is not connected.") ;
                            }
                        }
                        catch(Exception ex) {
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                },
            "Drop a connection.\n" + 
              "Usage: disconnect <connectionName>",
            new String[]{"d"});
						
            GlobalSystem.getCmdInterpreter().registerCmdHandler("sendMessages",
																												new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // Loads messages from the file named by the second argument and sends them in
                    // list order on one connection. Each element is cast to ELTMessage, so the
                    // list must hold only such objects. A failure on any message ends the loop:
                    // messages after it are not sent, and earlier ones stay sent.
                    if ((cmdArgs != null) && (cmdArgs.length == 2)) {
                    	try {
                    		String connectionName = cmdArgs[0];
                    		ArrayList msgBlocks = ELTUtilityFunctions.loadMessagesFromFile(new File(cmdArgs[1]));
							ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
							for (Iterator iter = msgBlocks.iterator(); iter.hasNext(); ) {
								ELTMessage msgBody = (ELTMessage)iter.next();
								// ELTAppMessage instances go through sendMessage and every other
								// message through sendAdminMessage.
								if (msgBody instanceof ELTAppMessage)
									engineProxy.sendMessage(UserTicket.getSystemTicket(),
																	new ELTConnectionName(connectionName), 
																	msgBody);
								else
									engineProxy.sendAdminMessage(UserTicket.getSystemTicket(),
																	new ELTConnectionName(connectionName), 
																	msgBody);
							}
                    	}
                        catch(Exception ex) {
                			UtilityFunctions.writeln(writer,
                        	"Failed to send message: ");
                			ex.printStackTrace(new PrintWriter(writer, true));
                        }                            
                    }
                    else {
                        UtilityFunctions.writeln(writer, "Usage: sendMessages <connectionName> <fileName>") ;
                    }
                    return 0;
                }
            },
				 "Load and send orders from file.\n" +
				 "Usage: sendMessages <connectionName> < file name>",
				 new String[]{"s"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("testLoad",
            														new ICmdHandler() {
                /**
                 * Command Handler interface methods.
                 */
                public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                    // Needs a name and an order count. The optional third argument picks the
                    // broker option and defaults to 0, and arguments after the third are ignored.
                    // Non-numeric numbers throw inside the try and are reported as a send failure.
                    if ((cmdArgs != null) && (cmdArgs.length >= 2)) {
                    	try {
                            String connectionName = cmdArgs[0];
							ELTConnectionName connectName = new ELTConnectionName(connectionName);
                            int numOrders = new Integer(cmdArgs[1]).intValue();
                            int brokerOption;
                            if (cmdArgs.length == 2)
                            	brokerOption = 0;
                            else
                            	brokerOption = new Integer(cmdArgs[2]).intValue();
							ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
							String brokerMsg = null;
							// Maps the option to the text put in field 58 of the middle orders. 0
							// leaves field 58 unset, 1 and 2 use fixed texts, and any other value
							// prints the allowed choices and returns before anything is sent.
							if (brokerOption == 0)
								brokerMsg = null;
							else if (brokerOption == 1)
								brokerMsg = "PARTIAL_100_0";
							else if (brokerOption == 2)
								brokerMsg = "FILL_400";
							else {
								UtilityFunctions.writeln(writer, "Invalid Broker Option: " + brokerOption);								
								UtilityFunctions.writeln(writer, "Should be one of 0(no reply), 1(confirm) or" +
																"2(confirm and fill)");
								return 0;
							}
							// This start time and the end time printed after the loop bracket all
							// the send calls and use Date's default string form.
							UtilityFunctions.writeln(writer, "Sending first message at: " + new Date(System.currentTimeMillis()));
                            String protocolVersion = ELTEngineUtil.getProtocolVersion(connectName);
                            // Sends numOrders+2 orders. Index 0 and index numOrders+1 are marked
                            // TIMESTAMP in field 58, and indexes 1 to numOrders carry the broker
                            // text. For numOrders 3 and option 2, Order.0 and Order.4 carry
                            // TIMESTAMP and Order.1 to Order.3 carry FILL_400. For numOrders 0,
                            // only the two TIMESTAMP orders go out.
                            for(int i=0; i < numOrders+2; i++) {
								ELTFieldGroup fieldGroup = 
									new ELTFieldGroup(ELT.msgOrderSingle, 
																	  protocolVersion);
								fieldGroup.setFieldValue(11, "Order." + i);
								fieldGroup.setFieldValue(55, "MSFT");
								fieldGroup.setFieldValue(54, ELT.SIDE_BUY);
								fieldGroup.setFieldValue(38, 400);
								fieldGroup.setFieldValue(15, "USD");
								fieldGroup.setFieldValue(40, 
																	 ELT.ORDTYPE_MARKET);
								fieldGroup.setFieldValue(60,
																	 "20010505-11:25:00");
								fieldGroup.setFieldValue(21,
																	 ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);
								// first and last orders carry a timestamp marker
								if ((i == 0) || (i == (numOrders+1)))
									fieldGroup.setFieldValue(58,
																 "TIMESTAMP");
								else if (brokerMsg != null)
									fieldGroup.setFieldValue(58,
																 brokerMsg);
								// Each order is a separate send call with a fresh
								// ELTConnectionName. The field group itself is passed, with no
								// valueOf conversion and no field 34.
								engineProxy.sendMessage(UserTicket.getSystemTicket(), 
																new ELTConnectionName(connectionName), 
 																fieldGroup);
                            }
							UtilityFunctions.writeln(writer, "Sending last message at: " + new Date(System.currentTimeMillis()));
                    	}
                        catch(Exception ex) {
                			UtilityFunctions.writeln(writer,
                        	"Failed to send message: ");
                			ex.printStackTrace(new PrintWriter(writer, true));
                        }                            
                    }
                    else {
                        UtilityFunctions.writeln(writer, "Arguments for connectionName, number of orders, and broker option are expected.") ;
                    }
                    return 0;
                }
            },
				 "Send test load to the counterparty.\n" +
				 "Usage: testLoad <connectionName> <# orders> [<broker option (0, 1, 2)>]",
				 new String[]{"t"});

			GlobalSystem.getCmdInterpreter().registerCmdHandler("forceResend",
				new ICmdHandler() {
					/**
					* Command Handler interface methods.
					*/
					public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
						// Only the connection name is required. A second and third argument set
						// the start and end of the resend window, and a bound that is not given
						// stays null.
						if ((cmdArgs != null) && (cmdArgs.length >= 1)) {
							try {
								ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = cmdArgs[0];
								Date startTime = null;
								Date endTime = null;

								// DateFormat.getInstance gives the default locale's short
								// date-and-time format, so both bounds must be written in that
								// form. Text that does not parse raises ParseException, which the
								// outer catch reports as a resend failure.
								DateFormat dateFormat = DateFormat.getInstance();

								try {
									if (cmdArgs.length >= 2) {
										startTime = dateFormat.parse(cmdArgs[1]);
									}

									if (cmdArgs.length >= 3) {
										endTime = dateFormat.parse(cmdArgs[2]);
									}
								}
								catch (IllegalArgumentException e) {
									UtilityFunctions.writeln(writer, "Illegal date format");
									return 0;
								}

								// Passes the optional window and null as the last argument, using
								// the system ticket.
								engineProxy.resendMessages(UserTicket.getSystemTicket(),
																	new ELTConnectionName(connectionName),
																	startTime,
																	endTime,
																	null);
							}
							catch(Exception ex) {
								UtilityFunctions.writeln(writer,
									"Failed to resend messages: ");
								ex.printStackTrace(new PrintWriter(writer, true));
							}
						}
						else {
							UtilityFunctions.writeln(writer,
								"Argument for connectionName is expected.") ;
						}
						return 0;
					}
				},
				"Resend all messages sent so far.\n" +
					"Usage: forceResend <conn name> [<'startDate'>] [<'endDate'>]",
				new String[]{"f"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("resetConnection",
                new ICmdHandler() {
                    /**
                    * Command Handler interface methods.
                    */
                    public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                        // Only cmdArgs[0] is used; arguments after the name are ignored.
                        if ((cmdArgs != null) && (cmdArgs.length >= 1)) {
                        	try {
                        		ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = cmdArgs[0];
								engineProxy.resetConnection(UserTicket.getSystemTicket(),
                        										 new ELTConnectionName(connectionName));
                        	}
                            catch(Exception ex) {
                    			UtilityFunctions.writeln(writer,
                            	"Failed to reset connection: ");
                    			ex.printStackTrace(new PrintWriter(writer, true));
                            }                            
                        }
                        else {
                            UtilityFunctions.writeln(writer,
								"Argument for connectionName is expected.") ;
                        }
                        return 0;
                    }
                },
					"Reset connection by sending new logon with SequenceReset set to 1.\n" +
						"Usage: resetConnection <connectionName>",
				 new String[]{"r"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("pingConnection",
                new ICmdHandler() {
                    /**
                    * Command Handler interface methods.
                    */
                    public int commandEntered(Writer writer, String cmdName, String[] cmdArgs) {
                        // Only the first argument is used. The ping is sent with the system ticket
                        // and the fixed value 3000.
                        if ((cmdArgs != null) && (cmdArgs.length >= 1)) {
                        	try {
                        		ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
								String connectionName = cmdArgs[0];
								engineProxy.pingConnection(UserTicket.getSystemTicket(),
                        										 new ELTConnectionName(connectionName),
                        										 3000);
                        	}
                            catch(Exception ex) {
                    			UtilityFunctions.writeln(writer,
                            	"Failed to reset connection: ");
                    			ex.printStackTrace(new PrintWriter(writer, true));
                            }                            
                        }
                        else {
                            UtilityFunctions.writeln(writer,
								"Argument for connectionName is expected.") ;
                        }
                        return 0;
                    }
                },
					"Ping connection by sending test request.\n" +
						"Usage: pingConnection <connectionName>",
				 new String[]{"ping"});
				

            // Starts the interpreter only after every handler above is registered, then prints the
            // help text taken from the same interpreter.
            GlobalSystem.getCmdInterpreter().start();
            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
        }
    	catch(Throwable ex) {
    		// Any Throwable from setup or registration is printed to standard output, and main
    		// then ends.
    		ex.printStackTrace(System.out);
    	}
    }
}
