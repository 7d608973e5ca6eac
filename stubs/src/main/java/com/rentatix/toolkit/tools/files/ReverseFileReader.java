// Stand-in for the maker's toolkit class ReverseFileReader (not available): written from its callers in this project.
package com.rentatix.toolkit.tools.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the lines of a text file from the last one to the first, without reading the whole file
 * first. Lines end with "\n", "\r\n" or "\r" (the end of the last line may be missing); the bytes
 * are decoded with the default charset.
 */
public class ReverseFileReader
{
	private static final int BLOCK_SIZE = 8192;

	private final RandomAccessFile file_;
	private final byte[] block_ = new byte[BLOCK_SIZE];
	/** Position in the file of block_[0]. */
	private long blockStart_;
	/** Number of bytes of block_ not read yet (those before this index). */
	private int blockLength_;
	private boolean started_;

	/**
	 * Opens the file.
	 * 
	 * @throws IOException when the file cannot be opened
	 */
	public ReverseFileReader(String path) throws IOException
	{
		file_ = new RandomAccessFile(path, "r");
		blockStart_ = file_.length();
		blockLength_ = 0;
	}

	/**
	 * The line before the one read last (the last line of the file at the first call), without
	 * its end of line; null once the first line was read.
	 */
	public String readLine() throws IOException
	{
		if (!started_)
		{
			started_ = true;
			// An end of line closing the last line does not start an empty line.
			int b = previousByte();
			if (b == '\n')
			{
				b = previousByte();
				if (b != '\r' && b >= 0)
				{
					unread();
				}
			}
			else if (b >= 0 && b != '\r')
			{
				unread();
			}
		}
		ByteArrayOutputStream reversed = new ByteArrayOutputStream();
		int b = previousByte();
		if (b < 0)
		{
			return null;
		}
		while (b >= 0 && b != '\n' && b != '\r')
		{
			reversed.write(b);
			b = previousByte();
		}
		if (b == '\n')
		{
			// "\r\n" is one end of line.
			int before = previousByte();
			if (before >= 0 && before != '\r')
			{
				unread();
			}
		}
		byte[] bytes = reversed.toByteArray();
		for (int i = 0, j = bytes.length - 1; i < j; i++, j--)
		{
			byte t = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = t;
		}
		return new String(bytes, Charset.defaultCharset());
	}

	/**
	 * Closes the file.
	 */
	public void closeFile() throws IOException
	{
		file_.close();
	}

	/**
	 * The byte before those read, or -1 at the start of the file.
	 */
	private int previousByte() throws IOException
	{
		if (blockLength_ == 0)
		{
			if (blockStart_ == 0)
			{
				return -1;
			}
			int size = (int) Math.min(BLOCK_SIZE, blockStart_);
			blockStart_ -= size;
			file_.seek(blockStart_);
			file_.readFully(block_, 0, size);
			blockLength_ = size;
		}
		return block_[--blockLength_] & 0xff;
	}

	/**
	 * Gives back the byte previousByte returned last (always in the current block).
	 */
	private void unread()
	{
		blockLength_++;
	}
}
