// Stand-in for the maker's framework interface WriterPipeI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.io;

/**
 * Link from a reader to a writer, as returned by {@link WriterI#pipe(ReaderI)}. No member of it is
 * used by this project.
 */
public interface WriterPipeI {
}
