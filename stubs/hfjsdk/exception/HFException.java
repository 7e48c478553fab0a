package hfjsdk.exception;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFException extends Exception
{
    public HFException()
    {
    }

    public HFException(String message)
    {
        super(message);
    }
}
