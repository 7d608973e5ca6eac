/*
 * Returns success from init, dump and canDump without writing anything, and returns null from
 * pipe.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.io.ReaderI;
import com.rentatix.gaia.foundation.common.io.WriterI;
import com.rentatix.gaia.foundation.common.io.WriterPipeI;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.io.IOException;
import java.net.URI;

public class BeanWriter implements WriterI {

	public Status init(URI uri) {
		return Status.fromCondition(true);
	}

	public Status dump() {
		return Status.fromCondition(true);
	}

	public Status canDump(Object data, URIConfig uriConfig) {
	
		return Status.DEFAULT_SUCCESS;
	}

	public WriterPipeI pipe(ReaderI reader) throws IOException {
		return null;
	}


}
