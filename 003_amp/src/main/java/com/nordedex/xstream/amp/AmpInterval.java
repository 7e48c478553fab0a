/*
 * An integer type that takes all of its behaviour from AmpInteger and adds only matching
 * constructors.
 */
package com.nordedex.xstream.amp;

public class AmpInterval extends AmpInteger 
{
    public AmpInterval() 
    {
    }

    public AmpInterval(long val) 
    {
        super(val);
    }

}
