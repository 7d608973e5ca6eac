/*
 * Keeps one process-wide list of the queues in use and reloads it through QueuesModel when the
 * list is absent or older than the configured expiry.
 */
package com.rentatix.geodesk.component.queues;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.geodesk.appli.GDContext;

import java.util.List;

/**
 * {@link OneQueue} list cache
 */

public final class QueuesCache {
    private static final int NUMBER_OF_MILLISECONDS_IN_ONE_SECOND = 1000;
    /**
     * Expiry in seconds, read once from the system property when the class loads, with 600 as the
     * default.
     */
    private static final int NUMBER_OF_SECONDS_TO_EXPIRE_CACHE =
            SystemPropertiesUtil.getInt("pulse.queues.singleton.cache.expire_after",
                    60 * 10); // Ten minutes by default

    private static volatile List<OneQueue> QUEUES = null;
    private static volatile long LOADING_TIME;

    private QueuesCache() {
        // no instance of this class is allowed
    }

    public static List<OneQueue> getAllQueues(ContextI context) {
        // Integer division floors the age. A list loaded 600,999 ms ago counts as 600 s and, with
        // the default, is still served; at 601,000 ms it counts as 601 s and reloads. LOADING_TIME
        // starts at 0, but QUEUES is then null anyway.
        final long elapsedSeconds = (System.currentTimeMillis() - LOADING_TIME) / NUMBER_OF_MILLISECONDS_IN_ONE_SECOND;
        List<OneQueue> queues = QUEUES;
        if (queues != null && elapsedSeconds > NUMBER_OF_SECONDS_TO_EXPIRE_CACHE) {
            // the cache is expired
            QUEUES = null;
            queues = null;
        }
        if (queues == null) {
            // load cache for the first time or when cache is expired
            GDContext gdContext ;
            if(context instanceof GDContext){
                gdContext = (GDContext)context;
            } else{
                gdContext = context.getInput(GDContext.class);
            }
            queues = new QueuesModel(gdContext).getQueuesInUse();
            // A null result from getQueuesInUse, which it returns on error, is stored as is, so
            // the next call loads again.
            QUEUES = queues;
            LOADING_TIME = System.currentTimeMillis();
        }
        return queues;
    }

}
