package weblogic.jdbcbase.mssqlserver4;

/**
 *	Provides several fields necessary to build one node on a binary tree.
 */
class LzssNode
{
	/**
	 * Links are int indices rather than object references, and all start at 0.
	 */
	int	smallerKid,
	 largerKid = 0,
	 parent;

	public LzssNode ()
	{
		smallerKid = 0;
		parent = 0;
	}

}   // class LzssNode
