package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.UserTicket;

/**
 * <p><b>Description of </b> <code>ELTConnectionUpDownTrigger</code>
 * <br>This class listens to certain connection's state and fires UP or DOWN events,
 * which are delegated to derivatives.</p>
 */
public class ELTConnectionUpDownTrigger extends ELTAbstractConnectionStateListener  {

    //flag showing whether connection is up or down
    protected boolean isUp_ = false;

    /**
     * Creates trigger for specific connection
     * @param connectionName
     */
    public ELTConnectionUpDownTrigger(ELTConnectionName connectionName){
        super(connectionName);
    }

    public ELTConnectionUpDownTrigger(String connectionName){
        super(connectionName);
    }

    /**
     * Fires, when a connection is started and logged in
     * <p>Should be overridden by derivatives, if want to launch certain actions upon connection's state change to UP</p>
     */
    protected void up(){
        //Default implementation only logs the event.
        ELTSystem.getLogFacility().debug().write(2, getConnectionName() + " is UP.");
    }

    /**
     * Fires, when a connection is broken down
     * @param reason is reason code of connection being down
     */
    protected void down(int reason){
        //Default implementation only logs the event.
        ELTSystem.getLogFacility().debug().write(2, getConnectionName() + " is DOWN. Reason: " + getDefaultReasonName(reason)+'.');
    }


    /**
     * Returns string name of reason of connection broken down
     * @param reason is reason code
     * @return constant string name
     */
    public static final String getDefaultReasonName(int reason){
        String retVal;
        // Only single codes have names; a combined or unlisted code falls to the default, e.g. 32
        // gives "Unknown reason (code 32)".
        switch (reason){
            case ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT:
                retVal = "EXPLICIT_LOGOUT";
            break;
            case ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE:
                retVal = "BROKEN_PIPE";
            break;
            case ELTEngineDefs.CONNECTION_STATE_DB_ERROR:
                retVal = "DB_ERROR";
            break;
            case ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR:
                retVal = "CRYPT_ERROR";
            break;
            case ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE:
                retVal = "SERVER_UNAVAILABLE";
            break;
            case ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE:
                retVal = "SERVER_UNREACHABLE";
            break;
            case ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED:
                retVal = "HAS_DISCONNECTED";
            break;
            case ELTEngineDefs.CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS:
                retVal = "REACHED_LIMIT_OUT_OF_SEQ_MSGS";
            break;
            case ELTEngineDefs.CONNECTION_STATE_OUT_OF_SEQ_GAP_FILL:
                retVal = "OUT_OF_SEQ_GAP_FILL";
            break;
            case ELTEngineDefs.CONNECTION_STATE_ON_HOLD:
                retVal = "ON_HOLD";
            break;
            case ELTEngineDefs.CONNECTION_STATE_MAINTENANCE:
                retVal = "MAINTENANCE";
            break;
            default:
                retVal = "Unknown reason (code " +reason+")";
            break;
        }
        return retVal;
    }


    @Override
    public synchronized void startListening(){
        super.startListening();
        // Reports the state the connection already has when listening starts.
        reportCurrentState();
    }

    /**
     * Any failure to query the engine is ignored and a null state fires nothing, so isUp_ keeps
     * its last value.
     */
    public synchronized void reportCurrentState(){
        ELTConnectionState currentState = null;
        try {
            currentState = ELTSystem.getEngineProxy().getConnectionState(
                UserTicket.getSystemTicket(), getConnectionName());
        } catch (Exception ex) {}
        if( currentState != null ){
            processNewState(currentState);
        }
    }


    public synchronized boolean isUp() {
        return isUp_;
    }

    @Override
    protected synchronized void stateChanged( ELTConnectionState newState ){
        // A started state counts as UP. Otherwise only a state with no active link counts as DOWN,
        // and any other state fires nothing.
        if( newState.isStarted() ){
            fireUP();
        }else if( !newState.isLinkActive() ){
            // Reason bits are tested in this fixed order, so when several are active only the
            // first one found is reported. For example, 1024 and 16 together report BROKEN_PIPE.
            // An inactive link with none of these bits fires no event and leaves isUp_ unchanged.
            if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE)){
                fireDown( 1024 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR)){
                fireDown( 4096 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_DB_ERROR)){
                fireDown( 2048 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE)){
                fireDown( 16384 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE)){
                fireDown( 8192 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED)){
                fireDown( 256 );
            }else if( newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS)){
                fireDown( 262144 );
            }else if(newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_OUT_OF_SEQ_GAP_FILL)){
                fireDown( 524288 );
            }else if(newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_ON_HOLD)){
                fireDown( 131072 );
            }else if(newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_MAINTENANCE)){
                fireDown( 2097152);
            }else if(newState.isStateActive(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT)){
                fireDown( 16 );
            }
        }
    }

    private synchronized void fireUP(){
        // Fires only on a transition, so repeated started states do not call up() again. With no
        // previous state it fires regardless, so the first report is always announced.
        if( getPreviousState() == null || !isUp_ ){
            isUp_ = true;
            up();
        }
    }

    private synchronized void fireDown(int reason) {
        // Same rule as fireUP: the first report fires even though isUp_ starts false, and later
        // DOWN states fire only after an UP.
        if( getPreviousState() == null || isUp_ ) {
            isUp_ = false;
            down(reason);
        }
    }

}
