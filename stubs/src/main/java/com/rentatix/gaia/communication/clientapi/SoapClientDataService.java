// Stand-in for the maker's framework class SoapClientDataService (not available): written from its callers in this project.
package com.rentatix.gaia.communication.clientapi;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.soap.client.SoapClient;
import com.rentatix.gaia.foundation.io.dao.Filter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The data service over the server: each method is one DATA_* message of the session.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SoapClientDataService extends ClientService implements DataServiceI {

	private static final Logger LOGGER = Logger.getLogger(SoapClientDataService.class);

	public SoapClientDataService(SessionServiceI session) {
		super(session);
	}

	@Override
	public List load(Class beanClass) {
		return load(beanClass, null);
	}

	@Override
	public List load(Class beanClass, Filter filter) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("CLASS", beanClass.getName());
		List data = filter == null ? null : Collections.singletonList(filter);
		return dataOf(sendMessage("DATA_LOAD", parameters, data));
	}

	@Override
	public Object load(Object bean) {
		List data = dataOf(sendMessage("DATA_LOADOBJECT", null, Collections.singletonList(bean)));
		return data == null || data.isEmpty() ? null : data.get(0);
	}

	@Override
	public List loadKids(Object parent, Class kidClass) {
		return loadKids(parent, kidClass, kidsParameters(kidClass));
	}

	@Override
	public List loadKids(Object parent, Class kidClass, String order) {
		Map<String, Object> parameters = kidsParameters(kidClass);
		if (order != null) {
			parameters.put("ORDER", order);
		}
		return loadKids(parent, kidClass, parameters);
	}

	@Override
	public List loadKids(Object parent, Class kidClass, String column, String value) {
		Map<String, Object> parameters = kidsParameters(kidClass);
		parameters.put("FIELD", column);
		parameters.put("VALUE", value);
		return loadKids(parent, kidClass, parameters);
	}

	private List loadKids(Object parent, Class kidClass, Map<String, Object> parameters) {
		return dataOf(sendMessage("DATA_LOADKIDS", parameters, Collections.singletonList(parent)));
	}

	private static Map<String, Object> kidsParameters(Class kidClass) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("CLASS", kidClass.getName());
		return parameters;
	}

	@Override
	public Object insert(Object bean) {
		if (bean instanceof List) {
			return insert((List) bean, true);
		}
		List done = insert(Collections.singletonList(bean), true);
		return done == null ? null : bean;
	}

	@Override
	public List insert(List beans) {
		return insert(beans, true);
	}

	/**
	 * Returns the given list, whose beans got the fields of the stored ones (their generated keys)
	 * if returnKeys, or null on failure.
	 */
	@Override
	public List insert(List beans, boolean returnKeys) {
		if (beans == null || beans.isEmpty()) {
			return beans;
		}
		List stored = dataOf(sendMessage("DATA_INSERT", null, beans));
		if (stored == null) {
			return null;
		}
		if (returnKeys) {
			for (int i = 0; i < beans.size() && i < stored.size(); i++) {
				copyFields(stored.get(i), beans.get(i));
			}
		}
		return beans;
	}

	@Override
	public boolean update(Object bean) {
		return write("DATA_UPDATE", bean);
	}

	@Override
	public boolean update(List beans) {
		return write("DATA_UPDATE", beans);
	}

	@Override
	public boolean delete(Object bean) {
		return write("DATA_DELETE", bean);
	}

	@Override
	public boolean delete(List beans) {
		return write("DATA_DELETE", beans);
	}

	private boolean write(String message, Object beans) {
		List data = beans instanceof List ? (List) beans : Collections.singletonList(beans);
		if (data.isEmpty()) {
			return true;
		}
		return dataOf(sendMessage(message, null, data)) != null;
	}

	@Override
	public void lock(String id, List beans) {
		sendMessage("DATA_LOCK", idParameters(id), beans);
	}

	@Override
	public void unlock(String id, List beans) {
		sendMessage("DATA_UNLOCK", idParameters(id), beans);
	}

	@Override
	public Map getLocks(String id, String kind) {
		Map<String, Object> parameters = idParameters(id);
		parameters.put("KIND", kind);
		SoapClient client = sendMessage("DATA_GETLOCKS", parameters, null);
		Object locks = client.getDecoder().getParameter("LOCKS");
		return locks instanceof Map ? (Map) locks : new HashMap();
	}

	private static Map<String, Object> idParameters(String id) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("ID", id);
		return parameters;
	}

	/**
	 * The data of the reply, or null if the call failed.
	 */
	private static List dataOf(SoapClient client) {
		return client.getDecoder().getErrors().isEmpty() ? client.getDecoder().getData() : null;
	}

	/**
	 * Copies every instance field of the stored bean into the caller's bean of the same class.
	 */
	private static void copyFields(Object from, Object to) {
		if (from == null || to == null || from == to || from.getClass() != to.getClass()) {
			return;
		}
		for (Class c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(to, field.get(from));
				} catch (RuntimeException | IllegalAccessException e) {
					LOGGER.warn("Cannot copy " + c.getName() + "." + field.getName() + " back after insert: " + e);
				}
			}
		}
	}
}
