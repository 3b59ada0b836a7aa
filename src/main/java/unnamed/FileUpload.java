package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of one file's upload: the file's bytes, as long as the file was when the upload began.
 */
class FileUpload implements RequestBodyWriter
{
	private final FileSource source;
	private final File file;
	private final int length;

	FileUpload(FileSource source, File file)
	{
		this.source = source;
		this.file = file;
		this.length = (int) file.length();
	}

	public final int getContentLength()
	{
		return length;
	}

	public final void writeTo(OutputStream out) throws IOException
	{
		InputStream in = source.open(file);
		try
		{
			byte[] buffer = new byte[8192];
			int left = length;
			while (left > 0)
			{
				int n = in.read(buffer, 0, Math.min(buffer.length, left));
				if (n < 0)
					throw new IOException(file + " got shorter while it was sent");
				out.write(buffer, 0, n);
				left -= n;
			}
		}
		finally
		{
			in.close();
		}
	}
}
