// Stand-in for the maker's gdkserver (not available): a service of the stand-in, written from the client's calls in this project.
package gdkserver;

/**
 * A service answering from the projects' stored data, under the server's data lock; a store error
 * (IllegalStateException) becomes a database fault.
 */
abstract class StoredDataService implements MessageService {

	final GdkServer _server;

	StoredDataService(GdkServer server) {
		_server = server;
	}

	@Override
	public final void handle(Request r) throws ServiceFault {
		synchronized (_server.dataLock) {
			try {
				dispatch(r);
			} catch (IllegalStateException e) {
				throw new ServiceFault(ServiceFault.DATABASE_ERROR, e.getMessage());
			}
		}
	}

	/** Answers the request, the data lock held. */
	abstract void dispatch(Request r) throws ServiceFault;
}
