// Stand-in for the maker's framework class Status (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import java.util.Observable;

/**
 * Outcome of an operation: success, failure (with an error type and maybe an exception), warning,
 * or still working (an operation that goes on in the background). Observers are told of every
 * change, so a status can also report progress.
 */
public class Status extends Observable
{
	/**
	 * Kind of failure.
	 */
	public static final class ErrorType
	{
		private final String name_;

		private ErrorType(String name)
		{
			name_ = name;
		}

		@Override
		public String toString()
		{
			return name_;
		}
	}

	/**
	 * Kind of warning.
	 */
	public static final class WarningType
	{
		private final String name_;

		private WarningType(String name)
		{
			name_ = name;
		}

		@Override
		public String toString()
		{
			return name_;
		}
	}

	public static final ErrorType GENERIC_ERROR = new ErrorType("GENERIC_ERROR");
	public static final ErrorType EXCEPTION = new ErrorType("EXCEPTION");
	public static final ErrorType INTERRUPTED_OPERATION = new ErrorType("INTERRUPTED_OPERATION");
	public static final ErrorType IO_ERROR = new ErrorType("IO_ERROR");
	public static final ErrorType CONFIGURATION_ERROR = new ErrorType("CONFIGURATION_ERROR");
	public static final ErrorType RESOURCE_NOT_FOUND = new ErrorType("RESOURCE_NOT_FOUND");
	public static final ErrorType EMPTY_SELECTION = new ErrorType("EMPTY_SELECTION");

	public static final WarningType GENERIC_WARNING = new WarningType("GENERIC_WARNING");

	public static final Status DEFAULT_SUCCESS = new Status(true, "Success");
	public static final Status DEFAULT_FAILURE = fromError("Failure");

	private boolean success_;
	private boolean working_;
	private String shortMsg_;
	private String detailedHTMLMsg_;
	private ErrorType errorType_;
	private WarningType warningType_;
	private Throwable exception_;
	private int progress_;

	/**
	 * A successful status without message.
	 */
	public Status()
	{
		this(true, "");
	}

	private Status(boolean success, String shortMsg)
	{
		success_ = success;
		shortMsg_ = shortMsg;
	}

	public static Status fromSuccess()
	{
		return new Status(true, "Success");
	}

	public static Status fromError(String msg)
	{
		Status st = new Status(false, msg);
		st.errorType_ = GENERIC_ERROR;
		return st;
	}

	public static Status fromErrorType(String msg, ErrorType type)
	{
		Status st = new Status(false, msg);
		st.errorType_ = type;
		return st;
	}

	/**
	 * A failure whose message is the exception's message (or its class name when it has none).
	 */
	public static Status fromException(Throwable e)
	{
		String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
		Status st = new Status(false, msg);
		st.errorType_ = EXCEPTION;
		st.exception_ = e;
		return st;
	}

	/**
	 * A success that carries a warning.
	 */
	public static Status fromWarning(String msg)
	{
		Status st = new Status(true, msg);
		st.warningType_ = GENERIC_WARNING;
		return st;
	}

	public static Status fromCondition(boolean condition)
	{
		return condition ? fromSuccess() : fromError("Failure");
	}

	/**
	 * Neither succeeded nor failed yet: the operation goes on in the background.
	 */
	public static Status fromWorking()
	{
		Status st = new Status(false, "Working");
		st.working_ = true;
		return st;
	}

	public boolean isOK()
	{
		return success_ && !working_;
	}

	public boolean hasFailed()
	{
		return !success_ && !working_;
	}

	public void setSuccess(boolean success)
	{
		success_ = success;
		working_ = false;
		if (success)
		{
			errorType_ = null;
		}
		else if (errorType_ == null)
		{
			errorType_ = GENERIC_ERROR;
		}
		changed();
	}

	public String getShortMsg()
	{
		return shortMsg_;
	}

	public void setShortMsg(String msg)
	{
		shortMsg_ = msg;
		changed();
	}

	/**
	 * Null unless set.
	 */
	public String getDetailedHTMLMsg()
	{
		return detailedHTMLMsg_;
	}

	public void setDetailedHTMLMsg(String msg)
	{
		detailedHTMLMsg_ = msg;
		changed();
	}

	/**
	 * Null for a status that did not fail.
	 */
	public ErrorType getErrorType()
	{
		return errorType_;
	}

	/**
	 * Marks the status as failed with this type.
	 */
	public void setErrorType(ErrorType type)
	{
		errorType_ = type;
		if (type != null)
		{
			success_ = false;
			working_ = false;
		}
		changed();
	}

	/**
	 * Null for a status without warning.
	 */
	public WarningType getWarningType()
	{
		return warningType_;
	}

	public void setWarningType(WarningType type)
	{
		warningType_ = type;
		changed();
	}

	public Throwable getException()
	{
		return exception_;
	}

	/**
	 * Attaches the exception and returns this status.
	 */
	public Status withException(Throwable e)
	{
		exception_ = e;
		changed();
		return this;
	}

	public int getProgress()
	{
		return progress_;
	}

	/**
	 * Progress report: a message and a percentage.
	 */
	public void setProgress(String msg, int percent)
	{
		shortMsg_ = msg;
		progress_ = percent;
		changed();
	}

	private void changed()
	{
		setChanged();
		notifyObservers();
	}

	@Override
	public String toString()
	{
		String state = working_ ? "WORKING" : (success_ ? "OK" : "FAILED" + (errorType_ != null ? "(" + errorType_ + ")" : ""));
		return state + (shortMsg_ != null && shortMsg_.length() > 0 ? ": " + shortMsg_ : "");
	}
}
