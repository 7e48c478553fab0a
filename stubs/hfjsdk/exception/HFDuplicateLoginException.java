package hfjsdk.exception;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFDuplicateLoginException extends HFException
{
    public HFDuplicateLoginException()
    {
    }

    public HFDuplicateLoginException(String message)
    {
        super(message);
    }
}
