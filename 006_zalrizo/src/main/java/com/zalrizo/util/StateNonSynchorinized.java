package com.zalrizo.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Class StateNonSynchorinized represents multiple-state object without synchronized access.
 */
public class StateNonSynchorinized implements IExternalizable, Cloneable
{
    /**
     * Default ctor.
     */
    public StateNonSynchorinized()
    {
    }

    /**
     * Ctor.
     * @param initialState initial state of multiple-state object
     */
    public StateNonSynchorinized(int initialState)
    {
        state_ = initialState;
    }

    /**
     * Returns a copy of this object. 
     * @return a copy of this object
     */    
    public Object clone() throws CloneNotSupportedException
    {
        // Returns a copy holding the same mask value. No locking is involved in this class.
        return super.clone();
    }

    /**
     * Returns whether the state mask is active or not.
     * @param stateMask a state mask
     * @return true if state is active, false otherwise
     */
    public final boolean isStateActive(int stateMask) 
    {
        // True if any bit of the mask is set. For example, with state 0b0101 and mask 0b0110 the
        // result is true.
        return 0 != (state_ & stateMask);
    }

    /**
     * Set the state mask active.
     * @param stateMask a state mask
     */
    public final void enterState(int stateMask)
    {
        state_ |= stateMask;
    }

    /**
     * Set the state mask unactive.
     * @param stateMask a state mask
     */
    public final void leaveState(int stateMask)
    {
        state_ &= ~stateMask;
    }

    /**
     * Active state mask or unactive.
     * @param stateMask a state mask
     * @param stateValue if stateValue is true then activating state,
     * otherwise deactivating state
     */
    public final void changeState(int stateMask, boolean stateValue)
    {
        // enterState and leaveState are final, so this behaviour cannot be changed by subclasses.
        if (stateValue)
        {
            enterState(stateMask);
        }
        else
        {
            leaveState(stateMask);
        }
    }
    
    /**
     * Returns integer value of states mask>
     * @return integer value of states mask
     */
    public final int getIntValue()
    {
        return state_;
    }

    // IExternalizable
    
    public void writeExternal(ObjectOutput objectOut) throws java.io.IOException
    {
        // Same one-int format as State. A mask written by either class can be read by the other.
        objectOut.writeInt(this.state_);
    }
    
    public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
    {
        this.readExternal(in, new StringBuilder());
    }
    
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) 
        throws java.io.IOException, ClassNotFoundException
    {
        this.state_ = inStream.readInt();
    }
    
    /**
     * Java serialization hooks that use the same single-int format as externalization.
     */
    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        this.readExternal(in, new StringBuilder());
    }
    
    private void writeObject(ObjectOutputStream out) throws java.io.IOException
    {
        this.writeExternal(out);
    }
    
    // FIELDS

    /** State mask. */
    protected int state_;

    // class StateNonSynchorinized
}
