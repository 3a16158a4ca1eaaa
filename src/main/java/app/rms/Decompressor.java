package app.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Decodes the bytes of one RMS zip entry. An entry may itself be gzip compressed; any other entry
 * is already plain and is returned as it is.
 */
public class Decompressor
{

	public byte[] decode(byte[] data)
	{
		if (data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b)
		{
			return data;
		}
		try
		{
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int size;
			while ((size = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, size);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e)
		{
			// Undecodable bytes fail the validity check.
			return null;
		}
	}

}
