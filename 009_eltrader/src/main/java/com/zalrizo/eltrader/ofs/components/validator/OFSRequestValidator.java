/*
 * Observes trade-tree events and checks every externally originated trade request against a
 * pluggable IRequestValidationInfoProvider, then moves the order to pending-to-be-sent or to
 * failed validation. When configured, it also sends a reject report or a cancel reject back to the
 * request's sender. The constructor reads the "RequestValidator" configuration block once and
 * fixes both the provider and the reject flag. Events arrive through update() and continue into
 * onMessageArrived().
 */
package com.zalrizo.eltrader.ofs.components.validator;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.ofs.components.OFSMessageProcessor;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.lang.reflect.Constructor;
import java.util.Observable;
import java.util.Observer;

public class OFSRequestValidator extends OFSMessageProcessor implements Observer
{
	/**
	 * Construct a new RequestValidator
	 */
	public OFSRequestValidator()
 	{
		initialize();
	}

	// ----------------- Observer interface -----------------------------------------------
  public void update(Observable   source,
  		               Object       e)
  {
  	// Only add and change events go on; the cast relies on both being
  	// TransactionBuilderChangedEvent instances.
  	if ((e instanceof TransactionAddedEvent) || (e instanceof TransactionChangedEvent))
  	{
  		onMessageArrived((TransactionBuilderChangedEvent)e);
  	}
  }

  public void onMessageArrived(TransactionBuilderChangedEvent e)
  {
  	try
  	{
  		if(e.getTransactionNode() instanceof OMSTrade)
  		{
  			ELTAppMessage m = ((OMSTrade)e.getTransactionNode()).getLatestMessage();
  			if(ELTAppMessage.isTradeRequest(m))
  			{
  				// Internal messages are left untouched, so their order state is not changed here.
  				if(OMSUtilityFunctions.isInternalMessage(m))
  				{
  					return;
  				}
  				// The provider runs before any state change, so an exception from it reaches the
  				// catch below and leaves the order state as it was.
  				OFSRequestValidationResult result = validationInfoProvider_.validate( ((ELTMessage)m).getFields() );

  				if(result.getResultCode() == OFSRequestValidationResult.RESULTCODE_VALID)
  				{
  					changeOrderState(m,OMS.ORDER_STATE_UNDEFINED,OMS.ORDER_STATE_PENDING_TOBESENT,true);
  				}
  				else
  				{
  					// Any non-valid code, including RESULTCODE_PENDING, lands here.
  					changeOrderState(m,OMS.ORDER_STATE_UNDEFINED,OMS.ORDER_STATE_FAILED_VALIDATION_PROCESS,true);

						if(rejectInvalidRequests_)
						{
							OMSTrade trade = (OMSTrade)e.getTransactionNode();
							// The reject reuses the order ID from the trade's last execution
							// confirmation, falling back to "00000" when there is no confirmation
							// or its ID is empty.
							OMSExecution exec = (OMSExecution) trade.lastChild();

							String orderId;
							if(exec.confirmation() != null)
							{
								orderId = exec.confirmation().orderID();
                if(orderId.length() < 1)
								{
									orderId = "00000";
								}
							}
							else
							{
								orderId = "00000";
							}

							ELTFieldGroup rejectFields;
							// A new order gets an order reject report; any other request, such as
							// a cancel or correction, gets a cancel reject with reason "unknown
							// order".
							if(ELTAppMessage.isOriginalOrder(m))
							{
								rejectFields = OMSUtilityFunctions.createOrderRejectReport( (ELTTradeRequestMessage)m,
										                                                        "Failed Validation",
										                                                        orderId,
										                                                        null);
							}
							else
							{
								rejectFields = OMSUtilityFunctions.createOrderCancelReject( (ELTTradeRequestMessage)m,
										                                                       ELT.CXLREJREASON_UNKNOWN_ORDER,
										                                                       "Failed Validation",
										                                                       orderId);
							}

							// The destination for the reject is read from field 5601 of the
							// request message itself.
							OMSystem.getPeer().sendMessage(((ELTMessage)m).getFieldValue(5601).stringValue(), rejectFields);
						}
  				}
  			}
  		}
  	}
  	catch (Exception ex)
  	{
      // Failures are logged and swallowed, so one bad event does not stop the observer from
      // handling later ones.
      OMSystem.getLogFacility().error().write(ex);
  	}

  }

	private void initialize() throws BadConfigInfoException
  {
  	// With no "RequestValidator" block, an empty XMLData stands in, so every attribute takes its
  	// default: no rejects are sent and the default provider is used.
  	config_ = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement(VALIDATOR_CONFIG));
  	// default to dummy config if something went wrong with XML config file
  	if ( config_ == null )
  	{
  		config_ = new XMLData();
  	}

  	try
    {
      rejectInvalidRequests_ = config_.getAttributeBooleanValue(CFG_REJECT_INVALID_REQUESTS, false);


      String validationInfoProviderImplName = config_.getAttributeStringValue(CFG_VALIDATOR_INFO_PROVIDER_IMPL_NAME, null);
      if ( validationInfoProviderImplName != null)
      {
      	// instantiate
       	try
  			{
  				// The configured class needs a public no-argument constructor and must implement
  				// IRequestValidationInfoProvider; any reflection or cast failure falls back to the
  				// default provider.
  				Class validationInfoProviderClass = Class.forName(validationInfoProviderImplName);
  				Constructor validationInfoProviderConstructor = validationInfoProviderClass.getConstructor();
				
  				validationInfoProvider_ = (IRequestValidationInfoProvider)validationInfoProviderConstructor.newInstance();
  			}
  			catch (Exception ex)
  			{
  				ELTSystem.getLogFacility().error().write(0, ex);
  				ELTSystem.getLogFacility().error().write(0, "Could not instantiate validation info provider. Instantiating default.");
  				validationInfoProvider_ = new DefaultValidationInfoProvider();
  			}
      }
      else
      {
				ELTSystem.getLogFacility().info().write(0, "Instantiating default validation info provider");
				validationInfoProvider_ = new DefaultValidationInfoProvider();
      }
    }
    catch(Exception e)
    {
      OMSystem.getLogFacility().error().write(e);
      OMSystem.getLogFacility().error().write("\nError: could not configure validator");
      // Only a failure while reading the attributes themselves aborts construction; a bad provider
      // class name does not.
      throw new BadConfigInfoException();
    }
  }

  // internal classes
  private class DefaultValidationInfoProvider implements IRequestValidationInfoProvider
  {

  	DefaultValidationInfoProvider()
  	{
  	}

    /**
     * Accepts every request as valid, with no portfolio ID or errors.
     */
    public OFSRequestValidationResult validate(ELTFieldGroup messageFields)
    {
    	return new OFSRequestValidationResult(OFSRequestValidationResult.RESULTCODE_VALID);
    }
  }

  // ------------ Members

	// config members
	private XMLData config_;
	/**
	 * Set once in initialize() and never null afterwards.
	 */
	private IRequestValidationInfoProvider validationInfoProvider_;
	/**
	 * When false, invalid requests only change state and no reject message is sent.
	 */
	private boolean rejectInvalidRequests_;

  // Validator configuration block
  public static final String VALIDATOR_CONFIG				   										= "RequestValidator";
  /**
   * Attribute naming the fully qualified provider class to load by reflection.
   */
  public static final String CFG_VALIDATOR_INFO_PROVIDER_IMPL_NAME            = "validationInfoProviderClass";
  public static final String CFG_REJECT_INVALID_REQUESTS 											= "rejectInvalidRequests";

}
