/*
 * Runs one external command and collects its standard output and standard error into buffers on
 * two background threads. exec starts the process and both reader threads. waitFor blocks until
 * the process has exited and the shared latch has been released, then closes the streams, and
 * getInput and getError return what the readers collected. An instance holds a single process, so
 * waitFor fits only after an exec that returned non-null.
 */
package com.rentatix.geodesk.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class ProcessExecutor
{
    private static final Logger LOG = Logger.getLogger(ProcessExecutor.class);

    private Process process_;
    private GDStreamReader input_;
    private GDStreamReader error_;
    /**
     * Created with a count of 2 and shared by both readers; waitFor awaits it after the process
     * exits, so the buffers are complete only once it reaches zero.
     */
    private CountDownLatch outputCompletionLatch_;

    public ProcessExecutor()
    {
        outputCompletionLatch_ = new CountDownLatch(2);
        input_ = new GDStreamReader(outputCompletionLatch_);
        error_ = new GDStreamReader(outputCompletionLatch_);
    }

    private void start()
    {
        // Both streams are drained at the same time so the child does not stall on a full output
        // pipe.
        input_.setInputStream(process_.getInputStream());
        error_.setInputStream(process_.getErrorStream());

        new Thread(input_, "GdkStdoutDumper").start();
        new Thread(error_, "GdkStderrDumper").start();
    }

    public Process exec(String comm, final String workingDirectory)
    {
        return this.exec(comm, null, workingDirectory);
    }

    public Process exec(String comm, String[] env, final String workingDirectory)
    {
        // Splitting on whitespace breaks quoted arguments: "cp 'a b' c" becomes four tokens, so
        // arguments that contain spaces need the array form.
        return this.exec(comm.split("\\s+"), env, workingDirectory);
    }

    public Process exec(String[] comm, final String workingDirectory)
    {
        return this.exec(comm, null, workingDirectory);
    }

    public Process exec(String[] comm, String[] env, final String workingDirectory)
    {
        try
        {
            // A null env inherits the current environment, and a null directory means the current
            // working directory.
            process_ = Runtime.getRuntime().exec(comm, env, workingDirectory == null ? null : new File(workingDirectory));
            start();
        }
        catch (Exception e)
        {
            // Failures are only logged. The return value is then whatever process_ already held,
            // null on a fresh instance, and waitFor throws on null.
            LOG.error("Failed to execute command: " + Arrays.toString(comm), e);
        }

        return process_;
    }

    public StringBuffer getInput()
    {
        return input_.getBuffer();
    }

    public StringBuffer getError()
    {
        return error_.getBuffer();
    }

    public void waitFor()
    {
        if (process_ == null)
        {
            throw new RuntimeException(
                    "Attempt to wait a process that was never started. Application code disregarded return value of exec().");
        }

        try
        {
            process_.waitFor();
            outputCompletionLatch_.await();
        }
        catch (InterruptedException e)
        {
            LOG.error("Interrupted while waiting for command to complete", e);
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        finally
        {
            try
            {
                process_.getOutputStream().close();
                process_.getInputStream().close();
                process_.getErrorStream().close();
            }
            catch (IOException e)
            {
                LOG.error("Failed to close process streams", e);
            }
        }
    }

    public void clear()
    {
        if (input_ != null)
        {
            input_.clear();
        }

        if (input_ != null)
        {
            error_.clear();
        }
    }
}
