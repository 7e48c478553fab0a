/*
 * Holds a working state of four int words that start at fixed constants, a two-int counter that
 * starts at zero, and a 64-byte buffer.
 */
package weblogic.common.internal;

class FileManagerRecord
{
    int state[];
    int count[];
    byte buffer[] = new byte[64] ;

    FileManagerRecord()
    {
        state = new int[4];
        count = new int[2];
        state[0] =  1732584193 ;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;
	count[1] = 0;
	count[0] = 0 ;

    }

    FileManagerRecord(FileManagerRecord a)
    {
	this();
        // Copies each array instead of sharing it, so the new record and the source change
        // independently.
        System.arraycopy(a.buffer,0,this.buffer,0,this.buffer.length);
        System.arraycopy(a.state,0,this.state,0,this.state.length);
        System.arraycopy(a.count,0,this.count,0,this.count.length);
    }
}
