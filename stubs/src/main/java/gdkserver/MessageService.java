// Stand-in for the maker's gdkserver (not available): a service of the stand-in, written from the client's calls in this project.
package gdkserver;

import java.util.Set;

/**
 * A group of messages the stand-in answers (DATA, MESSAGING, GDSERVICE, ...).
 */
interface MessageService {

	/** The message names this service answers. */
	Set<String> messages();

	/** Answers the request into its reply parts; a fault becomes the reply's one error. */
	void handle(Request request) throws ServiceFault;
}
