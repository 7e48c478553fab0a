/*
 * Holds routing data for orders: lists of order senders, destinations, execution senders and
 * sender and target company IDs, plus maps from a sender company ID or an order destination to a
 * target or deliver-to company ID. initialize fills every list and map from Configurator
 * properties, falling back to a shared empty list or a new empty map when a property is absent. It
 * must run before the map setters and getters, since the maps are only created there. After that,
 * the setters edit the maps, and the destination lookups fall back to the destination itself when
 * no mapping exists.
 */
package com.zalrizo.eltrader;

import com.zalrizo.util.Configurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Contains routing information for a message.
 */
public final class ELTRoutingInfo
{
    /**
     * For extraction of order sender, order destination and exchange information.
     */
    private List orderSenderList_;
    private List orderDestinationList_;
    private List executionSenderList_;

    /**
     * For extraction the TargetCompID when handling orders
     */
    private List senderCompIDList_;
    private List targetCompIDList_;
    private HashMap senderCompIDtoTargetCompIDMap_;
    private HashMap orderDestinationToTargetCompIDMap_;
    private HashMap orderDestinationToDeliverToCompIDMap_;

    /**
     * Reads the routing lists and maps from the configuration.
     */
    public void initialize(Configurator config)
    {
    	// A missing property yields the null fallback, so the list falls back to the shared empty
    	// list; otherwise Arrays.asList wraps the array in a fixed-size list, so calling add or
    	// remove on it throws UnsupportedOperationException.
    	String strList[] = config.getPropertyArrayValue("order_sender_list",
    							true, null);
    	if (null != strList) {
    		orderSenderList_ = Arrays.asList(strList);
    	} else {
    		orderSenderList_ = getEmptyList();
    	}

    	strList = config.getPropertyArrayValue("order_destination_list",
												true, null);
    	if (null != strList) {
    		orderDestinationList_ = Arrays.asList(strList);
    	} else {
    		orderDestinationList_ = getEmptyList();
    	}

	   	strList = config.getPropertyArrayValue("execution_sender_list",
	   											true, null);
    	if (null != strList) {
    		executionSenderList_ = Arrays.asList(strList);
    	} else {
    		executionSenderList_ =  getEmptyList();
	   	}

	   	strList = config.getPropertyArrayValue("company_ID_list",
	   											true, null);
    	if (null != strList) {
    		senderCompIDList_ = Arrays.asList(strList);
    	} else {
    		senderCompIDList_ =  getEmptyList();
    	}

    	strList = config.getPropertyArrayValue("target_company_ID_list",
	   											true, null);
    	if (null != strList) {
    		targetCompIDList_ = Arrays.asList(strList);
    	} else {
    		targetCompIDList_ = getEmptyList();
    	}

    	// Each map comes from a nested configuration property when it is set; otherwise an empty
    	// HashMap with capacity 1 and load factor 1.0 is created, so lookups return null instead
    	// of throwing.
    	if (config.isPropertySet("company_ID_to_target_company_ID_map"))
    	{
    		senderCompIDtoTargetCompIDMap_ =
    			config.getPropertyConfiguratorValue(
    				"company_ID_to_target_company_ID_map");
    	} else {
    		// Construct with some basic default sizing.
    		senderCompIDtoTargetCompIDMap_ = new HashMap(1, 1.00F);
    	}

    	if (config.isPropertySet("order_destination_to_target_company_ID_map"))
    	{
    		orderDestinationToTargetCompIDMap_ =
    			config.getPropertyConfiguratorValue(
    				"order_destination_to_target_company_ID_map");
    	} else {
    		// Construct with some basic default sizing.
    		orderDestinationToTargetCompIDMap_ = new HashMap(1, 1.00F);
    	}

    	if (config.isPropertySet("company_ID_to_target_company_ID_map"))
    	{
    		senderCompIDtoTargetCompIDMap_ =
    			config.getPropertyConfiguratorValue(
    				"company_ID_to_target_company_ID_map");
    	} else {
    		// Construct with some basic default sizing.
    		senderCompIDtoTargetCompIDMap_ = new HashMap(1, 1.00F);
    	}

    	if (config.isPropertySet("order_destination_to_deliver_to_comp_ID_map"))
    	{
    		orderDestinationToDeliverToCompIDMap_ =
    			config.getPropertyConfiguratorValue(
    				"order_destination_to_deliver_to_comp_ID_map");
    	} else {
    		// Construct with some basic default sizing.
    		orderDestinationToDeliverToCompIDMap_ = new HashMap(1, 1.00F);
    	}
    }

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * through the getters.
	 */
	public final void setOrderSenderList(List value){
        	orderSenderList_ = value;
        	return;
    	}
	public final void setOrderDestinationList(List value){
        	orderDestinationList_ = value;
        	return;
	}
	public final void setExecutionSenderList(List value){
        	executionSenderList_ = value;
        	return;
        }
	public final void setTargetCompIdList(List value){
       		targetCompIDList_ = value;
       		return;
        }
    	/**
    	 * A null or empty sender is silently ignored. A null target removes the mapping, and an
    	 * empty target throws IllegalArgumentException, so this method never stores an empty
    	 * value.
    	 */
    	public void setTargetCompIDforSenderCompID(String senderCompID,
			String targetCompID)
    	{
    		if ((null == senderCompID) || (0 == senderCompID.length())) {
    			return;
    		}
    		if (null == targetCompID) {
    			senderCompIDtoTargetCompIDMap_.remove(senderCompID);
    		} else {
    			if (0 == targetCompID.length()) {
    				throw new IllegalArgumentException(
    					"targetCompID cannot have 0 length");
    			}
    			senderCompIDtoTargetCompIDMap_.put(
    				senderCompID, targetCompID);
    		}
    		return;
    	}

    	/**
    	 * Follows the same rules as the sender setter: a blank key is ignored, a null value
    	 * removes the entry, and an empty value throws.
    	 */
    	public void setTargetCompIDforOrderDestination(String orderDestination,
    		String targetCompID)
    	{
    		if ((null == orderDestination) || (0 == orderDestination.length())) {
    			return;
    		}
    		if (null == targetCompID) {
    			orderDestinationToTargetCompIDMap_.remove(orderDestination);
    		}
    		else {
    			if (0 == targetCompID.length()) {
    				throw new IllegalArgumentException(
    					"targetCompID cannot have 0 length");
    			}
    			orderDestinationToTargetCompIDMap_.put(
    				orderDestination, targetCompID);
    		}
    		return;
    	}

    	/**
    	 * Follows the same rules for the deliver-to map: a blank destination is ignored, a null
    	 * value removes the entry, and an empty value throws.
    	 */
    	public void setDeliverToCompIDforOrderDestination(
    		String orderDestination, String deliverToCompID)
    	{
    		if ((null == orderDestination) || (0 == orderDestination.length())) {
    			return;
    		}
    		if (null == deliverToCompID) {
    			orderDestinationToDeliverToCompIDMap_.remove(orderDestination);
    		} else {
    			if (0 == deliverToCompID.length()) {
    				throw new IllegalArgumentException(
    					"deliverToCompID cannot have 0 length");
    			}
    			orderDestinationToDeliverToCompIDMap_.put(
    				orderDestination, deliverToCompID);
    		}
    		return;
    	}
	/**
	 * Only the two target maps are emptied; the deliver-to map and all lists keep their contents.
	 */
	public final void clearTargetCompIDMaps(){
        	senderCompIDtoTargetCompIDMap_.clear();
        	orderDestinationToTargetCompIDMap_.clear();
        	return;
    	}

    /**
     * Returns the list of order senders.
     */
    public final List getOrderSenderList()
    {
        return (orderSenderList_);
    }

    /**
     * Returns the list of order destinations.
     */
    public final List getOrderDestinationList()
    {
        return (orderDestinationList_);
    }

    /**
     * Returns the list of execution senders.
     */
    public final List getExecutionSenderList()
    {
        return (executionSenderList_);
    }
    public final List getTargetCompIdList(){
    	return targetCompIDList_;
    }


    /**
     * There is no fallback here: an unmapped sender returns null, unlike the destination lookups
     * below.
     */
    public final String getTargetCompIDforSenderCompID(String senderCompID)
    {
    	return ((String)senderCompIDtoTargetCompIDMap_.get(senderCompID));
    }

	/**
	 * For example, if "DEST1" maps to "T1", the result is "T1", while an unmapped "DEST2" returns
	 * "DEST2" itself; a null key also comes back as null.
	 */
	public final String getTargetCompIDforOrderDestination(String orderDestination) {
	   	String targetCompID =
	       (String)orderDestinationToTargetCompIDMap_.get(orderDestination);
	       if (null == targetCompID) {
	       	return (orderDestination); // the key itself if nothing in map
	   	}
	   	return (targetCompID);
	}

	/**
	 * The deliver-to lookup uses the same fallback, so an unmapped destination is its own
	 * deliver-to company ID.
	 */
	public final String getDeliverToCompIDforOrderDestination(
		String orderDestination)
	{
	   	String deliverToCompID =
	       (String)orderDestinationToDeliverToCompIDMap_.get(orderDestination);
	       if (null == deliverToCompID) {
	       	return (orderDestination); // the key itself if nothing in map
	   	}
	   	return (deliverToCompID);

	   }

	public final List getSenderCompIDList(){
		return senderCompIDList_;

	}

	/**
	 * Used for storing reference to an empty list.
	 */
	private static ArrayList EmptyList_;

    /**
     * Returns a shared empty list, creating it on first use.
     */
    private final List getEmptyList()
    {
    	// The list is created lazily and kept in a static field, so every list that falls back to
    	// it, in all instances, is the same ArrayList object.
    	if (null == EmptyList_) {
    		EmptyList_ = new ArrayList(0);
    	}
    	return (EmptyList_);
    }
}
