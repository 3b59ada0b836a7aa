package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

/**
 * Stand-in for the backup server: an HTTP server (the JDK's com.sun.net.httpserver) over a storage
 * folder STORAGE/set/job/path. It takes the backup job's uploads (uploadFile.do) and answers
 * listBackupJob.do, listBackupFile.do and startRestore.do in the XML that RestoreCommand parses.
 * Every request must carry the LOGIN and PWD it was started with; others get an ERROR root with a
 * message. Replies are chunked. LIST_TYPE is not used: every listing has files and folders.
 * Start: java -cp target/backup-1.0.jar unnamed.BackupServer PORT STORAGE LOGIN PASSWORD
 */
public class BackupServer
{
	private final File storage;
	private final String login;
	private final String password;

	private BackupServer(File storage, String login, String password)
	{
		this.storage = storage.getAbsoluteFile();
		this.login = login;
		this.password = password;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("Backup server on 127.0.0.1:" + server.getAddress().getPort() + " over " + args[1]);
	}

	/** Starts the server on 127.0.0.1 (port 0 takes a free one). */
	public static HttpServer start(int port, File storage, String login, String password) throws IOException
	{
		final BackupServer backupServer = new BackupServer(storage, login, password);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/obs/", exchange -> backupServer.serve(exchange));
		server.start();
		return server;
	}

	private final void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		StringBuffer reply = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		try
		{
			HashMap params = decode(exchange.getRequestURI().getRawQuery());
			boolean upload = path.endsWith("/uploadFile.do");
			if (!upload)
				params.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
			if (!login.equals(params.get("LOGIN")) || !password.equals(params.get("PWD")))
				throw new IOException("Invalid login name or password");
			File set = resolve(storage, (String) params.get("BSET"));
			if (upload)
				upload(exchange.getRequestBody(), set, params, reply);
			else if (path.endsWith("/listBackupJob.do"))
				listJobs(set, reply);
			else if (path.endsWith("/listBackupFile.do"))
				listFiles(set, params, reply);
			else if (path.endsWith("/startRestore.do"))
				restore(set, params, reply);
			else
				throw new IOException("Unknown request " + path);
		}
		catch (Exception e)
		{
			reply.setLength(0);
			reply.append("<ERROR MSG=\"").append(escape(e.getMessage())).append("\"/>");
		}
		exchange.getRequestBody().close();
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.toString().getBytes("UTF-8"));
		out.close();
	}

	private final void upload(InputStream body, File set, HashMap params, StringBuffer reply) throws IOException
	{
		File file = resolve(resolve(set, (String) params.get("BJOB")), (String) params.get("PATH"));
		file.getParentFile().mkdirs();
		Files.copy(body, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		file.setLastModified(Long.parseLong((String) params.get("T")));
		reply.append("<ROOT><F N=\"").append(escape((String) params.get("PATH"))).append("\" S=\"")
				.append(file.length()).append("\"/></ROOT>");
	}

	/** Jobs by name, so the newest run comes last. */
	private final void listJobs(File set, StringBuffer reply)
	{
		reply.append("<ROOT><JOBS>");
		String[] jobs = sortedNames(set);
		for (int i = 0; i < jobs.length; i++)
			reply.append("<J N=\"").append(escape(jobs[i])).append("\"/>");
		reply.append("</JOBS></ROOT>");
	}

	/** The entries of DIR in the job, LIST_AMT of them from START_PT on, with the count of all. */
	private final void listFiles(File set, HashMap params, StringBuffer reply) throws IOException
	{
		String dir = (String) params.get("DIR");
		File folder = resolve(resolve(set, (String) params.get("BJOB")), dir);
		if (!folder.isDirectory())
			throw new IOException("No folder " + dir + " in job " + params.get("BJOB"));
		String[] names = sortedNames(folder);
		int start = Integer.parseInt((String) params.get("START_PT"));
		int end = Math.min(names.length, start + Integer.parseInt((String) params.get("LIST_AMT")));
		reply.append("<ROOT><ITEM_COUNT COUNT=\"").append(names.length).append("\"/>");
		for (int i = start; i < end; i++)
		{
			File file = new File(folder, names[i]);
			reply.append("<F E=\"").append(escape(FileUtil.join(dir, names[i]))).append("\" J=\"")
					.append(escape((String) params.get("BJOB"))).append("\" N=\"").append(escape(names[i]))
					.append("\" S=\"").append(file.isDirectory() ? 0 : file.length()).append("\" T=\"")
					.append(file.lastModified()).append("\" FT=\"").append(file.isDirectory() ? "D" : "F").append("\"/>");
		}
		reply.append("</ROOT>");
	}

	/** Each source Sn (a file, or a folder and all it holds) with its data, to go to Dn. */
	private final void restore(File set, HashMap params, StringBuffer reply) throws IOException
	{
		File job = resolve(set, (String) params.get("BJOB"));
		StringBuffer files = new StringBuffer();
		for (int i = 1; params.containsKey("S" + i); i++)
		{
			String source = (String) params.get("S" + i);
			File file = resolve(job, source);
			if (!file.exists())
				throw new IOException("No " + source + " in job " + params.get("BJOB"));
			addFile(files, file, source, (String) params.get("D" + i));
		}
		reply.append("<ROOT>").append(files).append("</ROOT>");
	}

	private final void addFile(StringBuffer reply, File file, String source, String destination) throws IOException
	{
		if (file.isDirectory())
		{
			String[] names = sortedNames(file);
			for (int i = 0; i < names.length; i++)
				addFile(reply, new File(file, names[i]), FileUtil.join(source, names[i]), FileUtil.join(destination, names[i]));
			return;
		}
		reply.append("<F N=\"").append(escape(source)).append("\" D=\"").append(escape(destination)).append("\" S=\"")
				.append(file.length()).append("\">").append(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())))
				.append("</F>");
	}

	/** The path under the parent; a path that climbs out of it is refused. */
	private static final File resolve(File parent, String path) throws IOException
	{
		if (path == null)
			throw new IOException("Missing parameter");
		File file = new File(parent, path).toPath().normalize().toFile();
		if (!file.toPath().startsWith(parent.toPath()))
			throw new IOException("Path " + path + " is outside the storage");
		return file;
	}

	private static final String[] sortedNames(File folder)
	{
		String[] names = folder.list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	private static final HashMap decode(String form) throws IOException
	{
		HashMap params = new HashMap();
		String[] pairs = form == null ? new String[0] : StringUtil.split(form, "&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static final String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
