/*
 * Decides which message log facility each engine connection writes to and reads from, and supplies
 * helpers that those facilities use. getMessageLogFacility tries connection-level
 * MessageLogFacility properties first, then those of the engine that lists the connection, then
 * the engine-network defaults, and caches the outcome per connection. Engine-level facilities are
 * also shared per engine name, and the default facility is built once. Separate-column field
 * metadata is derived from the MessageLogTable configuration and cached on first use. Read helpers
 * turn a sent/received flag into a bit mask and the mask into an SQL filter, then sort or merge
 * the messages read back.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.filedb.ELTFdbLogFacility;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class provides to facility utility methods.
 *
 */
public class ELTLogFacilityUtil {
	/**
	 * Attribute names read from the MessageLogTable configuration part; the field list is read
	 * only when the all-fields flag is false.
	 */
	public static final String SEPARATE_COLUMN_FIELD_LIST = "fieldsWithSeparateColumns";
	public static final String SEPARATE_COLUMN_FOR_ALL = "allFieldsWithSeparateColumns";
	public static final String USE_PREPARED_STATEMENT = "usePreparedStatement";
	public static final String DB_TYPE_JDBC = "jdbc";
	/**
	 * getDBTypeByURL returns this null for a missing or unrecognised URL and otherwise returns the
	 * JDBC or FILEDB constant object itself, so its results can be compared with == as
	 * getMessageLogFacility does.
	 */
	public static final String DB_TYPE_UNKNOWN = null;
	public static final String DB_TYPE_FILEDB = "filedb";

	/**
	 * Filled on the first call of the no-argument getSeparateColumnFmds and reused afterwards, so
	 * later configuration changes are not reflected.
	 */
	protected static AbstractFieldMetaData[] SeparateColumnFmds_ = null;


    /**
     * Maps a connection name to its facility; read and written only inside the synchronized
     * getMessageLogFacility and releaseMessageLogFacility.
     */
    private static HashMap  logFacilityMap_ = new HashMap();
    /**
     * Maps an engine name to the facility built from that engine's properties, so every connection
     * associated with one engine shares a single instance; entries are never removed.
     */
    private static HashMap  EngineToLogFacilityMap_ = new HashMap();
    /**
     * Built lazily by getDefaultLogFacility and kept for the life of the class.
     */
    private static IELTMessageLogFacility defaultLogFacility_ = null;


    /**
     * Scans the whole required-fields table without stopping early and returns true if the tag
     * appears at least once.
     */
    public static boolean isFieldRequiredForMessageLog(int tag) {
        boolean requiredFlag = false;

		for(int i =0; i < ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS.length; i++) {
		    if (ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS[i] == tag) {
		        requiredFlag = true;
		    }
		}

        return requiredFlag;
    }


	/**
	 * Only the no-argument form caches; the one-argument form recomputes on every call.
	 */
	public static AbstractFieldMetaData[] getSeparateColumnFmds() {
		if (SeparateColumnFmds_ == null) {
			SeparateColumnFmds_ = getSeparateColumnFmds(ELTSystem.getMessageLogTableConfig());
		}
		return SeparateColumnFmds_;
	}

	/**
	 * Prefers the MessageLogTable part of the given properties, falls back to the system-wide one,
	 * and returns its ColumnTypes part, or null when neither config exists or no ColumnTypes part
	 * is present.
	 */
	public static XMLData getSeparateColumnDatatypes(XMLData properties) {
		XMLData columnConfig = null;
		XMLData result = null;
		if (properties != null) {
			columnConfig = 
				properties.getDocumentPart(new XMLDataPathElement("MessageLogTable"));
		}
		if (columnConfig == null) {
			columnConfig = ELTSystem.getMessageLogTableConfig();
		}
		if (columnConfig != null) {
			result = columnConfig.getDocumentPart(new XMLDataPathElement("ColumnTypes"));
		}
		return result;
	}
	
	
	/**
	 * Builds the ordered list of fields that get their own columns: required message-log fields
	 * come first in table order, followed by either all remaining protocol fields (when
	 * allFieldsWithSeparateColumns is true) or the configured fieldsWithSeparateColumns names in
	 * their listed order.
	 */
	public static AbstractFieldMetaData[] getSeparateColumnFmds(XMLData properties) {
		XMLData columnConfig = null;
		HashMap separateColumnFieldList = new HashMap(20);
		ArrayList separateColumnFmds = new ArrayList(30);
		if (properties != null) {
			columnConfig = 
				properties.getDocumentPart(new XMLDataPathElement("MessageLogTable"));
		}
		// If the given properties lack a MessageLogTable part, the system-wide table config is
		// used. The same fallback applies in getSeparateColumnDatatypes.
		if (columnConfig == null) {
			columnConfig = ELTSystem.getMessageLogTableConfig();
		}
		
		// The empty default lets the loop over separateFieldNames do nothing when no list is configured.
		String[] separateFieldNames = new String[]{};
		// With no config at all the flag stays false and the name list stays empty, so only
		// required fields are returned.
		boolean separateColumnForAll;
		if (columnConfig == null) {
			separateColumnForAll = false;
		} else {
			separateColumnForAll = 
				columnConfig.getAttributeBooleanValue(SEPARATE_COLUMN_FOR_ALL, false);
			if (!separateColumnForAll) {
				separateFieldNames = 
					columnConfig.getAttributeArrayValue(SEPARATE_COLUMN_FIELD_LIST, separateFieldNames);
				for (int i = 0; i < separateFieldNames.length; i++) {
					separateColumnFieldList.put(
						separateFieldNames[i], 
						separateFieldNames[i]);
				}
			}
		}
		
		
		FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
		
        int i;
        for (i = 0; i < ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS.length; i++) {
            AbstractFieldMetaData fmd = 
                fieldsMetaData.getFieldMetaData(ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS[i]);
            
            // A required tag missing from the protocol metadata is logged and skipped, so the
            // result can be shorter than the required table.
            if (fmd != null) {
                separateColumnFmds.add(fieldsMetaData.getFieldMetaData(ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS[i]));
            } else {
                ELTSystem.getLogFacility().error().write( 
                        "Incorrect field tag: " +  ELTEngineDefs.TBL_MESSAGELOG_REQUIRED_FIELDS[i] );
            }
        }

		if (separateColumnForAll) {
            Iterator iterator =  fieldsMetaData.iterator();
            while(iterator.hasNext()) {
                AbstractFieldMetaData fmd = (AbstractFieldMetaData) iterator.next(); 
                // Required fields were already added above, so they are skipped here to avoid
                // listing them twice.
                if (!isFieldRequiredForMessageLog(fmd.getTag())) {
                    separateColumnFmds.add(fmd);
                }
            }
		} else {
    		for (i = 0; i < separateFieldNames.length; i++) {
    			int fieldTag = fieldsMetaData.getFieldTag(separateFieldNames[i]);
    			// A configured name that resolves to a required field is dropped for the same
    			// reason, and a name with no tag (negative result) is logged. Example: names A and
    			// B, where A resolves to a non-required tag and B is unknown, give the required
    			// fields, then A, plus one error for B.
    			if (fieldTag >= 0 && !isFieldRequiredForMessageLog(fieldTag)) {
    				separateColumnFmds.add(fieldsMetaData.getFieldMetaData(fieldTag));
    			} else if (fieldTag < 0) {
    				ELTSystem.getLogFacility().error().write(
						"Incorrect table column name: " + separateFieldNames[i]);
    			}
    		} 
        }
		// Copies into a typed array; an empty list yields a zero-length array, never null.
		AbstractFieldMetaData[] retVal = new AbstractFieldMetaData[separateColumnFmds.size()];
		System.arraycopy(separateColumnFmds.toArray(), 0, retVal, 0, retVal.length);
		
		return retVal;
	}
	
    /**
     * Returns message log facility corresponding to specified engine connection.
     */
    public static synchronized IELTMessageLogFacility getMessageLogFacility(ELTConnectionName connectionName) {
        // A null stored for a connection (when construction failed) reads back as a miss, so the
        // resolution below runs again on the next call.
        IELTMessageLogFacility result = (IELTMessageLogFacility)logFacilityMap_.get(connectionName);
        if (result == null) {
            XMLData logFacilityProps = null;
            XMLData connectionProps = 
				ELTSystem.getEngineManager().getConnectionProperties(GlobalSystem.getUserTicket(), connectionName);

            // Disabled logging at connection level, or at engine level when the connection gives
            // no facility part, yields a substitute; result is then non-null and the later
            // branches are skipped.
            if (connectionProps != null) {
                // If DB logging is disabled just instantiate message log substitute.
                if (isDbLoggingEnabled(connectionProps)) {
                    logFacilityProps = 
                        connectionProps.getDocumentPart(new XMLDataPathElement("MessageLogFacility"));
                }
                else {
                    result = new ELTMessageLogSubstitute();
                }

            }
            
            // Connection-level facilities are created per connection and are not shared, unlike
            // engine-level ones.
            if ((logFacilityProps != null) && (null == result)) {
                // Records the owning connection name in the properties handed to the facility
                // constructor.
                logFacilityProps.setAttributeValue("Connection", connectionName.getName());
                result = createLogFacility(logFacilityProps);
            } else if (null == result){
                // Reached when the connection has no properties or no MessageLogFacility part; the
                // engine is found through its associated connection list.
                XMLData engineProps = getEngineProperties(connectionName);
                if (engineProps != null) {
                    if (isDbLoggingEnabled(engineProps)) {
                        logFacilityProps = 
                            engineProps.getDocumentPart(new XMLDataPathElement("MessageLogFacility"));
                    }
                    else {
                        result = new ELTMessageLogSubstitute();
                    }

                }

                if (result == null) {
                    if (logFacilityProps != null) {
						// if engine's database is of type "filedb" then
						// use default log facility instead of engine-level constructed one. 
                        String dbAlias = logFacilityProps.getAttributeStringValue("databaseAlias", null);
						// A filedb facility is refused at engine level, but it is accepted at
						// connection level.
						String dbType = getDBType(dbAlias);
						if (DB_TYPE_FILEDB == dbType) {
							ELTSystem.getLogFacility().warning().write(
								"File based messages log facility cannot be used on engine level. " +
								"Default log facility will be used instead.");
							result = getDefaultLogFacility();
						} else {
							// Reuses the facility already made for this engine; a failed creation
							// (null) is not stored, so it is retried for the next connection of
							// that engine.
							String engineName = engineProps.getAttributeStringValue("name");
							result = (IELTMessageLogFacility)EngineToLogFacilityMap_.get(engineName);
							if (result == null) {
								result = createLogFacility(logFacilityProps);
								if (result != null) {
									EngineToLogFacilityMap_.put(engineName, result);
								}
							}
						}
                    } else {
                        // No owning engine, or an engine without a MessageLogFacility part, falls
                        // back to the network-wide default.
                        result = getDefaultLogFacility();
                    }
                }
            }
            logFacilityMap_.put(connectionName, result);
        }
        return result;
    }
    
    
    /**
     * Drops the cache entry and tells the facility to stop logging for this connection only; the
     * same facility may still serve other connections through the engine map or as the default. An
     * unknown connection is ignored.
     */
    static synchronized void releaseMessageLogFacility(ELTConnectionName connectionName) {
        IELTMessageLogFacility logFacility = 
            (IELTMessageLogFacility)logFacilityMap_.remove(connectionName);
        if (null != logFacility) {
            logFacility.stopLoggingFrom(connectionName);
        }
    }

    /**
     * Returns the properties of the first engine, in getEngineNameList order, whose
     * AssociatedConnectionList has an AssociatedConnection named like the connection; null when no
     * engine lists it. The outer loop stops after a match, the inner loop finishes the current
     * list.
     */
    public static XMLData getEngineProperties(ELTConnectionName connectionName) {
        IELTEngineManager engineManager = null;
        String engines[] = ELTSystem.getEngineManager().getEngineNameList(UserTicket.getSystemTicket());
        XMLData retVal = null;
        String strConnectionName = connectionName.getName();
        XMLData engineProp = null;
        XMLData associatedConnectionList = null;
        XMLData associatedConnectionProp = null;
        
        engineManager = ELTSystem.getEngineManager();
        UserTicket ticket = UserTicket.getSystemTicket();

        for (int i = 0; i < engines.length && retVal == null; i++) {
            engineProp = engineManager.getEngineProperties(ticket, engines[i]);
            if (null != engineProp) {
                associatedConnectionList = 
                    engineProp.getDocumentPart("AssociatedConnectionList");
                if (null != associatedConnectionList) {
                    Iterator it = 
                        associatedConnectionList.getDocumentPartsByTagName("AssociatedConnection");
                    while(it.hasNext()) {
                        associatedConnectionProp = 
                            (XMLData)it.next();
                        if (strConnectionName.equals(
                                     associatedConnectionProp.getAttributeStringValue("name"))) {
                            retVal = engineProp;
                        }
                    }
                }
            }                    
        }
        return retVal;
    }

    /**
     * Creates message log facility described by the given properties.
     *@return created log facility, or <code>null</code> if implementation class
     *        can't be instantiated or required constructor couldn't be found.
     */
    private static IELTMessageLogFacility createLogFacility(XMLData logFacilityProperties) {
        IELTMessageLogFacility logFacility = null;
        Class logFacilityClass = null;
		Constructor logFacilityConstructor = null;
        String logFacilityClassName = 
            logFacilityProperties.getAttributeStringValue("implementationClass", null);
        String dbAlias = 
            logFacilityProperties.getAttributeStringValue("databaseAlias", null);
        
        // Without an explicit implementationClass the class is chosen from the database alias: a
        // filedb URL selects ELTFdbLogFacility, and anything else, including no alias, selects the
        // configured default class name.
        if (logFacilityClassName == null) {
			if (DB_TYPE_FILEDB.equals(getDBType(dbAlias))) {
				logFacilityClassName = 
					ELTFdbLogFacility.class.getName();		
			} else {
				logFacilityClassName = ELTEngineDefs.DFLT_LOG_FACILITY_IMPLEMENTATION_CLASS;
			}
        }
		
		// The two built-in classes are constructed directly; any other name must be a loadable
		// class with a public constructor taking one XMLData.
		if (logFacilityClassName.equals(ELTMessageLogFacility.class.getName())) {
			logFacility = new ELTMessageLogFacility(logFacilityProperties);
        } else if (logFacilityClassName.equals(ELTFdbLogFacility.class.getName())) {
			logFacility = new ELTFdbLogFacility(logFacilityProperties);
		}	else {
			try {
				logFacilityClass = Class.forName(logFacilityClassName);
				logFacilityConstructor = 
					logFacilityClass.getConstructor(new Class[]{ XMLData.class });
				logFacility = 
					(IELTMessageLogFacility)logFacilityConstructor.
						newInstance( new Object[]{ logFacilityProperties } );
			} catch(ClassNotFoundException ex) {
				// Each reflection failure is logged and null is returned; getDefaultLogFacility
				// then uses the substitute, while getMessageLogFacility returns the null.
				ELTSystem.getLogFacility().error().write(
					"Could not instantiate message log facility " + 
					logFacilityClassName + " " + ex);
			} catch (NoSuchMethodException ex) {
				ELTSystem.getLogFacility().error().write(
					"Message log facility " + logFacilityClassName + 
					" does not have correct constructor " + ex);
			} catch (InvocationTargetException ex) {
				ELTSystem.getLogFacility().error().write(
					"Message log facility " + logFacilityClassName + 
					" could not initialize " + ex);
			} catch (InstantiationException ex) {
				ELTSystem.getLogFacility().error().write(
					"Message log facility " + logFacilityClassName + 
					" could not initialize " + ex);
			} catch (IllegalAccessException ex) {
				ELTSystem.getLogFacility().error().write(
					"Message log facility " + logFacilityClassName + 
					" could not initialize " + ex);
			}
		}
        return logFacility;
    }
   

    /**
     * Returns default messages log facility.
     * Following logic is used to get default messages log facility
     * from configuration:
     *   - if no defaults or no messages log facility is defined in defaults - 
     *     dummy log facility is instantiated.
     *   - if database alias points to filedb datasource then empty dummy
     *     messages log facility is used instead.
     *   - other implementation is used as specified in configuration.
     */
    public synchronized static IELTMessageLogFacility getDefaultLogFacility() {
        // The check runs under the class lock, so only one default is ever built and it does not
        // change afterwards.
        if (defaultLogFacility_ != null) {
            return defaultLogFacility_;
        }
        XMLData defaults = 
            ELTSystem.getEngineManager().getDefaults(UserTicket.getSystemTicket());
            
        XMLData logFacilityProperties = null;
        
        if (defaults != null) {
            logFacilityProperties = 
                defaults.getDocumentPart(new XMLDataPathElement("MessageLogFacility"), false);
            if (logFacilityProperties != null) {
                String dbAlias = logFacilityProperties.getAttributeStringValue("databaseAlias", null);
                // The default is shared across the whole engine network, so a filedb alias is
                // rejected with an error and the substitute below is used.
                if (getDBType(dbAlias) == DB_TYPE_FILEDB) {
                    ELTSystem.getLogFacility().error().write(
                        "Filedb messages log facility cannot be used as default log facility " +
                        "for whole engine network.");
                } else {
                    defaultLogFacility_ = createLogFacility(logFacilityProperties);
                }
            }
        }
        // Covers missing defaults, a missing facility part, the filedb rejection and a null from
        // createLogFacility.
        if (defaultLogFacility_ == null) {
            defaultLogFacility_ = new ELTMessageLogSubstitute();
        }
        
        return defaultLogFacility_;
    }


	/**
	 * Resolves the alias to its configured url attribute, then classifies it; a null alias gives
	 * DB_TYPE_UNKNOWN.
	 */
	public static String getDBType(String dbAlias) {
		return getDBTypeByURL(getDBUrl(dbAlias));
	}

	/**
	 * Classifies by case-sensitive prefix only: "jdbc:..." gives DB_TYPE_JDBC, "filedb..." gives
	 * DB_TYPE_FILEDB, anything else or null gives DB_TYPE_UNKNOWN.
	 */
	public static String getDBTypeByURL(String url) {
		String retVal = DB_TYPE_UNKNOWN;
		if (url != null) {
			if (url.startsWith(DB_TYPE_JDBC)) {
				retVal = DB_TYPE_JDBC;
			} else if (url.startsWith(DB_TYPE_FILEDB)) {
				retVal = DB_TYPE_FILEDB;
			}
		}
		return retVal;
	}


	public static int getMessageLogFacilityBatchSize() {
		int batchSize = 
			ELTSystem.getConfigProperties().getPropertyIntValue("messageLogFacilityBatchSize", 1000);
		// A zero or negative configured value falls back to 1000; for example -5 yields 1000,
		// while 250 yields 250.
		return batchSize > 0 ? batchSize : 1000;
	}

	protected static String getDBUrl(String dbAlias) {
		String retVal = null;
		if (dbAlias != null) {
			retVal = 
				DataUtils.getDbConfig(dbAlias).getAttributeStringValue("url", null);
		}
		return retVal;
	}


    /**
     * @return returns true if properties signalize that DB logging 
     *         for part where they holded is enabled.
     */
    private static boolean isDbLoggingEnabled(XMLData props) {
         // Logging stays on unless disableDBLogging is explicitly true; a missing attribute means
         // enabled.
         return (!props.getAttributeBooleanValue("disableDBLogging", false));
    }


    // ----------------------- Message log purpose methods ----------------------------------------------------------

    static class BySentTimeAndConnectionMessageIdComparator implements Comparator {
		/**
		 * Orders by the long value of field 16577 ascending; on a tie, ELTAppMessage orders, order
		 * status requests and original order lists come before every other message, and remaining
		 * ties go by connectionMsgId ascending.
		 */
		public int compare(Object o1, Object o2) {
			ELTMessage m1 = (ELTMessage)o1;
			ELTMessage m2 = (ELTMessage)o2;
			long timestamp1 = m1.getFieldValue(16577).longValue();
			long timestamp2 = m2.getFieldValue(16577).longValue();
			int retVal;
			if (timestamp1 < timestamp2) {
				retVal = -1;
			} else if (timestamp1 > timestamp2) {
				retVal = 1;
			}
			else {
				// Example: with equal field 16577 values, an order with connection id 9 sorts
				// before a non-request message with id 3.
				boolean isRequest1 = m1 instanceof ELTAppMessage && (ELTAppMessage.isOrder((ELTAppMessage)m1) ||
						ELTAppMessage.isOrderStatusRequest((ELTAppMessage)m1) || ELTAppMessage.isOriginalOrderList((ELTAppMessage)m1));
				boolean isRequest2 = m2 instanceof ELTAppMessage && (ELTAppMessage.isOrder((ELTAppMessage)m2) ||
						ELTAppMessage.isOrderStatusRequest((ELTAppMessage)m2) || ELTAppMessage.isOriginalOrderList((ELTAppMessage)m2));
				if (isRequest1 && !isRequest2) {
					retVal = -1;
				}
				else if (!isRequest1 && isRequest2) {
					retVal = 1;
				}
				else {
					int msgId1 = m1.connectionMsgId();
					int msgId2 = m2.connectionMsgId();
					if (msgId1 < msgId2) {
						retVal = -1;
					} else if (msgId1 > msgId2) {
						retVal = 1;
					} else {
						retVal = 0;
					}
				}
			}
			return retVal;
		}
	}


    /**
	 * Class used to compare two messages.
	 * It compares two messages based on their uniform ids.
	 */
	static class ByUniformIdComparator implements Comparator {

		/**
		 * Compares two messages using their uniform ids.
		 *@param o1 an <code>ELTMessage</code> to be compared.
		 *@param o2 an <code>ELTMessage</code> to be compared.
		 */
		public int compare(Object o1, Object o2) {
            ELTMessage m1 = (ELTMessage)o1;
			ELTMessage m2 = (ELTMessage)o2;		
			// Compares only the int value of field 16589; equal values return 0.
			int uniformId1 = m1.getFieldValue(16589).intValue();
			int uniformId2 = m2.getFieldValue(16589).intValue();
            int retVal;
            if (uniformId1 < uniformId2) {
                retVal = -1;
            } else if (uniformId1 > uniformId2) {
                retVal = 1;
            } else {
                retVal = 0;
            }
            return retVal;
		}
        
	}


	/**
	 * Sort Collection of Messages according to their UniformId/Sent-time/Message ids
	 * according to configuration. Sorted messages replace the contents
	 * of <code>destination</code>, which is returned.
	 * 
	 *@param forSorting messages to be sorted.
	 *@param destination <code>List</code> to receive sorted messages.
	 */
	public final static List sortMessagesByTimestampeAndConnectionMessageId(List forSorting, List destination) {
		// toArray copies first, so the same list may be passed as both source and destination;
		// otherwise forSorting is left untouched.
		Object[] msgs = forSorting.toArray();
		// Arrays.sort on objects is stable, so messages that compare equal keep their input order.
		if (ELTEngineUtil.getUseConnectionUniformMessageId()) {
			Arrays.sort(msgs, new ByUniformIdComparator());
		} else {
			Arrays.sort(msgs, new BySentTimeAndConnectionMessageIdComparator());
		}
		// Any previous contents of destination are discarded.
		destination.clear();
		destination.addAll(Arrays.asList(msgs));
		return destination;
	}




    /**
     * Builds filter as conjunction of read mode and criteria.
     *@param readMode read mode.
     *@param criteria criteria.
     *@param COLUMN_SENT_OR_RECEIVE name of sent/received column in SQL table
     *@param COLUMN_SEQ_NUM name of sequence number column in SQL table
     *@param COLUMN_MESSAGE_ID name of message id column in SQL table
     */
    public final static String buildReadFilter(int readMode, String criteria,
            String COLUMN_SENT_OR_RECEIVE, String COLUMN_SEQ_NUM, String COLUMN_MESSAGE_ID) {
        String sql = "";
		// When criteria is non-empty the OR block is parenthesised and ANDed with it; null or
		// empty criteria adds nothing.
		if ((criteria != null) && (criteria.length()>0)) {
			sql += "( ";
		}
        // The always-false seed lets every optional clause start with OR; if bits 0x10, 0x40,
        // 0x80, 0x100 and 0x200 are all set, the filter matches no row.
        sql +=  " (0 <> 0) ";
        // Each set bit excludes one pairing of the sent/received column value with the sign of the
        // sequence number, and a clear bit adds it. Example: readMode 0x288 adds the NO/positive,
        // NO/negative and NO/zero clauses and omits both YES clauses.
        if ((readMode & 0x10) != 0x10) {
            sql += " OR ";
            sql += " (";
                sql += " (" + COLUMN_SENT_OR_RECEIVE + " = " + 
                    Database.inquote(Database.NO) + ") ";
                sql += " AND ";
                sql += " (" + COLUMN_SEQ_NUM + " > " + "0) ";
                // 0x20 only narrows the NO/positive clause, so it has no effect when 0x10 is set;
                // it keeps message ids below INITIAL_RESENT_MESSAGE_ID or above Integer.MAX_VALUE.
                if ((readMode & 0x20) == 0x20) {
	                sql += " AND ";
	                sql += " (";
					sql += " (" + COLUMN_MESSAGE_ID + " < " + 
						ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID + ") ";
					sql += " OR ";
					sql += " (" + COLUMN_MESSAGE_ID + " > " + 
							Integer.MAX_VALUE + ") ";
	                sql += ") ";
			    
			    }
            sql += ") ";
        }
        
        if ((readMode & 0x40) != 0x40) {
            sql += " OR ";
            sql += " (";
                sql += " (" + COLUMN_SENT_OR_RECEIVE + " = " + 
                    Database.inquote(Database.NO) + ") ";
                sql += " AND ";
                sql += " (" + COLUMN_SEQ_NUM + " < " + "0) ";
            sql += ") ";
        }
        
        if ((readMode & 0x80) != 0x80) {
            sql += " OR ";
            sql += " (";
                sql += " (" + COLUMN_SENT_OR_RECEIVE + " = " + 
                    Database.inquote(Database.YES) + ") ";
                sql += " AND ";
                sql += " (" + COLUMN_SEQ_NUM + " > " + "0) ";
            sql += ") ";
        }
        
        if ((readMode & 0x100) != 0x100) {
            sql += " OR ";
            sql += " (";
                sql += " (" + COLUMN_SENT_OR_RECEIVE + " = " + 
                    Database.inquote(Database.NO) + ") ";
                sql += " AND ";
                sql += " (" + COLUMN_SEQ_NUM + " = " + "0) ";
            sql += ") ";
        }
        
        if ((readMode & 0x200) != 0x200) {
            sql += " OR ";
            sql += " (";
                sql += " (" + COLUMN_SENT_OR_RECEIVE + " = " + 
                    Database.inquote(Database.YES) + ") ";
                sql += " AND ";
                sql += " (" + COLUMN_SEQ_NUM + " = " + "0) ";
            sql += ") ";
        }
		
		if ((criteria != null) && (criteria.length()>0)) {
			sql += ") ";
			sql += " AND  (" + criteria + ") ";
		}
        
        return sql;
    }

	
	/**
	 * Removes pending messages (negative sequence number) from collection
	 * which have at least one sent message with same connection message id,
	 * unless they are resent.
	 *@param forMerging  collection with messages to be merged.
	 */
	public final static void mergePendingAndSentMessages(Collection forMerging) {
		// Ids are stored with null values, so membership is tested with containsKey, not get.
		IntToObjectHashMap sentMessageIds = 
			new IntToObjectHashMap(forMerging.size());	
		for(Iterator iterator = forMerging.iterator(); iterator.hasNext();) {
			ELTMessage msg = (ELTMessage)iterator.next();
			// Only positive sequence numbers count as sent; zero counts as neither sent nor
			// pending.
			if (msg.msgSeqNum() > 0) {
				sentMessageIds.put(msg.connectionMsgId(), null);
			}
		}
		// With nothing sent, no pending message can match, so the second pass is skipped.
		if (sentMessageIds.size() == 0) {
			return;
		}
		for(Iterator iterator = forMerging.iterator(); iterator.hasNext();) {
			ELTMessage msg = (ELTMessage)iterator.next();
			// The collection's iterator must support remove. Example: id 5 seq 3, id 5 seq -2 not
			// resent, id 5 seq -4 resent, and id 7 seq -1: only the id 5 seq -2 entry is removed.
			if ((msg.msgSeqNum() < 0) && sentMessageIds.containsKey(msg.connectionMsgId()) && !msg.isResent()) {
				iterator.remove();
			}
		}
	}

    /**
     * Converts SENT_RECEIVED_FLAG to a read mode enumeration.

     *@param sentReceivedFlag sentReceivedFlag,
     *@return read mode
     */
    public final static int convertSentReceivedFlagToReadMode(int sentReceivedFlag) {
        // Bit 8 is set in every result and is not examined by buildReadFilter. Flag 0 gives 0x288
        // and keeps only NO rows; flag 1 gives 0x118 and drops NO rows with positive or zero
        // sequence numbers; any other flag gives 8 and excludes no clause.
        int readMode = 8;
        if (sentReceivedFlag == 0) {
            readMode = readMode | 0x80;
            readMode = readMode | 0x200;
        } else if (sentReceivedFlag == 1) {
            readMode = readMode | 0x10;
            readMode = readMode | 0x100;
        }
        return readMode;
    }
    
    /**
     * Converts SENT_RECEIVED_FLAG to a read mode enumeration.

     *@param sentReceivedFlag sentReceivedFlag,
     *@param includeResentMsgs if pendign messages resent should be included into the result list.
     *@return read mode
     */
    public final static int convertSentReceivedFlagToReadMode(int sentReceivedFlag, boolean includeResentMsgs) {
        int readMode = 8;
        if (sentReceivedFlag == 0) {
            readMode = readMode | 0x80;
            readMode = readMode | 0x200;
			// Leaving resent messages out adds 0x20, so flag 0 gives 0x2A8 and the NO/positive
			// clause is limited by message id; flag 1 and other values give the same results as
			// the one-argument overload.
			if (!includeResentMsgs) {
	            readMode = readMode | 0x20;
			}			
        } else if (sentReceivedFlag == 1) {
            readMode = readMode | 0x10;
            readMode = readMode | 0x100;
        }
        return readMode;
    }
    
	public final static boolean shouldRetrieveMessagesInLocalProcess() {
		// Reads retrieveMsgsInLocalProcess from the system config; false when absent.
		return ELTSystem.getConfigProperties().getPropertyBooleanValue("retrieveMsgsInLocalProcess", false);
	}
    
	public static ELTMessage[] retrieveMessages(IELTMessageLogFacility logFacility, 
	                                          ELTConnectionName connectionName, 
	                                          int sentRecievedFlag,
	                                          ELTMessageBoolExpr logQuery,
	                                          ELTMessageBoolExpr filter) 
	    throws PersistentStorageException {                                       
 		// The query is rendered to SQL and passed with the connection's protocol version; rows are
 		// preprocessed before the filter is applied, and filterMessages builds the returned array.
 		// Storage errors from the facility propagate.
 		Vector messagesVector = logFacility.readMessages(
            connectionName, 
            sentRecievedFlag, 
            logQuery.toSQLString(true),
            ELTEngineUtil.getProtocolVersion(connectionName));    
		ELTEngineUtil.preprocessMessagesFromDB(connectionName, messagesVector);
		return ELTEngineUtil.filterMessages(connectionName, messagesVector, filter);                            
	}
   
	public static ELTMessage[] retrieveMessageChain(IELTMessageLogFacility logFacility, 
	                                                ELTConnectionName connectionName, 
                                                    int[] fieldTags,
                                                    String[] initialValues) 
	    throws PersistentStorageException {
	    // Uses the same preprocessing as retrieveMessages but has no filter step; the facility's
	    // array is preprocessed and then returned.
	    ELTMessage[] result = logFacility.readMessageChain(connectionName, fieldTags, initialValues);
	    ELTEngineUtil.preprocessMessagesFromDB(connectionName, result);
        return result;                                           
	}
   
}
