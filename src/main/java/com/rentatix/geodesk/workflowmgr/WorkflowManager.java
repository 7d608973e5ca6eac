/*
 * Keeps one process-wide list of workflow extensions and forwards each workflow event to every
 * registered one, in registration order. Extensions are either registered directly or loaded by
 * class name, optionally from an extra class path. Asynchronous extensions are wrapped so their
 * callbacks are queued on a single background thread and the caller returns at once. A safe-mode
 * system property decides whether directly registered, unwrapped extensions are accepted at all.
 */
package com.rentatix.geodesk.workflowmgr;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class WorkflowManager {

    private static final Logger LOG = Logger.getLogger(WorkflowManager.class);
    private static WorkflowManager INSTANCE;
    /**
     * Read once at class load. Any value other than exactly "on", such as "off", disables the
     * check in registerExtension; when the property is unset it is on.
     */
    private static final boolean SAFE_MODE = System.getProperty(
            "geodesk.server.workflowmanager.safe_mode", "on").equals("on");

    /**
     * The synchronized method makes sure that concurrent first calls still create only one
     * instance.
     */
    public static synchronized WorkflowManager instance() {
        if(INSTANCE ==null) {
            INSTANCE = new WorkflowManager();
        }
        return INSTANCE;
    }

    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and never fail when an extension is
     * registered meanwhile.
     */
    private List<WorkflowExtensionI> extensions_ = new CopyOnWriteArrayList<WorkflowExtensionI>();
    /**
     * One worker thread, so queued callbacks of all wrapped extensions run one at a time, in the
     * order they were submitted.
     */
    private Executor asyncExtensionExecutor_;
    /**
     * Replaced by a URLClassLoader when initWithExternalExtensions gets a class path; otherwise
     * extension classes come from this class's own loader.
     */
    private ClassLoader extensionLoader_ = getClass().getClassLoader();

    private WorkflowManager() {
        asyncExtensionExecutor_ = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "WorkflowManager-Async");
                }
            });
    }

    public void initWithExternalExtensions(String loaderClassPath,
            String syncExtensions, String asyncExtensions) {
        if(loaderClassPath != null) {
            // Entries are separated by ';' and must be full URLs, for example
            // 'file:/opt/ext/a.jar'. A malformed entry is logged and skipped, and the remaining
            // entries still load.
            String[] classPath = loaderClassPath.split(";");
            List<URL> urls = new ArrayList<URL>();
            for(String cpItem : classPath) {
                try {
                    urls.add(new URL(cpItem.trim()));
                } catch (MalformedURLException e) {
                    LOG.error("Syntax error, invalid URL: " + cpItem, e);
                }
            }
            // Because this class's loader is the parent, extension classes can see
            // WorkflowExtensionI and the data types.
            extensionLoader_ = new URLClassLoader(urls.toArray(new URL[0]), getClass()
                .getClassLoader());
        }
        // Load synchronous extensions
        loadExtensions(syncExtensions, false);
        // Load asynchronous extensions
        loadExtensions(asyncExtensions, true);
    }

    /**
     * Class names are split on ',' without trimming, so spaces around commas become part of the
     * name. Each class needs a public no-argument constructor. Any failure is logged and skips
     * only that class, including a class that does not implement WorkflowExtensionI.
     */
    @SuppressWarnings("rawtypes")
    private void loadExtensions(String syncExtensions, boolean asynchronous) {
        if(syncExtensions != null) {
            String[] extClasses = syncExtensions.split(",");
            for(String className : extClasses) {
                try {
                    Class c = extensionLoader_.loadClass(className);
                    WorkflowExtensionI ext = (WorkflowExtensionI)c.newInstance();
                    if (asynchronous) {
                        registerAsynchronousExtension(ext);
                    } else {
                        registerExtension(ext);
                    }
                } catch (Exception e) {
                    LOG.error("Failed to load extension: " + className, e);
                }
            }
        }
    }

    /**
     * In safe mode only AsyncExtension wrappers get through. An extension passed here directly, or
     * loaded as synchronous, is logged and dropped, so registerAsynchronousExtension is then the
     * only way in.
     */
    public void registerExtension(WorkflowExtensionI ext) {
        LOG.info("Registering workflow extension: " + ext.getName());
        if (SAFE_MODE && !ext.getClass().equals(AsyncExtension.class)) {
            LOG.error("Invalid extension, not asynchronous: " + ext.getName() + " - " + ext.getClass());
            return;
        }
        extensions_.add(ext);
    }

    public void registerAsynchronousExtension(WorkflowExtensionI ext) {
        registerExtension(new AsyncExtension(ext));
    }

    /**
     * Each dispatch method calls the extensions on the caller's thread, in registration order, and
     * wrappers return as soon as their task is queued. An exception from a direct extension ends
     * the loop, so the extensions after it miss that event.
     */
    public void onDataUpdate(String user, String project, String token, Object data) {
        for(WorkflowExtensionI e : extensions_) {
            e.onDataUpdate(user, project, token, data);
        }
    }

    public void onJobBuild(String userLogin, String project, Node dataset, String path, Profil profile,
            String jobName)
    {
        for(WorkflowExtensionI e : extensions_) {
            e.onJobBuild(userLogin, project, dataset, path, profile, jobName);
        }
    }

    public void onJobSubmission(String userLogin, String project, Node dataset, Job job)
    {
        for(WorkflowExtensionI e : extensions_) {
            e.onJobSubmission(userLogin, project, dataset, job);
        }
    }

    /**
     * Non-static, so it shares the enclosing manager's executor. Each callback passes its
     * arguments to the delegate inside a task and returns without waiting. Exceptions thrown by
     * the delegate occur on the worker thread and never reach the dispatcher.
     */
    private class AsyncExtension implements WorkflowExtensionI {

        private WorkflowExtensionI delegate_;

        AsyncExtension(WorkflowExtensionI delegate) {
            this.delegate_ = delegate;
        }

        @Override
        public String getName() {
            // Because of this prefix, registration logs and safe-mode errors show the wrapper as
            // "[Async] name".
            return "[Async] " + delegate_.getName();
        }

        @Override
        public void onDataUpdate(final String user, final String project, final String token, final Object data) {
            LOG.debug("onUpdate on async extension " + delegate_.getName());
            asyncExtensionExecutor_.execute(new Runnable() {
                @Override
                public void run() {
                    delegate_.onDataUpdate(user, project, token, data);
                }
            });
        }

        @Override
        public void onJobBuild(final String user, final String project,
                final Node jobModel, final String modelPath,
                final Profil profile, final String jobName) {
            LOG.debug("onJobBuild on async extension " + delegate_.getName());
            asyncExtensionExecutor_.execute(new Runnable() {
                @Override
                public void run() {
                    delegate_.onJobBuild(user, project, jobModel, modelPath, profile, jobName);
                }
            });
        }

        @Override
        public void onJobSubmission(final String user, final String project, final Node jobModel, final Job job) {
            LOG.debug("onJobSubmission on async extension " + delegate_.getName());
            asyncExtensionExecutor_.execute(new Runnable() {
                @Override
                public void run() {
                    delegate_.onJobSubmission(user, project, jobModel, job);
                }
            });
        }
    }
}
