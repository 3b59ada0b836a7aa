package unnamed;

import java.util.ArrayList;

/**
 * What a restore brings back: the backup set, the backup job, the paths in the job (sources), the
 * local paths each goes to (destinations, in the same order) and the set's source type (schema).
 */
public class DataRecord
{
	private final String setId;
	private final String jobName;
	private final ArrayList sources;
	private final ArrayList dests;
	private final String schema;

	public DataRecord(String setId, String jobName, ArrayList sources, ArrayList dests, String schema)
	{
		this.setId = setId;
		this.jobName = jobName;
		this.sources = sources;
		this.dests = dests;
		this.schema = schema;
	}

	public final String getSetId()
	{
		return setId;
	}

	public final String getJobName()
	{
		return jobName;
	}

	public final ArrayList getSourceList()
	{
		return sources;
	}

	public final ArrayList getDestList()
	{
		return dests;
	}

	public final String getSchema()
	{
		return schema;
	}
}
