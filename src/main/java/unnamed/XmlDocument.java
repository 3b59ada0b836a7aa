package unnamed;

import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * A parsed reply; its only child is the root element.
 */
public class XmlDocument
{
	private final Document document;

	XmlDocument(Document document)
	{
		this.document = document;
	}

	public final Enumeration getChildren()
	{
		return XmlNode.children(document);
	}
}
