package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher state of one direction of a connection, and the count of bytes it has passed. It is
 * a keystream (AES in counter mode) from a key both ends hold as a protocol constant, so
 * encrypting and decrypting are the same step. The state goes on from connection to connection,
 * so both ends must pass the same bytes through it.
 */
public class Buffer
{
	private static final byte[] KEY = "replication-key1".getBytes(StandardCharsets.US_ASCII);

	private final Cipher cipher;
	private long count = 0;

	private Buffer(Cipher cipher)
	{
		this.cipher = cipher;
	}

	public static final Buffer create()
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
			return new Buffer(cipher);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	/** Encrypts or decrypts the bytes in place, and counts them. */
	public final synchronized void update(byte[] bytes, int offset, int length)
	{
		try
		{
			cipher.update(bytes, offset, length, bytes, offset);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		count += length;
	}

	/** Counts bytes that pass plain. */
	public final synchronized void count(int length)
	{
		count += length;
	}

	public final synchronized long getCount()
	{
		return count;
	}
}
