package hfjsdk.exception;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFPasswordException extends HFException
{
    public HFPasswordException()
    {
    }

    public HFPasswordException(String message)
    {
        super(message);
    }
}
