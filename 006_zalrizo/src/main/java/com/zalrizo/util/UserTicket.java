/*
 * Identifies a user session by session id and user id, with an optional host id, process type and
 * process name, plus a process id kept in memory only. Tickets are built from arguments or from an
 * XML element, and convertToXML writes back under the same attribute names. Equality covers the
 * five string fields, while the hash uses only session and user id. Serialization through
 * writeExternal/readExternal and through Java object streams writes and reads the same five
 * strings in one fixed order, and a static system ticket is shared by the whole process.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * a token class to identify the user and session 
 */
public final class UserTicket
	implements IExternalizable
{

	/**
	 * Version tag for Java serialization; changing it makes earlier serialized tickets unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Element and attribute names shared by the XMLData constructor and convertToXML, so a ticket
	 * written by one can be read by the other.
	 */
	public static final String ELEMENT_USER_TICKET = "UserTicket";
	public static final String ATTR_SESSION_ID = "sessionId";
	public static final String ATTR_USER_ID = "userId";
	public static final String ATTR_HOST_ID = "hostId";
	public static final String ATTR_PROCESS_TYPE = "processType";
	public static final String ATTR_PROCESS_NAME = "processName";
		
	/**
	 *	Default constructor. Must be used for serialization
	 */
	public UserTicket()
	{
	}

	/**
	 *	Constructor from a config element 
     */
	public UserTicket(XMLData configData)
	{		
		// Session and user id are read without a default, while host id falls back to null and
		// process type and name to an empty string, matching the field defaults used by the other
		// constructors.
		sessionId_ = configData.getAttributeStringValue(ATTR_SESSION_ID);
		userId_ = configData.getAttributeStringValue(ATTR_USER_ID);
		hostId_ = configData.getAttributeStringValue(ATTR_HOST_ID, null);
		processType_ = configData.getAttributeStringValue(ATTR_PROCESS_TYPE, "");
		processName_ = configData.getAttributeStringValue(ATTR_PROCESS_NAME, "");
	}

    /**
     *	Constructor.of a ticket with mandatory parameters.
     */
    public UserTicket(String sessionId, String userId)
    {
        // Host id stays null and process type and name keep their empty-string field defaults.
        sessionId_ = sessionId;
        userId_ = userId;
    }

    /**
     *	Constructor of a ticket for one run of a process: processId is the id of the process
     *	instance (GlobalSystem.getProcessId), kept with the ticket in this process only.
     */
    public UserTicket(String sessionId, String userId, String hostId, String processType, String processName, String processId)
    {
        // Process id is set only here; equals, hashCode, serialization and convertToXML all ignore
        // it.
        this(sessionId, userId, hostId, processType, processName);
        processId_ = processId;
    }

    /**
     * @return the id of the process instance, or null when the ticket was not made for one
     */
    public final String getProcessId()
    {
        return processId_;
    }

    /**
     *	Constructor.of a ticket
     */
    public UserTicket(String sessionId, String userId, String hostId, String processType, String processName)
    {
        // A null process type or name is skipped so the field keeps its empty-string default,
        // while a null host id is stored as given.
        this(sessionId, userId);
        hostId_ = hostId;
        if (null != processType)
            processType_ = processType;
        if (null != processName)
            processName_ = processName;
    }

    public final String getSessionId()
    {
        return sessionId_;
    }

    public final String getUserId()
    {
        return userId_;
    }

    /**
     * hostname of the client application host
     */
    public final String getHostId()
    {
        return hostId_;
    }

    /**
     * process type
     */
    public final String getProcessType()
    {
        return processType_;
    }

    /**
     * process name
     */
    public final String getProcessName()
    {
        return processName_;
    }

    /**
     * One static ticket for the whole process, starting with session "system" and user "system";
     * setSystemTicket replaces it for every caller.
     */
    public final static UserTicket getSystemTicket()
    {
        return SystemTicket_;
    }

    public final static void setSystemTicket(UserTicket value)
    {
        SystemTicket_ = value;
    }
    // ----------------------------------------------------------------------
    // Override JDK Methods
    // ----------------------------------------------------------------------

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Each of the five fields is compared null-safely, so two nulls count as equal for that
        // field; processId_ plays no part.
        if (obj instanceof UserTicket) {
            UserTicket ticket = (UserTicket) obj;

            if ( (sessionId_ == null ? ticket.sessionId_ == null : sessionId_.equals(ticket.sessionId_)) &&
                (userId_ == null ? ticket.userId_ == null : userId_.equals(ticket.userId_)) &&
                (hostId_ == null ? ticket.hostId_ == null : hostId_.equals(ticket.hostId_)) &&
                (processType_ == null ? ticket.processType_ == null : processType_.equals(ticket.processType_)) &&
                (processName_ == null ? ticket.processName_ == null : processName_.equals(ticket.processName_)))
            {
                return true;
            }
            else return false;
        }
        else return false;
    }

    public int hashCode()
    {
        // Only session and user id feed the hash, which keeps equal tickets on equal hashes; a
        // null id contributes 0, and tickets differing only in host or process share a hash.
        int sessionHash = (sessionId_ == null) ? 0 : sessionId_.hashCode();
        int userHash = (userId_ == null) ? 0 : userId_.hashCode();
        return (int)('\036' ^ ( ((long)sessionHash + '\013') ^ (long)userHash));

    }

    
    // ----------------------------------------------------------------------
    // Serialization support
    // ----------------------------------------------------------------------

    public final void writeExternal(ObjectOutput objectOut) throws IOException
    {
        // Process name is written before process type; readExternal must read in exactly this
        // order, since the stream carries no field names.
        UtilityFunctions.writeString(objectOut, sessionId_);
        UtilityFunctions.writeString(objectOut, userId_);
        UtilityFunctions.writeString(objectOut, hostId_);
        UtilityFunctions.writeString(objectOut, processName_);
        UtilityFunctions.writeString(objectOut, processType_);
    }

    /**
     * Java object serialization goes through the same five-string format instead of the default
     * field mechanism.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Makes a new builder per call; a caller reading many tickets can pass one builder to the
        // other overload to reuse it.
        readExternal(in, new StringBuilder());
    }
    public final void readExternal(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException
    {
        // Reads in the order writeExternal wrote, process name before process type; processId_ is
        // left untouched.
        sessionId_ = UtilityFunctions.readString(inStream, reusableBuilder);
        userId_ = UtilityFunctions.readString(inStream, reusableBuilder);
        hostId_ = UtilityFunctions.readString(inStream, reusableBuilder);
        processName_ = UtilityFunctions.readString(inStream, reusableBuilder);
        processType_ = UtilityFunctions.readString(inStream, reusableBuilder);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        readExternal(in);
    }

    public String toString()
    {
        // Shows only user id and host id; session id and the process fields are left out.
        StringBuffer result = new StringBuffer("UserTicket[");
        result.append("userId=").append(userId_);
        result.append("; ");
        result.append("hostId=").append(hostId_);
        result.append("]");

        return result.toString();
    }

    // ----------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------
    public XMLData convertToXML()
    {
        XMLData container = new XMLData();
        container.setDocumentRoot(container.createNewElement(ELEMENT_USER_TICKET));
        container.setAttributeValue(ATTR_SESSION_ID, sessionId_);
        container.setAttributeValue(ATTR_USER_ID, userId_);
        // Null optional fields are skipped, but process type and name default to empty strings, so
        // they are usually written as empty attributes.
        if (null != hostId_)
            container.setAttributeValue(ATTR_HOST_ID, hostId_);
        if (null != processType_)
            container.setAttributeValue(ATTR_PROCESS_TYPE, processType_);
        if (null != processName_)
            container.setAttributeValue(ATTR_PROCESS_NAME, processName_);
        return container;
    }

    // ----------------------------------------------------------------------
    // Instance Variables
    // ----------------------------------------------------------------------
    private static UserTicket SystemTicket_ = new UserTicket("system", "system");


    /**
     * Session and user id stay null only when a constructor or the XML lookup supplied null.
     */
    private String sessionId_;
    private String userId_;
    private String hostId_;
    /**
     * Empty-string defaults that survive when constructors receive null for process type or name.
     */
    private String processType_ = "";
    private String processName_ = "";
    /**
     * Transient, so Java serialization never carries it, and readExternal does not set it either.
     */
    private transient String processId_;
}
