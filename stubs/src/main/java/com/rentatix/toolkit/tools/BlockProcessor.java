// Stand-in for the maker's toolkit class BlockProcessor (not available): written from its callers in this project.
package com.rentatix.toolkit.tools;

import java.util.List;

/**
 * Hands a list to a processor in consecutive blocks of at most a given size (e.g. to keep each
 * request to a server small).
 */
public final class BlockProcessor
{
	/**
	 * Works on one block.
	 * 
	 * @param <T> the class of the elements
	 */
	public interface Processor<T>
	{
		/**
		 * Processes the block (a view of the list: not to be kept or changed).
		 * 
		 * @return true to stop, the following blocks then not being processed
		 */
		boolean process(List<T> block);
	}

	private BlockProcessor()
	{
	}

	/**
	 * Processes the elements in order, in blocks of blockSize elements (the last one may be
	 * smaller), until the processor asks to stop. An empty list gives no block.
	 * 
	 * @throws IllegalArgumentException when blockSize is not positive
	 */
	public static <T> void process(List<T> elements, int blockSize, Processor<T> processor)
	{
		if (blockSize <= 0)
		{
			throw new IllegalArgumentException("Block size must be positive: " + blockSize);
		}
		for (int from = 0; from < elements.size(); from += blockSize)
		{
			if (processor.process(elements.subList(from, Math.min(from + blockSize, elements.size()))))
			{
				return;
			}
		}
	}
}
