package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of a parsed reply: its tag, attributes and child elements.
 */
public class XmlNode
{
	private final Element element;

	XmlNode(Element element)
	{
		this.element = element;
	}

	public final String getTag()
	{
		return element.getTagName();
	}

	/** The attribute's value, or null when the element has none of that name. */
	public final String getAttribute(String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** The child elements in document order; text is left out. */
	public final Enumeration getChildren()
	{
		return children(element);
	}

	static final Enumeration children(Node parent)
	{
		Vector nodes = new Vector();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
				nodes.add(new XmlNode((Element) n));
		}
		return nodes.elements();
	}
}
