package hfjsdk.exception;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFSetPasswordException extends HFException
{
    public HFSetPasswordException()
    {
    }

    public HFSetPasswordException(String message)
    {
        super(message);
    }
}
