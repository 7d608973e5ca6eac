package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * The Class Link.
 */

public class Link extends FlowElement implements Serializable {
	/**
	 * Each link kind comes as a KEY, a LABEL and a DESC, and the key text differs from the label,
	 * as with "submit_next" against "Submission".
	 */
	private static final long serialVersionUID = -4834522798774648422L;

  /** The Constant INFO_LINK_KEY. */
  public static final String INFO_LINK_KEY="information";
  
  /** The Constant INFO_LINK_LABEL. */
  public static final String INFO_LINK_LABEL="Information";
  
  /** The Constant INFO_LINK_DESC. */
  public static final String INFO_LINK_DESC="Information link: no other effect than displaying relationship";
  
  /** The Constant SUB_LINK_KEY. */
  public static final String SUB_LINK_KEY="submit_next";

  /** The Constant SUB_LINK_LABEL. */
  public static final String SUB_LINK_LABEL="Submission";

  /** The Constant SUB_LINK_DESC. */
  public static final String SUB_LINK_DESC="Submission link: automatic submission (profile per profile) when previous models successfully completed.";

  /** The Constant SUB_WAIT_LINK_KEY. */
  public static final String SUB_WAIT_LINK_KEY="submit_wait";

  /** The Constant SUB_WAIT_LINK_LABEL. */
  public static final String SUB_WAIT_LINK_LABEL="Submission when all complete";

  /** The Constant SUB_WAIT_LINK_DESC. */
  public static final String SUB_WAIT_LINK_DESC="Submission when all complete link: automatic submission when previous models successfully completed for ALL profiles.";
	
  /** The Constant DEP_LINK_KEY. */
  public static final String DEP_LINK_KEY="no_submit_next";

  /** The Constant DEP_LINK_LABEL. */
  public static final String DEP_LINK_LABEL="Dependency";

  /** The Constant DEP_LINK_DESC. */
  public static final String DEP_LINK_DESC="Dependency link: (manual) submission forbidden as long as previous models not successfully completed.";
  
  /** The Constant TO2_LINK_KEY. */
  public static final String TO2_LINK_KEY="to2_next";
  
  /** The Constant TO2_LINK_LABEL. */
  public static final String TO2_LINK_LABEL="TO2";
  
  /** The Constant TO2_LINK_DESC. */
  public static final String TO2_LINK_DESC="TO2 link";

	/** The from id. */
	private int fromId;

	/** The to id. */
	private int toId;

	/** The type. */
	private String type;

	/**
	 * Gets the from id.
	 * 
	 * @return the from id
	 */
	public int getFromId() {
		return this.fromId;
	}

	/**
	 * Sets the from id.
	 * 
	 * @param from
	 *            the from id to set
	 */
	public void setFromId(final int from) {
		// fromId and toId read 0 until set.
		this.fromId = from;
	}

	/**
	 * Gets the to id.
	 * 
	 * @return the to id
	 */
	public int getToId() {
		return this.toId;
	}

	/**
	 * Sets the to id.
	 * 
	 * @param to
	 *            the to id to set
	 */
	public void setToId(final int to) {
		this.toId = to;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		// Any string is accepted, and nothing here checks it against the KEY constants. null is
		// kept as given.
		this.type = type;
	}
}
