package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineRequest;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.rmi.RMIUtilityFunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to convert ELT Engine-specific types to RMI types and vice versa.
 */
public abstract class ELTRmiEngineUtilityFunctions extends RMIUtilityFunctions {

    /**
     * Returns the given array of messages unchanged.
     *
     * @param rmiMessageArray Array of ELTMessage to be converted.
     * @return Array of ELTMessage
     */
    public static final ELTMessage[] convertMessageToJava(ELTMessage[] rmiMessageArray) {
        // No copy is made, so the caller receives the same array.
        return rmiMessageArray;
    }

    /**
     * Converts a message object to ELT Message for the given protocol version.
     *
     * @param message Message object to be converted.
     * @return converted ELT Message.
     */
    public static final ELTMessage convertMessageToRMI(final Object message, final String protocolVersion) {
        return ELTEngineUtil.convertToMessage(message, protocolVersion);
    }

    /**
     * Converts an array of message objects to ELT Messages for the given protocol version.
     *
     * @param messageArray Array of message objects to be converted.
     * @return Array of ELTMessage, empty if none given
     */
    public static final ELTMessage[] convertMessageToRMI(final Object[] messageArray, final String protocolVersion) {
        // Null or empty input gives an empty array, never null.
        if (messageArray == null || messageArray.length == 0) {
            return new ELTMessage[0];
        }

        final ELTMessage[] rmiMessageArray = new ELTMessage[messageArray.length];
        // Filled from the last index down. Output positions still match input positions.
        for (int i = messageArray.length - 1; i >= 0; i--) {
            rmiMessageArray[i] = convertMessageToRMI(messageArray[i], protocolVersion);
        }
        return rmiMessageArray;
    }

    /**
     * Returns the given message unchanged.
     *
     * @param message Message object to be converted.
     * @return the same ELT Message.
     */
    public static final ELTMessage convertMessageToJava(ELTMessage message) {
        return message;
    }

    /**
     * Converts ELT Connection Name class to RMI Connection Name class.
     *
     * @param connectionName ELT Connection Name to be converted.
     * @return RMI Connection Name class.
     */
    public static final ELTRmiConnectionName convertConnectionNameToRMI(ELTConnectionName connectionName) {
        // A null name object throws NullPointerException.
        return new ELTRmiConnectionName(connectionName.getName());
    }

    /**
     * Converts array of ELT Connection Names to array of RMI Connection Names.
     *
     * @param nameList array of ELT Connection Name objects to be converted.
     * @return array of RMI Connection Name class.
     */
    public static final ELTRmiConnectionName[] convertConnectionNamesToRMI(ELTConnectionName[] nameList) {
        // A null array gives an empty result. A null element throws NullPointerException.
        ELTRmiConnectionName[] convertedNameList = new ELTRmiConnectionName[(nameList == null) ? 0 : nameList.length];
        for (int i = convertedNameList.length - 1; i >= 0; i--) {
            convertedNameList[i] = convertConnectionNameToRMI(nameList[i]);
        }
        return convertedNameList;
    }

    /**
     * Converts RMI Connection Name class to ELT Connection Name class.
     *
     * @param connectionName RMI Connection Name to be converted.
     * @return ELT Connection Name class.
     */
    public static final ELTConnectionName convertConnectionNameToJava(ELTRmiConnectionName connectionName) {
        // name_ is passed as is and may be "" for a default-constructed instance.
        return new ELTConnectionName(connectionName.name_);
    }

    /**
     * Converts array of RMI Connection Names to array of ELT Connection Name objects.
     *
     * @param nameList array of RMI Connection Name class to be converted.
     * @return array of ELT Connection Name objects.
     */
    public static final ELTConnectionName[] convertConnectionNamesToJava(ELTRmiConnectionName[] nameList) {
        ELTConnectionName[] convertedNameList = new ELTConnectionName[(nameList == null) ? 0 : nameList.length];
        for (int i = convertedNameList.length - 1; i >= 0; i--) {
            convertedNameList[i] = convertConnectionNameToJava(nameList[i]);
        }
        return convertedNameList;
    }

    /**
     * Converts a single ELT Engine Request to RMI Engine Request.
     *
     * @param engineRequest Instance of ELT Engine Request to be converted.
     * @return New instance of RMI Engine Request class.
     */
    public static final ELTRmiEngineRequest convertEngineRequestToRMI(final ELTEngineRequest engineRequest) {
        // The message must be a String, otherwise ClassCastException is thrown.
        return new ELTRmiEngineRequest(convertConnectionNameToRMI(engineRequest.getConnectionName()),
                                       (String)engineRequest.getMessage());
    }

    /**
     * Converts list of ELT engine requests to RMI engine requests.
     *
     * @param engineRequestList List of engine requests to be converted
     * @return array of RMI engine request class.
     */
    public static final ELTRmiEngineRequest[] convertEngineRequestToRMI(final List engineRequestList) {
        // Empty input gives an empty array, whereas the reverse conversion returns null for empty
        // input.
        if (engineRequestList == null || engineRequestList.size() == 0) {
            return new ELTRmiEngineRequest[0];
        }

        Iterator it = engineRequestList.iterator();
        // The array is sized before iterating, so the list must not change during conversion.
        ELTRmiEngineRequest[] convertedList = new ELTRmiEngineRequest[engineRequestList.size()];
        for (int i = 0; it.hasNext(); i++) {
            // Every element must be an ELTEngineRequest, otherwise ClassCastException is thrown.
            convertedList[i] = convertEngineRequestToRMI((ELTEngineRequest)it.next());
        }
        return convertedList;
    }

    /**
     * Converts RMI engine request class to ELT engine request class.
     *
     * @param engineRequest RMI engine request to be converted.
     * @return ELT engine request
     */
    public static final ELTEngineRequest convertEngineRequestToJava(final ELTRmiEngineRequest engineRequest) {
        return new ELTEngineRequest(
            convertConnectionNameToJava(engineRequest.connectionName_),
            engineRequest.messageString_
            );
    }

    /**
     * Converts array of RMI engine request classes to list of ELT Engine request objects.
     *
     * @param engineRequestList array of RMI engine request class to be converted.
     * @return List of ELT engine request objects, null if none given.
     */
    public static final List convertEngineRequestToJava(final ELTRmiEngineRequest[] engineRequestList) {
        // Returns null rather than an empty list, so callers must check for null.
        if (engineRequestList == null || engineRequestList.length == 0) {
            return null;
        }

        ArrayList convertedList = new ArrayList(engineRequestList.length);
        for (int i = 0; i < engineRequestList.length; i++) {
            convertedList.add(convertEngineRequestToJava(engineRequestList[i]));
        }
        return convertedList;
    }
}
