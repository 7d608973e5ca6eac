/*
 * Drives a window that submits a set of jobs to the job service and shows the messages the service
 * publishes about that sequence. start binds the window's buttons to the handler methods and
 * subscribes to JOB_MESSAGE for the current user and project. It then builds and submits jobs in
 * one of three ways chosen by the type string: from model profiles, as a re-run of models, or from
 * jobs the caller gives. Each submit path first walks the process links to gather succession, TO2
 * and dependency nodes, and rejects incomplete setups with a dialog. receive then fills the text
 * pane, records error spans that previous and next step through, and sets the button states; stop
 * removes the subscription with the same parameters.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.gui.JobSequenceGUI;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.services.JobService;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class JobSequenceController extends GDController implements SubscriberI
{

	/**
	 * Format strings filled with a model or file name for the dialogs shown when a node lacks a
	 * path or command property.
	 */
	private static final String MISSING_UNIX_FILE = "Incomplete sequence: no unix file for model '%s'";
	private static final String MISSING_SUBMISSION_COMMAND = "Incomplete sequence: missing submission command for model '%s'";

	static private final Logger LOGGER = Logger.getLogger(JobSequenceController.class);
	/**
	 * Supplies the process node, the process, model lookups by name and the dependency test that
	 * the submit paths use.
	 */
	private ProcessManager _model;
	/**
	 * Profiles to submit per model, keyed by the model's node id as a decimal string; the
	 * normalJob and lastJob paths parse each key with Integer.parseInt, so a non-numeric key
	 * throws NumberFormatException.
	 */
	private HashMap<String, ArrayList<Profil>> _prForModels;
	/**
	 * Ready-made jobs per model, keyed by model name; only the thisJob path reads it, matching
	 * each key against the names of the files in the process.
	 */
	private HashMap<String, ArrayList<Job>> _jobsForModels;
	private Container _parent;
	/**
	 * _type picks the submit path in start ("normalJob", "lastJob" or "thisJob"). _run and _cmd
	 * are handed to the job service, and a null _cmd can make the submit paths require each
	 * model's own command property.
	 */
	String _type;
	boolean _run;
	String _cmd;
	/**
	 * Id returned by the job service on submission; receive drops every message whose
	 * jobSequenceId differs, and the stop, suspend and resume handlers send it back to the
	 * service.
	 */
	private String _jobSequenceId;
	/**
	 * Result of the last submission, returned by start and by isSubmited.
	 */
	boolean _submit = false;
	/**
	 * Set when an ErrorBuild or ErrorJob message arrives; at the end message it decides whether
	 * the window closes itself or stays open with the error count.
	 */
	private boolean _error = false;

	/**
	 * Spans of error text in the info pane, in arrival order, that previous and next walk through.
	 */
	private List<Error> _errors = new ArrayList<Error>();
	/**
	 * Position in _errors of the highlighted error. receive sets it to -1 at the end of a sequence
	 * with errors, so the first press of next starts at 0 and the first press of previous at the
	 * last entry.
	 */
	private int _currentErrorIndex;
	/**
	 * Error currently drawn on a yellow background; it is repainted white before another one is
	 * highlighted.
	 */
	private Error _currentError;

	/**
	 * Span of one error message in the info pane: _start is the document offset where the message
	 * was inserted and _end holds the message length, which highlight uses as the span length.
	 */
	static class Error
    {
		int _start, _end ;
		public Error(int start, int end)
        {
			_end = end ;
			_start = start ;
		}
	}

	/**
	 * Only stores its arguments; nothing is subscribed or submitted until start is called with a
	 * view in place.
	 */
	public JobSequenceController(GDContext ctx, Container parent, ProcessManager model, String type, boolean run,
	                             String cmd, HashMap<String, ArrayList<Profil>> prForModels,
	        HashMap<String, ArrayList<Job>> jobsForModel)
    {
		super(ctx);
		_model = model;
		_type = type;
		_run = run;
		_cmd = cmd;
		_parent = parent;
		_prForModels = prForModels;
		_jobsForModels = jobsForModel;
	}

	/**
	 * true once an error message of this sequence has been received, or after error(true).
	 */
	public boolean hasError()
    {
		return _error;
	}

	/**
	 * Lets the caller set or clear the flag that decides, at the end message, whether the window
	 * closes itself.
	 */
	public void error(boolean error)
    {
		_error = error;
	}

	/**
	 * start the controller (subscribe to job messages and submit the sequence)
	 */
	@Override
	public boolean start()
    {
		// Every step below casts the view's source to JobSequenceGUI, so without a view nothing is
		// bound, subscribed or submitted.
		if (getView() == null)
        {
			return false;
		}
		// Each button is bound to the handler named by the string; these handlers are the methods
		// below that take a Message.
		addTargetAction(((JobSequenceGUI) getView().getSource())._stop, ActionListener.class, "stop");
		addTargetAction(((JobSequenceGUI) getView().getSource())._resume, ActionListener.class, "resume");
		addTargetAction(((JobSequenceGUI) getView().getSource())._suspend, ActionListener.class, "suspend");
		addTargetAction(((JobSequenceGUI) getView().getSource())._close, ActionListener.class, "close");
		addTargetAction(((JobSequenceGUI) getView().getSource())._previous, ActionListener.class, "previous");
		addTargetAction(((JobSequenceGUI) getView().getSource())._next, ActionListener.class, "next");
		// Window events go to onClose, which reacts only to WINDOW_CLOSING. Resume, close,
		// previous and next then start disabled until messages of the sequence enable them.
		addTargetAction((JobSequenceGUI) getView().getSource(), WindowListener.class, "onClose");
		((JobSequenceGUI) getView().getSource())._resume.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._close.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._previous.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._next.setEnabled(false);

		// The user and project parameters must match those passed in stop, which unsubscribes with
		// the same values.
		Messaging messaging = Messaging.instance();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("user", getContext().getUser());
		parameters.put("project", getContext().getProject());
		messaging.subscribe(this, "JOB_MESSAGE", parameters);

		// submit sequence

		if (_type.equals("normalJob"))
        {
			// Each branch returns false if a dialog rejected the setup or no job was built; an
			// unrecognised type submits nothing and leaves _submit false.
			_submit = submitJob(_model.getProcessNode(), _model.getProcess(), _type, _prForModels, _run, _cmd);
		}
        else if (_type.equals("lastJob"))
        {
			_submit = submitLastJob(_model.getProcessNode(), _model.getProcess(), _type, _prForModels, _run, _cmd);
		}
        else if (_type.equals("thisJob"))
        {
			_submit = submitThisJob(_model.getProcessNode(), _model.getProcess(), _type, _jobsForModels, _run, _cmd);
		}
		return _submit;
	}

	public boolean isSubmited()
    {
		return _submit;
	}

	/**
	 * stop the controller (unsubscribe from job messages)
	 */
	@Override
	public boolean stop()
    {
		// Parameters are rebuilt with the same user and project as in start so that the same
		// subscription is removed.
		Messaging messaging = Messaging.instance();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("user", getContext().getUser());
		parameters.put("project", getContext().getProject());
		messaging.unsubscribe(this, "JOB_MESSAGE", parameters);
		return true;
	}

	/**
	 * Steps back through the recorded errors. Example with three errors: from -1 the first press
	 * selects index 2, the next gives 1 with both buttons on, and a third gives 0 and disables
	 * previous.
	 */
	public void previous(Message message)
	{
		if (_currentErrorIndex == -1)
		{
			_currentErrorIndex = _errors.size()-1 ;
			((JobSequenceGUI) getView().getSource())._previous.setEnabled(true);
		}
		else
		{
			((JobSequenceGUI) getView().getSource())._previous.setEnabled(true);
			((JobSequenceGUI) getView().getSource())._next.setEnabled(true);
			_currentErrorIndex-- ;
			// The two checks keep the index within 0 to size-1 and switch off the button that
			// would step past either end; with a single error both checks apply and both buttons
			// go off.
			if (_currentErrorIndex <= 0)
			{
				_currentErrorIndex = 0 ;
				((JobSequenceGUI) getView().getSource())._previous.setEnabled(false);
			}
			if (_currentErrorIndex >= _errors.size()-1)
			{
				((JobSequenceGUI) getView().getSource())._next.setEnabled(false);
				_currentErrorIndex = _errors.size()-1 ;
			}
		}
		// The old highlight is undone before the new one is drawn, so only one error is yellow at
		// a time.
		if (_currentError != null)
			highlight(_currentError._start, _currentError._end, false);
		_currentError = _errors.get(_currentErrorIndex);
		highlight(_currentError._start, _currentError._end, true);
	}

	/**
	 * Mirror of previous: from -1 the first press selects error 0, and later presses advance. With
	 * three errors the index goes -1, 0, 1, 2, and reaching 2 disables next.
	 */
	public void next(Message message)
	{
		if (_currentErrorIndex == -1)
		{
			_currentErrorIndex = 0 ;
			((JobSequenceGUI) getView().getSource())._next.setEnabled(true);
		}
		else
		{
			((JobSequenceGUI) getView().getSource())._previous.setEnabled(true);
			((JobSequenceGUI) getView().getSource())._next.setEnabled(true);
			_currentErrorIndex++ ;
			if (_currentErrorIndex <= 0)
			{
				_currentErrorIndex = 0 ;
				((JobSequenceGUI) getView().getSource())._previous.setEnabled(false);
			}
			// Clamps at the last error and disables next there, so the index never passes size-1.
			if (_currentErrorIndex >= _errors.size()-1)
			{
				((JobSequenceGUI) getView().getSource())._next.setEnabled(false);
				_currentErrorIndex = _errors.size()-1 ;
			}
		}
		if (_currentError != null)
			highlight(_currentError._start, _currentError._end, false);
		_currentError = _errors.get(_currentErrorIndex);
		highlight(_currentError._start, _currentError._end, true);
	}

	/**
	 * Puts the buttons into the finished state, leaving only close active. A null message changes
	 * only the buttons; any other message, including the window-closing one from onClose, also
	 * asks the job service registered as JOBSERVICE to stop the sequence under _jobSequenceId in
	 * the current project.
	 */
	public void stop(Message message)
    {
		String projectName = getContext().getProject();
		((JobSequenceGUI) getView().getSource())._suspend.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._stop.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._resume.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._close.setEnabled(true);
		((JobSequenceGUI) getView().getSource()).repaint();
		if (message != null)
        {
			JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");
			jobService.stop(_jobSequenceId, projectName);
		}
		scrollToEnd();
	}

	/**
	 * Suspended state: stop and resume become active, suspend and close go off, and the service is
	 * asked to suspend the sequence.
	 */
	public void suspend(Message message)
    {
		String projectName = getContext().getProject();
		((JobSequenceGUI) getView().getSource())._suspend.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._stop.setEnabled(true);
		((JobSequenceGUI) getView().getSource())._resume.setEnabled(true);
		((JobSequenceGUI) getView().getSource())._close.setEnabled(false);
		((JobSequenceGUI) getView().getSource()).repaint();
		JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");
		jobService.suspend(_jobSequenceId, projectName);
		scrollToEnd();
	}

	/**
	 * Inverse of suspend: suspend and stop become active, resume and close go off, and the service
	 * resumes the sequence.
	 */
	public void resume(Message message)
    {
		String projectName = getContext().getProject();
		((JobSequenceGUI) getView().getSource())._suspend.setEnabled(true);
		((JobSequenceGUI) getView().getSource())._stop.setEnabled(true);
		((JobSequenceGUI) getView().getSource())._resume.setEnabled(false);
		((JobSequenceGUI) getView().getSource())._close.setEnabled(false);
		((JobSequenceGUI) getView().getSource()).repaint();
		JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");
		jobService.resume(_jobSequenceId, projectName);
		scrollToEnd();
	}

	/**
	 * Only hides the view; it neither unsubscribes nor stops the sequence.
	 */
	public void close(Message message)
    {
		((GUIComponent) getView()).setVisible(false);
	}

	/**
	 * The user data carries the WindowEvent. On WINDOW_CLOSING the non-null message makes stop
	 * call the service before the GUI is hidden; other window events are ignored.
	 */
	public void onClose(Message message)
    {
		WindowEvent e = (WindowEvent) message.getUserData();
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			stop(message);
			((GUIComponent) getView()).getGUI().setVisible(false);
		}
	}

	/**
	 * Replaces the attributes of the range from start with length offset by red bold 12-point text
	 * on yellow when highlight is true, or on white when false. Moving the caret to start first
	 * scrolls the pane to the error. Example: Error(40, 25) recolours characters 40 to 64.
	 */
	private void highlight(int start, int offset, boolean highlight)
    {
		JTextPane info = ((JobSequenceGUI) getView().getSource())._info;

		((JobSequenceGUI) getView().getSource()).validate();
		info.setCaretPosition(start);
		SimpleAttributeSet set = initAttributes(12, false, true, Color.RED, highlight ? Color.YELLOW : Color.WHITE);
		((StyledDocument) info.getDocument()).setCharacterAttributes(start, offset, set, true);
		info.repaint();
	}

	/**
	 * Keeps the newest text in view after each change to the pane.
	 */
	private void scrollToEnd()
    {
		JTextPane info = ((JobSequenceGUI) getView().getSource())._info;

		((JobSequenceGUI) getView().getSource()).validate();
		// scroll down the text pane
		double h = info.getSize().getHeight();
		// Asks the pane to show a strip that begins one pixel above its full height; for a
		// 500-pixel pane the rectangle has y 499 and height 500, which brings the last line into
		// view.
		info.scrollRectToVisible(new Rectangle(0, (int) (h - 1), 1, (int) (h)));
	}

	/**
	 * Builds the character attributes used in the info pane.
	 * 
	 * @param bgcolor
	 *            can be null
	 */
	public SimpleAttributeSet initAttributes(int size, boolean italic, boolean bold, Color color, Color bgcolor)
    {
		// Font family is fixed; only size, weight, slant and colours vary: 11-point plain black
		// for ordinary messages, 12-point bold red for errors, 12-point bold italic blue for state
		// changes.
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrs, "SansSerif");
		StyleConstants.setFontSize(attrs, size);
		StyleConstants.setBold(attrs, bold);
		StyleConstants.setItalic(attrs, italic);
		StyleConstants.setForeground(attrs, color);
		// Without a background colour the pane keeps its own, so text stays unmarked until
		// highlight paints over it.
		if (bgcolor != null)
		{
			StyleConstants.setBackground(attrs, bgcolor);
		}
		return attrs;
	}

	/**
	 * Called for every JOB_MESSAGE of the subscribed user and project. Messages of this sequence
	 * are appended to the info pane in a style picked by the type parameter, and some types also
	 * change the buttons or raise the window. An exception while handling is logged with the type,
	 * and the pane is still scrolled and repainted.
	 */
	public void receive(Message m)
    {

		// ignore if job sequence is not that of this controller
		// (since we observe the message service, any job messages is received)
		String jobSequenceId = (String) m.getParameters().get("jobSequenceId");
		// Until a submit call has stored _jobSequenceId, the comparison is against null and every
		// message is dropped.
		if (!jobSequenceId.equals(_jobSequenceId))
        {
			return;
		}

		// prepare the text pane
		JTextPane info = ((JobSequenceGUI) getView().getSource())._info;
		Document doc = info.getDocument();
		JobSequenceGUI gui = ((JobSequenceGUI) getView().getSource());

		// insert message
		boolean visible = true;
		// A type not handled below inserts nothing, but the pane is still scrolled and repainted.
		String type = (String) m.getParameters().get("type");
		try
        {
			if ("message".equals(type))
            {
				SimpleAttributeSet set = initAttributes(11, false, false, Color.BLACK, null);
				doc.insertString(doc.getLength(), m.getParameters().get("content") + "\n", set);
			}
            else if ("ErrorBuild".equals(type))
            {
				String message = (String) m.getParameters().get("content");
				// A Swing document's end position sits one past its length, so offset-1 is the
				// point where the message below is inserted. Example: a 40-character pane gives
				// end offset 41 and Error(40, message length).
				int offset = doc.getEndPosition().getOffset();
				_errors.add(new Error(offset-1, message.length()));
				SimpleAttributeSet set = initAttributes(12, false, true, Color.RED, null);
				doc.insertString(doc.getLength(), message + "\n", set);
				// A minimised window is restored and brought to the front so the error is seen
				// while the sequence runs.
				gui.setExtendedState(Frame.NORMAL);
				gui.toFront();
				_error = true;
			}
            else if ("deffered".equals(type))
            {
				// Puts the buttons in the suspended state, shows and raises the window, then opens
				// the file of the first job in the user data through DefaultOpenCommand.
				SimpleAttributeSet set = initAttributes(12, true, true, Color.BLUE, null);
				doc.insertString(doc.getLength(), m.getParameters().get("content") + "\n", set);
				// The user data is cast to a job list and only its first job is used; its model
				// name selects the model node, which with the job gives the file path from the
				// path manager.
				Job job = ((List<Job>) m.getUserData()).get(0);
				((JobSequenceGUI) getView().getSource())._suspend.setEnabled(false);
				((JobSequenceGUI) getView().getSource())._stop.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._resume.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._close.setEnabled(false);
				gui.setVisible(true);
				gui.setExtendedState(Frame.NORMAL);
				gui.toFront();

				Node modelNode = _model.getModelNode(job.getModele_name());
				String jobPath = getContext().getPathManager().getJobPath(modelNode, job);
				List<String>  jobPathList = new ArrayList<String>(1);
				jobPathList.add(jobPath);
				DefaultOpenCommand.defaultOpenCommand(getContext(), jobPathList);
			}
            else if ("ErrorJob".equals(type))
            {
				String message = (String) m.getParameters().get("content");
				// Same span bookkeeping as for ErrorBuild, so both error kinds can be stepped
				// through with previous and next.
				int offset = doc.getEndPosition().getOffset();
				_errors.add(new Error(offset-1, message.length()));
				SimpleAttributeSet set = initAttributes(12, false, true, Color.RED, null);
				doc.insertString(doc.getLength(), m.getParameters().get("content") + "\n", set);
				gui.setExtendedState(Frame.NORMAL);
				gui.toFront();
				_error = true;
			}
            else if ("continue".equals(type))
            {
				// Sets the same button states as a suspend press and raises the window, without
				// calling the service.
				SimpleAttributeSet set = initAttributes(12, true, true, Color.BLUE, null);
				doc.insertString(doc.getLength(), m.getParameters().get("content") + "\n", set);
				((JobSequenceGUI) getView().getSource())._suspend.setEnabled(false);
				((JobSequenceGUI) getView().getSource())._stop.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._resume.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._close.setEnabled(false);
				gui.setExtendedState(Frame.NORMAL);
				gui.toFront();
			}
            else if ("end".equals(type))
            {
				// Only close and the error navigation buttons stay active once the sequence has
				// ended.
				SimpleAttributeSet set = initAttributes(12, true, true, Color.BLUE, null);
				doc.insertString(doc.getLength(), m.getParameters().get("content") + "\n", set);
				((JobSequenceGUI) getView().getSource())._suspend.setEnabled(false);
				((JobSequenceGUI) getView().getSource())._stop.setEnabled(false);
				((JobSequenceGUI) getView().getSource())._resume.setEnabled(false);
				((JobSequenceGUI) getView().getSource())._close.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._previous.setEnabled(true);
				((JobSequenceGUI) getView().getSource())._next.setEnabled(true);

				// A sequence without errors closes its window after a one-second pause on the
				// calling thread; visible=false then skips the final scroll and repaint of the
				// hidden pane.
				if (!_error)
				{
					Thread.sleep(1000);
					((JobSequenceView) getView()).setVisible(false);
					visible = false;
				}
				else
				{
					// With errors the window stays open, the count is appended, and the index is
					// reset so next and previous start from the ends of the list.
					set = initAttributes(12, false, true, Color.RED, null);
					doc.insertString(doc.getLength(), "The job sequence has " + _errors.size() + " error(s)\n", set);
					_currentErrorIndex = -1 ;
				}
			}
		}
        catch (Exception e)
        {

			LOGGER.error("Cannot process the message: " + type, e);
		}
		if (visible)
		{
			scrollToEnd();
			((JobSequenceGUI) getView().getSource()).repaint();
		}
	}

	/**
	 * normalJob path. For each model in prForModels it requires a non-empty path property, plus a
	 * command property when running without a caller command. It then gathers the model's links,
	 * checks its succession and TO2 files, and creates one job per profile or one job without a
	 * profile. A missing path or command shows a dialog and returns false before anything is
	 * submitted; a dependency or a non-head TO2 model only drops jobs.
	 */
	@SuppressWarnings("unchecked")
	private boolean submitJob(Node processNode, GProcess process, String type,
	        HashMap<String, ArrayList<Profil>> prForModels, boolean run, String cmd)
    {
		String projectName = getContext().getProject();
		String path = null;
		String command = null;
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		List<Link> allLinks = projectData.getLinks(processNode);
		boolean brksession = false; // session breaking
		ArrayList<Job> jobList = new ArrayList<Job>();
		ArrayList<Job> jobTO2List = new ArrayList<Job>();
		List<Node> modelsDependency = new ArrayList<Node>();
		List<Node> modelSuccessions = new ArrayList<Node>();

		List<Node> modelTO2Links = new ArrayList<Node>();
		String cmd_orig = cmd ;

		java.util.Set<String> keys = prForModels.keySet();
		for (String key : keys)
        {
			int keyInt = Integer.parseInt(key);
			ArrayList<Profil> profiles = prForModels.get(key);
			Node elModel = projectData.getNode(keyInt);
			Property pathMod2 = projectData.getProperty(elModel, "path");
			if (pathMod2 != null && !pathMod2.getValue().equals(""))
            {
				// The command value is only checked for presence here; the service receives
				// cmd_orig.
				if (run && cmd == null)
                {
					Property prop_cmd = projectData.getProperty(elModel, "command");
					if (prop_cmd == null)
					{
						JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, elModel.getName()),
						        "Information", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}

					command = prop_cmd.getValue();

					if (command == null || command.equals(""))
					{
						JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, elModel.getName()),
						        "Information", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}

				// The three lists are reused for each model and must be cleared, since getAllLinks
				// only appends to them.
				modelSuccessions.clear();
				modelsDependency.clear();
				modelTO2Links.clear();
				if (allLinks != null && allLinks.size() > 0)
				{
					// true means another model leads into this one by a to2_next link; when
					// running, this model is skipped after a dialog, while without run it is
					// processed normally.
					boolean isNotFisrt = getAllLinks(elModel, allLinks, modelTO2Links, modelSuccessions, modelsDependency);
					if (isNotFisrt)
					{
						if (run)
                        {
							String message = "Cannot Run a single part of TO2 sequence " + elModel.getName();
							JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
							continue ;
						}
					}
				}

				// Each file in the succession chain needs a path, and also a command when running;
				// the first gap stops the whole submission.
				for (int j = 0; j < modelSuccessions.size(); j++)
                {
					Node node = modelSuccessions.get(j);
					if (node.getType().equals("file"))
					{
						path = projectData.getPropertyValue(node, "path");
						if (path == null || path.equals(""))
						{
							String message = String.format(MISSING_UNIX_FILE, node.getName());
							JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
							return false;
						}
						else if (run)
                        {
							String commande = projectData.getPropertyValue(node, "command");
							if (commande == null || commande.equals(""))
							{
								String message = String.format(MISSING_SUBMISSION_COMMAND, node.getName());
								JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
								return false;
							}
						}
					}
				}
				// Files in the TO2 chain only need a path here.
				for (int j = 0; j < modelTO2Links.size(); j++)
                {
					Node node = modelTO2Links.get(j);
					if (node.getType().equals("file"))
					{
						path = projectData.getPropertyValue(node, "path");
						if (path == null || path.equals(""))
						{
							String name = projectData.getFullpath(node);
							String message = String.format(MISSING_UNIX_FILE, name);
							JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
							return false;
						}
					}
				}

				if (profiles != null)
                {

					for (int j = 0; j < profiles.size(); j++)
                    {
						Profil profile = profiles.get(j);

						// brksession is never reset inside this method, so once one dependency is
						// found no further job is created for this or any later model, and the
						// dialog appears once per dependency hit.
						if (modelsDependency.size() != 0)
                        {
							Iterator<Node> iterDependency = modelsDependency.iterator();
							while (iterDependency.hasNext())
                            {
								Node mDependency = iterDependency.next();
								boolean hasDependency = _model.hasDependency(profile, mDependency);
								if (hasDependency)
                                {
									String message = "Cannot submit this job ; dependency link";
									JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
									brksession = true;
								}
							}
						}
						if (!brksession)
                        {
							Job job = createJob(process, profile, elModel, "");
							// Jobs of a model that starts a TO2 chain go to the separate TO2 list
							// and are submitted apart from the others.
							if (modelTO2Links.isEmpty())
                            {
								jobList.add(job);
							}
							else
							{
								jobTO2List.add(job);
							}

						}
					}
				}
				else
                {

					// Without profiles, only dependency nodes with a non-empty full path are
					// tested, with a null profile.
					if (modelsDependency.size() != 0)
                    {
						Iterator<Node> iterDependency = modelsDependency.iterator();
						while (iterDependency.hasNext())
                        {
							Node mDependency = iterDependency.next();
							path = projectData.getFullpath(mDependency);
							if (!path.equals(""))
							{
								boolean hasDependency = _model.hasDependency(null, mDependency);
								if (hasDependency)
								{
									String message = "Cannot submit this job ; dependency link";
									JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
									brksession = true;
								}
							}
						}
					}
					if (brksession)
                    {
						// This continue also skips the random shuffle for the model.
						continue;
					}
					Job job = createJob(process, null, elModel, "");
					jobList.add(job);
				}

				// shuffle if tags contains "random"
				if (!jobList.isEmpty())
                {
					// jobList holds the jobs of every model handled so far, so a model tagged
					// random reorders all of them, not only its own; TO2 jobs are never shuffled.
					Property tagSetProp = projectData.getProperty(elModel, "tags");
					if (tagSetProp != null)
                    {
						String tagSetVal = tagSetProp.getValue();
						if (tagSetVal != null)
                        {
							TagSet tagSet = new TagSet();
							tagSet.setFromCSV(tagSetVal);
							if (tagSet.contains("random"))
							{
								Collections.shuffle(jobList);
							}
						}
					}
				}
			}
            else
            {
				String message = String.format(MISSING_UNIX_FILE, elModel.getName());
				JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}

		// Nothing to submit, as when every model was skipped, also counts as failure.
		if (jobList.isEmpty() && jobTO2List.isEmpty())
		{
			return false;
		}
		JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");

		// When both lists are submitted, the TO2 id overwrites the first, so receive then shows
		// only messages of the TO2 sequence.
		if (!jobList.isEmpty())
		{
			_jobSequenceId = jobService.submitJob(projectName, jobList, run, cmd_orig);
		}
		if (!(jobTO2List.isEmpty()))
		{
			// Marks a first run; the lastJob and thisJob paths pass true here.
			boolean reRun = false;
			System.out.println(" submitJobTO2 " + jobTO2List.size());
			_jobSequenceId = jobService.submitJobTO2(projectName, jobTO2List, run, cmd_orig, reRun);

		}
		return true;
	}

	/**
	 * Appends, depth first, every node reached from node through submit_next or submit_wait links,
	 * following each target before the remaining links. Example: links A to B and B to C give [B,
	 * C] for A; a node reached by two routes is added twice.
	 */
	public void getAllSuccessionsLinks(Node node, List<Link> allLinks, List<Node> modelSuccessions)
    {
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		Iterator<Link> linkIterator = allLinks.iterator();
		while (linkIterator.hasNext())
        {
			Link link = linkIterator.next();
			if (link != null)
            {

				int idModel = node.getId();
				String type = link.getType();
				if (type != null && (type.equals("submit_next") || type.equals("submit_wait")))
                {
					int idFrom = link.getFromId();
					if (idFrom == idModel)
					{
						int idTo = link.getToId();
						Node nodeS = projectData.getNode(idTo);
						modelSuccessions.add(nodeS);
						getAllSuccessionsLinks(nodeS, allLinks, modelSuccessions);
					}
				}
			}
		}
	}

	/**
	 * Same depth-first walk as above but over to2_next links only, so a chain A to B to C gives
	 * [B, C] for A, and succession links leaving B or C are not collected.
	 */
	public void getAllTO2Links(Node node, List<Link> allLinks, List<Node> modelTO2Links)
    {
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		Iterator<Link> linkIterator = allLinks.iterator();
		while (linkIterator.hasNext())
        {
			Link link = linkIterator.next();
			if (link != null)
            {

				int idModel = node.getId();
				String type = link.getType();
				if (type != null && type.equals("to2_next"))
                {
					int idFrom = link.getFromId();
					if (idFrom == idModel)
					{
						int idTo = link.getToId();
						Node nodeS = projectData.getNode(idTo);
						modelTO2Links.add(nodeS);
						getAllTO2Links(nodeS, allLinks, modelTO2Links);
					}
				}
			}
		}
	}

	/**
	 * One pass over the links that classifies those touching node and appends to the three lists.
	 * Outgoing to2_next and submit links start the chain walks above; incoming no_submit_next
	 * links name a dependency source; an incoming to2_next link makes the result true, so the node
	 * is not the head of its TO2 chain. Example: with A to B by to2_next and D to A by
	 * no_submit_next, A yields TO2 [B], dependencies [D] and false, while B yields true.
	 */
	public boolean getAllLinks(Node node, List<Link> allLinks, List<Node> modelTO2Links, List<Node> modelSuccessions,
	        List<Node> modelsDependency)
    {
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		boolean isNotFirst = Boolean.FALSE;
		Iterator<Link> linkIterator = allLinks.iterator();
		while (linkIterator.hasNext())
        {
			Link link = linkIterator.next();
			if (link != null)
            {
				int idModel = node.getId();
				int idFrom = link.getFromId();
				int idTo = link.getToId();
				// Links with a zero endpoint id are logged and skipped.
				if (idFrom != 0 && idTo != 0)
				{
					if (idFrom == idModel)
                    {
						// check the type of link
						String type = link.getType();
						// case TO2 link
						if (type != null && type.equals("to2_next"))
                        {
							Node nodeS = projectData.getNode(idTo);
							modelTO2Links.add(nodeS);
							getAllTO2Links(nodeS, allLinks, modelTO2Links);
						}
                        else if (type != null && (type.equals("submit_next")
                                || type.equals("submit_wait")))
                        {
							// succession link
							Node nodeS = projectData.getNode(idTo);
							modelSuccessions.add(nodeS);
							this.getAllSuccessionsLinks(nodeS, allLinks, modelSuccessions);

						}
					}
                    else if (idTo == idModel)
                    {
						// Only incoming links of type no_submit_next or to2_next matter; other
						// incoming types are ignored.
						String type = link.getType();
						// case no submit
						if (type.equals("no_submit_next"))
                        {
							Node mDependency = projectData.getNode(idFrom);
							modelsDependency.add(mDependency);
						}
                        else if (type.equals("to2_next"))
                        {

							isNotFirst = Boolean.TRUE;
						}
					}
				}
				else
				{
					LOGGER.error("The link with the id " + link.getId() + " is not valid");
				}
			}
		}
		return isNotFirst;
	}

	/**
	 * Returns true as soon as a to2_next link ends at node, the same test that sets the result of
	 * getAllLinks, but without the zero-id check or filling any list.
	 */
	public boolean isTO2AndNotFirst(Node node, List<Link> allLinks)
    {
		boolean status = Boolean.FALSE;
		Iterator<Link> linkIterator = allLinks.iterator();
		while (linkIterator.hasNext())
        {
			Link link = linkIterator.next();
			if (link != null)
            {
				int idModel = node.getId();
				// check the type of link
				String type = link.getType();
				// case TO2 link
				if (type != null && type.equals("to2_next"))
                {
					int idTo = link.getToId();
					if (idTo == idModel)
					{
						status = Boolean.TRUE;
						break;
					}
				}

			}
		}

		return status;
	}

	/**
	 * Fills a new job for the process and model with the current context user and "-" in the four
	 * status fields; a null profile gives profile id 0 and an empty profile name.
	 */
	protected Job createJob(GProcess process, Profil profile, Node jobModel, String user)
    {

		Job job = new Job();
		job.setIdent_process(process.getIdent_process());
		if (profile != null)
        {
			job.setIdent_profile(profile.getIdent_profile());
			job.setProfile_name(profile.getName());
		}
        else
        {
			job.setIdent_profile(0);
			job.setProfile_name("");
		}
		job.setModele_name(jobModel.getName());
		job.setGeodesk_user(getContext().getUser());
		job.setStatus_aspro("-");
		job.setStatus_maspro("-");
		job.setStatus_post("-");
		job.setStatus_list("-");

		return job;

	}

	/**
	 * lastJob re-run path, with the same link walk and file checks as submitJob but these
	 * differences: a non-head TO2 model is always skipped, whatever run is; each succession file
	 * needs both path and command even without run; the model's own path property is not checked;
	 * and without a caller command, each created job needs a non-empty command on its model. Plain
	 * jobs go through submitLastJob and TO2 jobs through submitJobTO2 with reRun true.
	 */
	@SuppressWarnings("unchecked")
	private boolean submitLastJob(Node processNode, GProcess process, String type,
	        HashMap<String, ArrayList<Profil>> prForModels, boolean run, String cmd)
    {
		String projectName = getContext().getProject();
		Node elModel;
		String path = null;
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		java.util.List<Link> allLinks = projectData.getLinks(_model.getProcessNode());
		boolean brksession = false; // session breaking
		List<Node> modelSuccessions = new ArrayList<Node>();
		List<Node> modelsDependency = new ArrayList<Node>();
		List<Node> modelTO2Links = new ArrayList<Node>();
		ArrayList<Job> jobList = new ArrayList<Job>();
		ArrayList<Job> jobTO2List = new ArrayList<Job>();
		ArrayList<Profil> profiles = null;
		String cmd_orig = cmd;

		Set<String> keys = prForModels.keySet();
		for (String key : keys)
        {
			int keyInt = Integer.parseInt(key);
			elModel = projectData.getNode(keyInt);
			profiles = prForModels.get(key);

			modelSuccessions.clear();
			modelsDependency.clear();
			modelTO2Links.clear();
			// Unlike submitJob, an empty link list still goes through getAllLinks, which then
			// finds nothing.
			if (allLinks != null)
            {
				boolean isNotFisrt = getAllLinks(elModel, allLinks, modelTO2Links, modelSuccessions, modelsDependency);
				if (isNotFisrt)
				{
					String message = "Cannot Re-Run a single part of TO2 sequence " + elModel.getName();
					JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
					continue ;

				}
			}

			String modelName = elModel.getName();
			for (int j = 0; j < modelSuccessions.size(); j++)
            {
				Node node = modelSuccessions.get(j);
				if (node.getType().equals("file"))
				{
					String commande = projectData.getPropertyValue(node, "command");
					path = projectData.getPropertyValue(node, "path");
					if (path == null || path.equals(""))
					{
						String name = projectData.getFullpath(node);
						String message = String.format(MISSING_UNIX_FILE, name);
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
                    else if (commande == null || commande.equals(""))
                    {
						String name = projectData.getFullpath(node);
						String message = String.format(MISSING_SUBMISSION_COMMAND, name);
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}

			for (int j = 0; j < modelTO2Links.size(); j++)
            {
				Node node = modelTO2Links.get(j);
				if (node.getType().equals("file"))
				{
					path = projectData.getPropertyValue(node, "path");
					if (path == null || path.equals(""))
					{
						String name = projectData.getFullpath(node);
						String message = String.format(MISSING_UNIX_FILE, name);
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}
			if (profiles != null)
            {
				for (int j = 0; j < profiles.size(); j++)
                {
					Profil profile = profiles.get(j);

					if (modelsDependency.size() != 0)
                    {
						Iterator<Node> iterDependency = modelsDependency.iterator();
						while (iterDependency.hasNext())
                        {
							Node mDependency = iterDependency.next();
							// Dependencies whose full path is empty are not tested.
							path = projectData.getFullpath(mDependency);
							if (!path.equals(""))
							{
								boolean hasDependency = _model.hasDependency(profile, mDependency);
								if (hasDependency)
								{
									String message = "Cannot submit this job ; dependency link";
									JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
									brksession = true;
								}
							}
						}
					}
					if (!brksession)
                    {
						// As in submitJob, brksession is not reset per model, so after one
						// dependency hit no later profile or model gets a job.
						Job job = createJob(_model.getProcess(), profile, elModel, "");
						// With no command from the caller, each model must have a non-empty
						// "command" property; the job service receives cmd_orig, the caller's
						// command.
						if (cmd_orig == null)
                        {
							Property prop_cmd = projectData.getProperty(elModel, "command");
							if (prop_cmd == null)
							{
								JOptionPane.showMessageDialog(_parent,
								        String.format(MISSING_SUBMISSION_COMMAND, modelName), "Information",
								        JOptionPane.INFORMATION_MESSAGE);
								return false;
							}

							cmd = prop_cmd.getValue();

							if (cmd == null || cmd.equals(""))
							{
								JOptionPane.showMessageDialog(_parent,
								        String.format(MISSING_SUBMISSION_COMMAND, modelName), "Information",
								        JOptionPane.INFORMATION_MESSAGE);
								return false;
							}
						}
						if (modelTO2Links.isEmpty())
                        {
							jobList.add(job);
						}
						else
						{
							jobTO2List.add(job);
						}
					}
				}
			}
			else
			{

				if (modelsDependency.size() != 0)
                {
					Iterator<Node> iterDependency = modelsDependency.iterator();
					while (iterDependency.hasNext())
                    {
						Node mDependency = iterDependency.next();
						path = projectData.getFullpath(mDependency);
						if (!path.equals(""))
						{
							boolean hasDependency = _model.hasDependency(null, mDependency);
							if (hasDependency)
                            {
								String message = "Cannot submit this job ; dependency link";
								JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
								brksession = true;
							}
						}
					}
				}
				// Skips the model when a dependency was found here or for an earlier model.
				if (brksession)
                {
					continue;
				}
				Job job = createJob(_model.getProcess(), null, elModel, "");
				if (cmd_orig == null)
                {
					Property prop_cmd = projectData.getProperty(elModel, "command");
					if (prop_cmd == null)
					{
						JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, modelName),
						        "Information", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}

					cmd = prop_cmd.getValue();

					if (cmd == null || cmd.equals(""))
					{
						JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, modelName),
						        "Information", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
				jobList.add(job);
			}
		}

		// Every model skipped or left without jobs means nothing is submitted and the result is
		// false.
		if (jobList.isEmpty() && jobTO2List.isEmpty())
		{
			return false;
		}
		JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");
		if (!jobList.isEmpty())
		{
			// Both lists are sent with the caller's command, and a TO2 submission replaces the
			// stored sequence id as in submitJob.
			_jobSequenceId = jobService.submitLastJob(projectName, jobList, run, cmd_orig);
		}

		if (!jobTO2List.isEmpty())
		{
			boolean reRun = true;
			_jobSequenceId = jobService.submitJobTO2(projectName, jobTO2List, run, cmd_orig, reRun);

		}

		return true;
	}

	/**
	 * thisJob path: submits jobs the caller gives, grouped by model name, instead of creating
	 * them. Each name is matched to a file of the process, followed by the same link walk and file
	 * checks as submitLastJob, but a non-head TO2 model aborts the whole call when running. A job
	 * named "no job", or one whose profile hits a dependency, stops job creation for the rest of
	 * the call.
	 */
	private boolean submitThisJob(Node processNode, GProcess process, String type,
	        HashMap<String, ArrayList<Job>> jobsForModel, boolean run, String cmd)
    {
		String projectName = getContext().getProject();
		String path = null;

		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
		        .getDataModel("PROJECT");
		java.util.List<Link> allLinks = projectData.getLinks(_model.getProcessNode());
		boolean brksession = false; // session breaking
		List<Node> modelSuccessions = new ArrayList<Node>();
		List<Node> modelsDependency = new ArrayList<Node>();
		List<Node> modelTO2Links = new ArrayList<Node>();
		ArrayList<Job> jobList = new ArrayList<Job>();
		ArrayList<Job> jobTO2List = new ArrayList<Job>();

		String cmd_orig = cmd;
		Set<String> keys = jobsForModel.keySet();
		java.util.List<Node> models = projectData.getFilesInProcess(processNode);
		for (String modelName : keys)
        {
			Node elModel = null;
			// The first file whose name matches wins; with no match elModel stays null and is
			// passed on as it is.
			for (Node mod : models)
            {
				String name = mod.getName();
				if (name.equals(modelName))
                {
					elModel = mod;
					break;
				}
			}
			ArrayList<Job> jobs = jobsForModel.get(modelName);
			modelSuccessions.clear();
			modelsDependency.clear();
			modelTO2Links.clear();
			if (allLinks != null)
            {
				boolean isNotFisrt = getAllLinks(elModel, allLinks, modelTO2Links, modelSuccessions, modelsDependency);
				if (isNotFisrt)
				{

					if (run)
					{
						String message = "Cannot Re-Run a single part of TO2 sequence " + modelName;
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);

						return false;
					}
				}
			}

			for (int j = 0; j < modelSuccessions.size(); j++)
            {
				Node node = modelSuccessions.get(j);
				if (node.getType().equals("file"))
				{
					String commande = projectData.getPropertyValue(node, "command");
					path = projectData.getPropertyValue(node, "path");
					if (path == null || path.equals(""))
					{
						String message = String.format(MISSING_UNIX_FILE, node.getName());
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
                    else if (commande == null || commande.equals(""))
                    {
						String message = String.format(MISSING_SUBMISSION_COMMAND, node.getName());
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}
			for (int j = 0; j < modelTO2Links.size(); j++)
            {
				Node node = modelTO2Links.get(j);
				if (node.getType().equals("file"))
				{
					path = projectData.getPropertyValue(node, "path");
					if (path == null || path.equals(""))
					{
						String message = String.format(MISSING_UNIX_FILE, node.getName());
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}
			if (jobs != null)
            {
				for (int j = 0; j < jobs.size(); j++)
                {

					Job job = jobs.get(j);

					// A job named "no job" sets brksession, yet the dependency checks below still
					// run for it and may show more dialogs.
					String jobName = job.getJob_name();
					// check if this job has an Unix file
					if (jobName.equals("no job"))
					{
						String message = "Cannot submit this job : No Unix File for this job";
						JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
						brksession = true;
					}
					// check if any job depends on
					if (modelsDependency.size() != 0)
                    {
						Iterator<Node> iterDependency = modelsDependency.iterator();
						while (iterDependency.hasNext())
                        {
							Node mDependency = iterDependency.next();
							path = projectData.getFullpath(mDependency);
							if (!path.equals(""))
							{
								// The dependency test takes a profile, so a temporary one carrying
								// only the job's profile id is built.
								Profil pr = new Profil();
								pr.setIdent_profile(job.getIdent_profile());

								boolean hasDependency = _model.hasDependency(pr, mDependency);
								if (hasDependency)
								{
									String message = "Cannot submit this job ; dependency link";
									JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
									brksession = true;
								}
							}
						}
					}
					// Once brksession is set, this and every later job of the call is left out;
					// otherwise a missing model command aborts the call when the caller gave none.
					if (!brksession){
					if (cmd_orig == null)
                    {
						Property prop_cmd = projectData.getProperty(elModel, "command");
						if (prop_cmd == null)
						{
							JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, modelName),
							        "Information", JOptionPane.INFORMATION_MESSAGE);
							return false;
						}

						cmd = prop_cmd.getValue();

						if (cmd == null || cmd.equals(""))
						{
							JOptionPane.showMessageDialog(_parent, String.format(MISSING_SUBMISSION_COMMAND, modelName),
							        "Information", JOptionPane.INFORMATION_MESSAGE);
							return false;
						}
					}
					if (modelTO2Links.isEmpty())
                    {
						jobList.add(job);
					}
					else
					{
						jobTO2List.add(job);
					}
					}
				}
			}
		}

		if (jobList.isEmpty() && jobTO2List.isEmpty())
		{
			return false;
		}
		JobService jobService = (JobService) getContext().getInput(ServiceManager.class).get("JOBSERVICE");
		if (!jobList.isEmpty())
		{
			// The given jobs are sent through submitLastJob, the same service call as the lastJob
			// path.
			_jobSequenceId = jobService.submitLastJob(projectName, jobList, run, cmd_orig);
		}

		if (!jobTO2List.isEmpty())
		{
			boolean reRun = true;
			_jobSequenceId = jobService.submitJobTO2(projectName, jobTO2List, run, cmd_orig, reRun);
		}
		return true;
	}
}
