package com.zalrizo.util.multibin;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The default bin key object.
 *
 */
public class DefaultBinKey
    implements Comparable, Serializable, Cloneable
{

    /**
     * No arg constructor. Provided to make serializable.
     */
    public DefaultBinKey()
    {
    }

    /**
     * Constructor of the DefaultBinKey.
     *
     * @param id   the id of the bin
     * @param name the name of the bin
     */
    public DefaultBinKey(int id, String name)
    {
        id_ = id;
        name_ = name;
        // The hash code and string are cached here, so id_ and name_ must be set before this call.
        initialize();
    }

    /**
     * Gets the bin key id.
     *
     * @return id
     */
    public int getId()
    {
        return id_;
    }

    /**
     * Gets the bin key name.
     *
     * @return name
     */
    public String getName()
    {
        return name_;
    }

    /**
     * Gets the string representation of the bin key, made of its id and name.
     *
     * @return the bin key string
     */
    public String toString()
    {
        return toString_;
    }

    /**
     * Compares this bin key to an object that is of same kind.
     *
     * @param obj Object
     * @return int
     */
    public int compareTo(Object obj)
    {
        if (this == obj)
        {
            return 0;
        }

        // Orders keys by id only; an argument that is not a DefaultBinKey raises
        // ClassCastException.
        return this.getId() - ((DefaultBinKey) obj).getId();
    }

    /**
     * Gets the hash code for object.
     *
     * @return int
     */
    public final int hashCode()
    {
        return hashCode_;
    }

    /**
     * Is this object equal to supplied one.
     *
     * @param obj Object
     * @return boolean
     */
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj instanceof DefaultBinKey)
        {
            final DefaultBinKey other = (DefaultBinKey) obj;
            // Equality uses only the id; two keys with the same id and different names are equal.
            return this.getId() == other.getId();
        }

        return false;
    }

    /**
     * Overrides a clone method from Object.
     *
     * @return <code>Object</code>
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }

        return null;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(id_);
        UtilityFunctions.writeString(out, name_);
    }

    /**
     * Reads the fields in the same order writeObject writes them, then rebuilds the cached hash
     * code and string, which are not serialized.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        id_ = in.readInt();
        name_ = UtilityFunctions.readString(in, new StringBuilder());
        initialize();
    }

    private final void initialize()
    {
        // Depends only on the class and id_, matching equals, which ignores the name.
        hashCode_ = getClass().hashCode() ^ id_;
        StringBuffer buffer = new StringBuffer();
        // For id 7 and name "abc" this yields {7, 'abc'}.
        buffer.append("{").append(id_).append(", '").append(name_).append("'}");
        toString_ = buffer.toString();
    }

    private String toString_;

    private int hashCode_;

    /**
     * Bin key name.
     *
     *
     */
    private String name_;

    /**
     * Bin key id.
     *
     *
     */
    private int id_;

}
