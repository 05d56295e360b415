package validate;

/**
 * Running registration of the accounting (估值核算) runs.
 */
public class AOBusinessValidate extends BusinessValidate {

	private static final AOBusinessValidate INSTANCE = new AOBusinessValidate();

	private AOBusinessValidate() {
		// "AO" is stored in C_BIZ_TYPE, so AO and STATS runs never block each other.
		super("AO");
	}

	public static AOBusinessValidate getInstance() {
		return INSTANCE;
	}
}
