package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Posts a form to the backup server named by the client's settings, on a connector of its login.
 */
public class HttpRequest
{
	private final AccountSettings settings;

	public HttpRequest(AppContext context)
	{
		settings = context.getSettings();
	}

	/** The reply's body. */
	public final InputStream post(String servlet, HashMap params) throws IOException
	{
		HttpConnector connector = new HttpConnector(settings.getLogin(), settings.getLogin());
		return connector.postForm(settings.getHost(), settings.getPort(), servlet, params);
	}

	/** Posts a body that the writer streams; the reply's body. */
	public final InputStream post(String servlet, RequestBodyWriter body) throws IOException
	{
		HttpConnector connector = new HttpConnector(settings.getLogin(), settings.getLogin());
		return connector.doPostStreamed(settings.getHost(), settings.getPort(), servlet, body);
	}
}
