package unnamed;

/**
 * One file or folder of a backup job, as listBackupFile.do lists it. The entry keeps what the
 * client shows and sorts by; the server's other attributes are taken and left.
 */
public class RestoreFileEntry
{
	private final String key;
	private final String name;
	private final String size;
	private final String date;
	private final boolean deleted;
	private final String fileType;

	public RestoreFileEntry(String key, String jobRun, String name, String size, String date, String checkSum,
			String owner, String lastModifyDate, boolean deleted, String ext, String ref, long compressedSize,
			String fileType, String datedJobName, String imapMessageID, String imapFrom, String imapTo,
			String imapSubject, String imapReceivedDate, String imapSentDate, String filePermit, String entryType,
			long agentObjectOrgSize)
	{
		this.key = key;
		this.name = name;
		this.size = size;
		this.date = date;
		this.deleted = deleted;
		this.fileType = fileType;
	}

	/** The entry's full path in the backup job. */
	public final String getKey()
	{
		return key;
	}

	public final String getName()
	{
		return name;
	}

	public final String getSize()
	{
		return size;
	}

	/** The time of the file, in milliseconds as the server sent it. */
	public final String getDate()
	{
		return date;
	}

	public final boolean isDeleted()
	{
		return deleted;
	}

	/** Folders have the file type D. */
	public final boolean isDirectory()
	{
		return "D".equals(fileType);
	}
}
