package com.rentatix.geodesk.jobbuilder.commons;

import com.rentatix.geodesk.data.Job;

import java.util.List;

/**
 * Channel between a build and its caller: it passes messages and errors for a job to the user,
 * asks yes/no questions, and reports whether to stop. checkModel reports its failures through
 * error().
 */
public interface JobMediatorI {

    /**
     * Send a message to user.
     *
     * @param job  Job concerned.
     * @param msg  Message to send to user.
     */
    void message(Job job, String msg);

    /**
     * Send an error to user.
     *
     * @param job  Job concerned.
     * @param msg  Message to send to user.
     */
    void errorBuild(Job job, String msg);

    /**
     * Send an error to user.
     *
     * @param job  Job concerned.
     * @param msg  Message to send to user.
     */
    void error(Job job, String msg);

    /**
     * List all files or folder selected and readable.
     *
     * @param job       Job already selected (can be null).
     * @param listFiles List all others job to ask search and decode, can contain folders and files.
     */
    void listing(Job job, List listFiles);

    /**
     * Define if we are continuing a process.
     *
     * @param job          Job concerned.
     * @param questionMsg Question to send to user.
     */
    boolean doContinue(Job job, String questionMsg);
   
    /**
     * return true if the process has to stop.
     */
    boolean isStop();

    /**
     * Paramater pushed by user to set
     * @param job Job concerned.
     * @return boolean if true we deffered the job to the admin
     */
    boolean deffered(Job job, String questionMsg);
}
