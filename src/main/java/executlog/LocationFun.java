package executlog;

/**
 * Where a log line leads: the function code and the query conditions (comma separated) the
 * function is opened with.
 */
public class LocationFun {

	private String funCode;

	private String cons;

	/**
	 * There are no setters, so build a new one to point somewhere else.
	 */
	public LocationFun(String funCode, String cons) {
		this.funCode = funCode;
		this.cons = cons;
	}

	public String getFunCode() {
		return funCode;
	}

	public String getCons() {
		return cons;
	}
}
