/*
 * Background worker that applies queued data-change messages to the data model that owns the
 * message's data class. When the model reports a change, it sends the message again on the Swing
 * event thread. processMessage may be called from any thread, while run loops forever and sleeps
 * while the queue is empty. The class of the first element in a message's list picks the model
 * from a fixed class map built in the constructor, and the message type picks insert, update,
 * delete, lock or unlock.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.geodesk.appli.DataModel;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.ViewRegister;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UpdateDataModelTask implements Runnable {

	/**
	 * Constants
	 */
	private static final Logger LOGGER = Logger.getLogger(UpdateDataModelTask.class);

	/**
	 * Variables
	 */
	private CopyOnWriteArrayList<Message> _messages = new CopyOnWriteArrayList<Message>();

	/**
	 * Maps each data class to the DataModel named ASPRO, PROCESS, PARAMETER or PROJECT. It is
	 * filled once and only read afterwards.
	 */
	private ConcurrentHashMap<Class<?>, DataModel> _dataModels;

	private GDContext _ctx;

	public UpdateDataModelTask(final GDContext ctx) {
		_ctx = ctx;
		if (_dataModels == null) {
			final DataModelManager dm = _ctx
					.getInput(DataModelManager.class);
			_dataModels = new ConcurrentHashMap<Class<?>, DataModel>();
			if (dm == null) {
				System.out.println("dm is NULL");
			}
			// Lookup is by exact class, so a subclass of a mapped class finds no model and its
			// messages are skipped.
			_dataModels.put(AsproTable.class, dm.getDataModel("ASPRO"));
			_dataModels.put(Profil.class, dm.getDataModel("ASPRO"));
			_dataModels.put(Register.class, dm.getDataModel("ASPRO"));
			_dataModels.put(GValue.class, dm.getDataModel("ASPRO"));
			_dataModels.put(AsproView.class, dm.getDataModel("ASPRO"));
			_dataModels.put(ViewRegister.class, dm.getDataModel("ASPRO"));
			_dataModels.put(Association.class, dm.getDataModel("ASPRO"));
			_dataModels.put(Job.class, dm.getDataModel("PROCESS"));
			_dataModels.put(Common.class, dm.getDataModel("PARAMETER"));
			_dataModels.put(Node.class, dm.getDataModel("PROJECT"));
			_dataModels.put(Link.class, dm.getDataModel("PROJECT"));
			_dataModels.put(Property.class, dm.getDataModel("PROJECT"));
			_dataModels.put(TableAssociation.class, dm.getDataModel("PROCESS"));
			_dataModels.put(AssociationSet.class, dm.getDataModel("PROCESS"));
			_dataModels.put(ModelAssociation.class, dm.getDataModel("PROCESS"));
		}
	}

	/**
	 * Queues a message for the worker loop. The list is copy-on-write, so adding while the loop
	 * iterates is allowed.
	 */
	public void processMessage(final Message message) {
		_messages.add(message);
	}

	@Override
	public void run() {
		processMessages();
	}
	
    /**
     * Carries one message to the event thread so that its listeners run there.
     */
    static class NotificationRunnable implements Runnable {
        Message _message;
        public NotificationRunnable(final Message message) {
            _message = message;
        }
        @Override
        public void run() {
            Messaging.instance().send(_message);
        }
    }

	@SuppressWarnings("rawtypes")
	private void processMessages() {
		// The loop never ends; a message with an empty list or an unmapped class is skipped.
		while (true) {
			// Sleeps 250 ms only when the queue is empty; otherwise it goes straight to the next
			// pass.
			if (_messages.isEmpty()) {
				try {
					Thread.sleep(250);
				} catch (Exception e) {
					LOGGER.error("Cannot use the sleep method", e);
				}
			}
			// the enhanced for loop is very suitable for concurrent collections
			for (final Message m : _messages) {
				try {
					// The message is removed before processing, so one that fails is logged and
					// dropped, not retried.
					_messages.remove(m);
					Object data = m.getUserData();
					// The user parameter is used only as the owner name passed to lock.
					Object lock = m.getParameters().get("user");
					final Class dataClass = getDataClass(m);
					if (dataClass == null) {
						// no data class in list: must not happen
						continue;
					}
					final DataModel dataModel = getDataModel(dataClass);
					if (dataModel != null) {
						boolean notify = true;
						// An unknown type changes nothing but still sends the notification, since
						// notify starts as true.
						if (m.getType().equals("INSERT_DATA")) {
							notify = dataModel.insert((List) data);
						} else if (m.getType().equals("UPDATE_DATA")) {
							notify = dataModel.update((List) data);
						} else if (m.getType().equals("DELETE_DATA")) {
							notify = dataModel.delete((List) data);
						} else if (m.getType().equals("LOCK_DATA")) {
							notify = dataModel.lock((List) data, (String) lock);
						} else if (m.getType().equals("UNLOCK_DATA")) {
							notify = dataModel.unlock((List) data);
						}
						// Notification follows the model's result; for example, a false from
						// insert means the message is not sent again.
						if (notify) {
							final NotificationRunnable run = new NotificationRunnable(m);
							SwingUtilities.invokeLater(run);
						}
					} else {
						// no datamodel in list: must not happen
						continue;
					}
				} catch (Exception e) {
					LOGGER.error("Trouble to process the message " + m, e);
				}
			}

		}
	}

	/**
	 * Exact-class lookup in the fixed map, returning null for any unmapped class.
	 */
	public DataModel getDataModel(final Class dataClass) {
		DataModel dataModel = _dataModels.get(dataClass);
		return dataModel;
	}

	/**
	 * Uses the runtime class of the first element, so the data must be a List. An empty list
	 * returns null, and the loop then skips the message.
	 */
	@SuppressWarnings("rawtypes")
	public Class getDataClass(final Message message) {
		final List list = (List) message.getUserData();
		Class dataClass = null;
		if (!list.isEmpty()) {
			dataClass = list.get(0).getClass();
		}
		return dataClass;
	}
}
