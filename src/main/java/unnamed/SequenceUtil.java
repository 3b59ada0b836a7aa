package unnamed;

/**
 * Log sequence numbers run from 0 to 0x7fff and then start again at 0; -1 means no sequence.
 */
public class SequenceUtil
{
	/** The sequence that follows 0x7fff: a number past it (negative as a short) becomes 0. */
	public static final short wrap(short seq)
	{
		return seq < 0 ? 0 : seq;
	}
}
