package unnamed;

/**
 * Checks on parsed replies.
 */
public class XmlHelper
{
	/**
	 * Throws when the root's tag is not the expected one. A refusal from the server (its root
	 * ERROR) gives the server's message.
	 */
	public static final void checkRoot(XmlNode root, String tag) throws ProtocolException
	{
		if (tag.equals(root.getTag()))
			return;
		throw new ProtocolException(rootMessage(root.getTag(), root.getAttribute("MSG")));
	}

	static final String rootMessage(String tag, String message)
	{
		return "[XmlHelper.checkRoot] Root='" + tag + "' encountered" + (message == null ? "" : ": " + message);
	}
}
