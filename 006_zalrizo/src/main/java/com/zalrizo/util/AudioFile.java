/*
 * A File subtype that only passes its path on and adds no behavior.
 */
package com.zalrizo.util;

import java.io.File;

public class AudioFile extends File {
    public AudioFile( String pathname ) {
        super( pathname );
    }
}
