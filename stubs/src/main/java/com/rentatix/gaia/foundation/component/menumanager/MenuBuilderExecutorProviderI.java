// Stand-in for the maker's framework interface MenuBuilderExecutorProviderI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import java.util.concurrent.Executor;

/**
 * Context input giving the executor on which menus run their slow checks (e.g. which commands
 * apply) off the event thread.
 */
public interface MenuBuilderExecutorProviderI
{
	Executor getMenuBuilderExecutor();
}
