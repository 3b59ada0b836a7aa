/*
 * Sends restore requests to the backup server and turns its XML replies into objects. Each request
 * method fills a parameter map with the login, password and backup set id, then posts it through
 * HttpRequest to a fixed path. It wraps the reply in ResponseStream and closes it in a finally
 * block after parsing. listBackupJobs yields job names, listBackupFiles fills a caller's list with
 * sorted RestoreFileEntry objects, and startRestore posts the chosen sources and destinations and
 * hands the reply to RestoreResult. Which constructor was used decides which of these can run,
 * since each constructor sets only some fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RestoreCommand
{
	/**
	 * The restore selection: the job name, sources, destinations and schema that startRestore
	 * reads.
	 */
	protected DataRecord restoreSet;
	private BackupSource backupSet;
	private String login, password;
	protected AppContext connection;
	public int count=0;
  /**
   * itemComparator orders the list filled by parseFileList; each comparator is given this command.
   */
  private Comparator itemComparator = new ItemComparator(this),
                     nameComparator = new NameComparator(this);

  // ===========================================================================

  public RestoreCommand (AppContext context, DataRecord restore,
                         ProgressListener listener)
	{
		// Loads the credentials and looks up the backup set by the restore's set id, so this form
		// sets every field that startRestore reads; the listener argument is not stored.
		connection = context;
    this.restoreSet = restore;
		AccountSettings settings = context.getSettings();
    login = settings.getLogin();
    password = settings.getPassword();

    backupSet = context.getBackupSetManager().getBackupSet(restore.getSetId());
	}

  // ===========================================================================

  public RestoreCommand (AppContext context, DataRecord restore)
	{
		// Sets only the connection and the restore selection. Login, password and backupSet stay
		// null, so the three request methods, which all read backupSet.getId(), need one of the
		// other constructors.
		connection = context;
    restoreSet = restore;
	}

  // ===========================================================================

  public RestoreCommand (AppContext context, BackupSource source)
	{
		// Suits listing jobs and files; restoreSet stays null, and startRestore reads it first.
		connection = context;
		AccountSettings settings = context.getSettings();
    login = settings.getLogin();
    password = settings.getPassword();
		backupSet = source;
	}

  // ===========================================================================

	public JobList listBackupJobs()
    throws IOException, XmlException, ProtocolException
	{
		HashMap param = new HashMap();

		param.put("LOGIN", login);
		param.put("PWD", password);
		param.put("BSET", backupSet.getId());

    HttpRequest httpClient = new HttpRequest(connection);
		InputStream in = httpClient.post("/obs/restore/obm51/listBackupJob.do", param);

		InputStream responseStream = new ResponseStream(in);
		JobList jobs;
		try
		{
			jobs = parseJobList(responseStream);
		}
		finally
		{
			// Runs even when parsing throws; the parse error then propagates after the close.
			responseStream.close();
		}
    // A set with no recorded jobs still yields one entry, "Current", so callers always get at
    // least one job.
    if (jobs.size() == 0)
      jobs.addJob("Current");
		return jobs;
	}

  // ===========================================================================

  public int listBackupFiles (List receiver, String path,
           String job, int startPoint, int listAmount, String filter)
		throws IOException, XmlException, ProtocolException
	{
		HashMap param = new HashMap();

		param.put("LOGIN", login);
		param.put("PWD", password);
		param.put("BSET", backupSet.getId());
		param.put("BJOB", job);
		param.put("DIR", path);
		// startPoint and listAmount go out as START_PT and LIST_AMT, and filter as LIST_TYPE. The
		// return value is the ITEM_COUNT the reply reports, or -1.
		param.put("START_PT", new Integer(startPoint));
		param.put("LIST_AMT", new Integer(listAmount));
		param.put("LIST_TYPE", filter);

    HttpRequest httpClient = new HttpRequest(connection);
		InputStream in = httpClient.post("/obs/restore/obm51/listBackupFile.do", param);

		InputStream responseStream = new ResponseStream(in);
		try
		{
			return parseFileList(responseStream, receiver);
		}
		finally
		{
			responseStream.close();
		}
	}

  // ===========================================================================

  protected final int parseFileList (InputStream responseStream, List receiver)
    throws XmlException, ProtocolException
	{
		XmlNode root;

		// Stays -1 unless an ITEM_COUNT node with a numeric COUNT appears; if there are several
		// such nodes, the last one wins.
		int itemCount = -1;

		XmlDocument xmlDocument = XmlReader.read(responseStream);
		// The document's first child is taken as the root and must be tagged ROOT.
		root = (XmlNode)xmlDocument.getChildren().nextElement();

		XmlHelper.checkRoot(root, "ROOT");

		for (Enumeration i = root.getChildren(); i.hasMoreElements(); )
		{
			XmlNode node = (XmlNode)i.nextElement();
			String tag = node.getTag();

			if ("ITEM_COUNT".equals(tag))
			{
				try // Don't trust the number.
				{
					itemCount = Integer.parseInt(
                             node.getAttribute("COUNT"));
				}
				catch (Exception xc)
				{ // Disregard invalid values
					itemCount = -1;
				}
				continue;
			}

			if (receiver.indexOf(node) != 0)
      {
        addFileEntry(receiver, node);
      }
		}

		// Sorts the whole receiver, including any entries it held before this call, not just the
		// ones added here.
		Collections.sort (receiver, itemComparator);

		return itemCount;
	}

  // ===========================================================================

  private final void addFileEntry (Collection list, XmlNode source)
    throws ProtocolException
	{
		String func = source.getTag();

		// Any tag other than F aborts the parse with ProtocolException; entries added before it
		// stay in the list.
		if (!"F".equals(func))
			throw new ProtocolException(
          "[RestoreListCmd.add] Tag='"+func+"' encountered.");

		String tmp,
					 eKey = source.getAttribute("E"),
					 eJobRun = source.getAttribute("J"),
					 eName = source.getAttribute("N"),
					 eSize = source.getAttribute("S"),
					 eDate = source.getAttribute("T"),
					 eCheckSum = source.getAttribute("C"),
					 eLastModifyDate = source.getAttribute("Y"),
					 eOwner = source.getAttribute("O");

		boolean deleted;

		tmp = source.getAttribute("D");
		// Only the exact value Y marks the entry deleted; a missing attribute counts as not
		// deleted.
		deleted = "Y".equals(tmp);

		String ext = source.getAttribute("B");
		String eRef = source.getAttribute("R");

		tmp = source.getAttribute("Z");
    // A missing Z gives 0; a present but non-numeric value throws NumberFormatException, which is
    // not caught here.
    long compressedSize = tmp==null ? 0 : Long.parseLong(tmp);

		String eFileType = source.getAttribute("FT");

		String datedJobName = source.getAttribute("DJOB");
                // Without DJOB, this pattern string is passed on as the dated job name.
                if (datedJobName == null) datedJobName = "yyyy-MM-dd-HH-mm-ss";

		String imapMessageID = source.getAttribute("MID");
		String imapFrom = source.getAttribute("MFROM");
		String imapTO = source.getAttribute("MTO");
		String imapSubject = source.getAttribute("MSUB");
		String imapReceivedDate = source.getAttribute("MRDATE");
		String imapSentDate = source.getAttribute("MSDATE");
		String eFilePermit = source.getAttribute("FPMIT");
		String eEntryType = source.getAttribute("ETYPE");
		String aoS = source.getAttribute("AOSIZE");
		// Unlike Z, an empty AOSIZE is also read as 0.
		long agentObjectOrgSize = (aoS == null || "".equals(aoS)) ? 0 : Long.parseLong(aoS);
		final RestoreFileEntry rfe =  new RestoreFileEntry(
			eKey, eJobRun, eName, eSize, eDate, eCheckSum, eOwner, eLastModifyDate,
			deleted, ext, eRef, compressedSize, eFileType, datedJobName, imapMessageID, imapFrom, imapTO,
			imapSubject,imapReceivedDate, imapSentDate,
			eFilePermit, eEntryType, agentObjectOrgSize);
		list.add(rfe);
	}

  // ===========================================================================

  public final JobList parseJobList (InputStream responseStream)
    throws XmlException, ProtocolException
	{
    JobList list = new JobList (100, 100);
		XmlNode root, node;

		XmlDocument xmlDocument = XmlReader.read(responseStream);
		root = (XmlNode)xmlDocument.getChildren().nextElement();
		XmlHelper.checkRoot(root, "ROOT");

		// Jobs are the children of the root's first child, not of the root itself; each must be a
		// J node whose N attribute is the job name.
		node = (XmlNode)root.getChildren().nextElement();

		for (Enumeration i = node.getChildren(); i.hasMoreElements(); )
		{
			node = (XmlNode)i.nextElement();
      addJobEntry(list, node);
		}
		return list;
	}

  // ===========================================================================

  private final void addJobEntry (JobList list, XmlNode source)
    throws ProtocolException
	{
		String func = source.getTag();

		if (!"J".equals(func))
			throw new ProtocolException(
          "[RestoreListCmd.addlist] Tag='"+func+"' encountered.");

		String name = source.getAttribute("N");

		list.addJob (name);
	}

  // ===========================================================================

	/**
   * Starts restoring the selected sources to their destinations and
   * parses the server's response.
   */
	public final RestoreResult startRestore (String target,
                                           ProgressListener listener)
    throws IOException, ParserConfigurationException, SAXException
  {
    // Needs restoreSet and backupSet, which only the first constructor sets together with the
    // credentials.
    String backupJob = restoreSet.getJobName();
    ArrayList sources = restoreSet.getSourceList();
    ArrayList dests = restoreSet.getDestList();

		HashMap param = new HashMap();

		// Populate send params
		param.put("LOGIN", login);
		param.put("PWD", password);
		param.put("BSET", backupSet.getId());
		param.put("BJOB", backupJob);
		param.put("RJOB", target);

		// Sources and destinations are numbered from 1, so two sources become S1 and S2; the two
		// lists are sent independently and may differ in length.
		for (int i=0; i < sources.size(); i++)
			param.put("S"+(i+1), sources.get(i));

		for (int i=0; i < dests.size(); i++)
			param.put("D"+(i+1), dests.get(i));

    HttpRequest httpClient = new HttpRequest(connection);
		InputStream in = httpClient.post("/obs/restore/obm51/startRestore.do", param);

    InputStream responseStream = new ResponseStream(in);
    FileSource fileSource;
    RestoreResult result;

    try
    {
      // The result parser is built from the restore set's schema. prepare is called before parse
      // reads the reply, and both run before the stream is closed.
      fileSource = RestoreResult.createSource(
                restoreSet.getSchema(), new XmlHandler() );
  		result = new RestoreResult(fileSource, "ROOT", listener);
      result.prepare();
      result.parse (responseStream);
    }
    finally
    {
      responseStream.close();
    }
    return result;
	}
}
