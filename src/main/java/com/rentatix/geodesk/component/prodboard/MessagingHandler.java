/*
 * Connects the production board to the messaging service. One subscriber marks the board dirty
 * when a data message concerns its current process; the other reacts to association, node and
 * property changes and writes job messages for tracked submissions into the board's log.
 * Submissions are tracked by sequence ID through addSequenceID, with a flag that records whether
 * an error line arrived. Both subscribers are registered in the constructor and removed by
 * dispose, which also drops the board reference that callbacks check before use.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDModel;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MessagingHandler {

	private static final Logger LOG = Logger.getLogger(MessagingHandler.class);

	private static final String[] CATEGORIES = { "UPDATE_DATA", "INSERT_DATA", "DELETE_DATA",
			"RESET_ASPRO_TABLE" };

	/**
	 * Maps a submission sequence ID to whether an ErrorJob message has been seen for it; only IDs
	 * stored here have their job messages logged.
	 */
	private Map<Integer, Boolean> sequenceIDs = new HashMap<Integer, Boolean>();

	private ProdBoard prodBoard;

	private DataMessageHandler dataMessageHandler = new DataMessageHandler();
	private JobMessageHandler jobMessageHandler;

	MessagingHandler(ProdBoard prodBoard) {

		this.prodBoard = prodBoard;
		jobMessageHandler = new JobMessageHandler(prodBoard.getContext());

		for (String category : CATEGORIES) {
			Messaging.instance().subscribe(dataMessageHandler, category);
		}
		Messaging.instance().subscribe(jobMessageHandler, "JOB_MESSAGE");
	}

	public void addSequenceID(int seqID) {

		sequenceIDs.put(Integer.valueOf(seqID), Boolean.FALSE);
	}

	public void dispose() {
		LOG.debug("Unsubscribing ProdBoard messaging handlers...");
		Messaging.instance().unsubscribe(jobMessageHandler, "JOB_MESSAGE");
		for (String category : CATEGORIES) {
			Messaging.instance().unsubscribe(dataMessageHandler, category);
		}
		// Nulling the board lets Runnables already queued on the event thread return early instead
		// of touching a disposed board.
		prodBoard = null;
		dataMessageHandler = null;
		jobMessageHandler = null;
	}

	private class JobMessageHandler extends GDModel implements SubscriberI {

		public JobMessageHandler(GDContext ctx) {
			super(ctx);
			subscribe(ModelAssociation.class.getName(), null, null, false, null, null);
			subscribe(Node.class.getName(), null, null, false, null, null);
			subscribe(Property.class.getName(), null, null, false, null, null);

		}

		@Override
		public void receive(Message message) {
			
			List<?> data = (List<?>) message.getUserData();
			
			// The payload's first element decides the reaction: an association updates the board,
			// a node of type table refreshes the tables control panel, and a command property
			// whose parent is the board's current node updates the command.
			if (data != null && data.size() > 0) {
				
				Object o = data.get(0);
				
				if (o instanceof ModelAssociation) {
					ModelAssociation modAss = (ModelAssociation) o;
					if (message.equals("INSERT_DATA") || message.equals("UPDATE_DATA")) {
						
						if (prodBoard != null) {
							prodBoard.updateAssociations(modAss, true);
						}
						
					} else {
						if (prodBoard != null) {
							prodBoard.updateAssociations(modAss, false);
						}
					}
				} else if (o instanceof Node) {
					Node node = (Node) o;
					if (node.getType().equals("table")) {
						if (prodBoard != null) {
							prodBoard.updateTablesControlPanel();
						}
					}
				} else if (o instanceof Property) {
					Property pr = (Property) o;
					if (pr.getName().equals("command")) {
						if (prodBoard != null) {
							Node model = prodBoard.getSingleNodeHandler().getCurrentNode();
							if (model != null) {
								int id = model.getId();
								if (id == pr.getParentId()) {
									prodBoard.updateCommand(pr);
								}
							}
						}
					}
				}
			}

			final Map<String, Object> params = message.getParameters();
			if (params == null) {
				LOG.warn("Received message with no parameters");
				return;
			}
			String seqIdParam = (String) params.get("jobSequenceId");
			if (seqIdParam == null) {
				LOG.warn("Received message with no jobSequenceId parameter");
				return;
			}
			// A non-numeric jobSequenceId throws NumberFormatException out of receive.
			final Integer seqId = Integer.valueOf(seqIdParam);
			if (sequenceIDs.containsKey(seqId)) {
				// Log and popup work runs on the Swing event thread, and the board is checked
				// again there because dispose may have run in the meantime.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (prodBoard == null) {
							return;
						}
						prodBoard.showLogPopup(true);
						String type = (String) message.getParameters().get("type");
						String content = (String) message.getParameters().get("content");
						ProdLog log = prodBoard.getProdLog();
						if ("ErrorJob".equals(type)) {
							log.printErrorLine(content);
							// Recording the error keeps the log popup open when the end message
							// arrives.
							sequenceIDs.put(seqId, Boolean.TRUE);
						} else if ("end".equals(type)) {
							prodBoard.setCurrentSubmissionSequence(null);
							log.printSpecialLine("--End of submission--");
							Boolean hasErrors = sequenceIDs.get(seqId);
							// The popup is hidden only if no ErrorJob message was seen for this
							// sequence.
							if (Boolean.FALSE.equals(hasErrors)) {
								prodBoard.showLogPopup(false);
							}
						} else {
							log.printLine(content);
						}
						// Mark prod board dirty
						LOG.debug("Marking ProdBoard as dirty due to job message");
						// Every tracked message, whatever its type, marks the board for refresh.
						prodBoard.setNeedUpdate(true);
					}
				});
			}
		}

	}

	private class DataMessageHandler implements SubscriberI {

		@Override
		public void receive(Message message) {
			Map<String, Object> params = message.getParameters();
			if (params == null) {
				LOG.warn("Received message with no parameters");
				return;
			}
			// idroot is compared as a string with the current process ID, so ID 42 matches only
			// the parameter value "42"; a missing idroot never matches.
			if (String.valueOf(prodBoard.getCurrentProcessID()).equals(params.get("idroot"))) {
				LOG.debug("Marking ProdBoard as dirty due to data update message");
				prodBoard.setNeedUpdate(true);
			}
		}

	}

}
