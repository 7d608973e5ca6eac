// Stand-in for the maker's gdkserver (not available): a service error answered to the client, written from the client's calls in this project.
package gdkserver;

/**
 * A refusal of a request, answered to the client as one ServiceError with this code.
 */
class ServiceFault extends Exception {

	private static final long serialVersionUID = 1L;

	static final String NOSESSION_ERROR = "NOSESSION_ERROR";
	static final String DATABASE_ERROR = "DATABASE_ERROR";
	static final String SERVER_ERROR_CODE = "SERVER_ERROR_CODE";

	private final String _code;

	ServiceFault(String code, String message) {
		super(message);
		_code = code;
	}

	String getCode() {
		return _code;
	}
}
