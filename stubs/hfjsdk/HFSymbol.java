package hfjsdk;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFSymbol
{
    private final String name_;
    private final int exchange_;

    public HFSymbol(String name, int exchange)
    {
        name_ = name;
        exchange_ = exchange;
    }

    public String getName()
    {
        return name_;
    }

    public int getExchange()
    {
        return exchange_;
    }
}
