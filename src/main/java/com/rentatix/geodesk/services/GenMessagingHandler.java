/*
 * Receives pushed message batches and routes them. Job messages are re-sent through the
 * application's Messaging singleton on the Swing event thread. Messages whose type ends in "_DATA"
 * go to one background UpdateDataModelTask, which is started on first use. It also serves as the
 * error handler for the client services: it shows a dialog for a failure and ends the process on a
 * lost session or a failed session or messaging service. Subclasses supply the subscription step.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.communication.clientapi.SoapClientMessagingService;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.message.ServiceErrorHandler;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.MessageHandler;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.UpdateDataModelTask;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class GenMessagingHandler implements MessageHandler,
		ServiceErrorHandler {

	/**
	 * The thread and the task are created together, once, under _initSync, and are then reused for
	 * every later data message.
	 */
	private Thread _dataUpdateThread = null;
	private UpdateDataModelTask _task;

	private Object _initSync = new Object();
	
	private GDContext _ctx;

	public GenMessagingHandler(GDContext ctx) {
		_ctx = ctx;
	}

	public abstract void subscribe(String sessionid);

	/**
	 * Messages are handled in list order, and a message that matches neither branch is ignored.
	 */
	public void handleMessages(List messages) {
		Iterator iter = messages.iterator();
		while (iter.hasNext()) {
			Message m = (Message) iter.next();
			if (m.equals("JOB_MESSAGE")) {
				// Sending is deferred to the Swing event thread, so listeners run there and this
				// loop does not wait for them.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Messaging.instance().send(m);
					}
				});
			} else if (m.getType().endsWith("_DATA")) {
				updateTask(m);
			}
		}
	}
	
	public GDContext getContext() {
		return _ctx;
	}
	public String getProject() {
		return _ctx.getProject();
	}
	
	protected void updateTask(Message m) {
		/*
		 * To be thread safe, we need to lock here so that only one context call
		 * constructor
		 */

		synchronized (_initSync) {
			// The first data message that arrives once a DataModelManager is available creates the
			// task and its thread. Any later call finds the thread set and skips this block.
			if (_dataUpdateThread == null) {
				DataModelManager dm = _ctx
						.getInput(DataModelManager.class);
				// Without a DataModelManager in the context, the message is dropped and nothing is
				// started, so a later data message tries the start again.
				if (dm == null) {
					return;
				}

				_task = new UpdateDataModelTask(_ctx);
				_dataUpdateThread = new Thread(_task, "UpdateDataModelTask");
				_dataUpdateThread.start();
			}
		}

		// Runs outside the lock and is reached only after this call or an earlier one has assigned
		// _task inside the synchronized block.
		_task.processMessage(m);
	}

	public void handleError(ClientService service) {
		// Only the first recorded error is examined, so the service is expected to hold at least
		// one.
		ServiceError error = service.getErrors().get(0);
		// A lost session is checked before the service type, so it ends the process whichever
		// service reported it.
		if (error.getCode().equals("NOSESSION_ERROR")) {
			JOptionPane
					.showMessageDialog(null,
							"You are disconnected. Please relaunch Geodesk.",
							"Error", JOptionPane.ERROR_MESSAGE);
			// Exit status 10 is shared by all three fatal branches.
			System.exit(10);
		} else if (service instanceof SoapClientSessionService) {
			JOptionPane.showMessageDialog(null,
					"Cannot connect to server. It is probably down", "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(10);
		} else if (service instanceof SoapClientMessagingService) {
			JOptionPane.showMessageDialog(null,
					"Cannot connect to server. It is probably down", "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(10);
		} else if (service instanceof SoapClientDataService) {
			// Data service and GDClientApi failures only show a dialog, and the application keeps
			// running. A service that matches none of these types gets no dialog at all.
			if (error.getCode().equals("DATABASE_ERROR")) {
				JOptionPane.showMessageDialog(null,
						"Error while accessing database " + error.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(null, error.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		} else if (service instanceof GDClientApi) {
			if (error.getCode().equals("DATABASE_ERROR")) {
				JOptionPane.showMessageDialog(null,
						"Error while accessing database " + error.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(null, error.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
