package executlog;

/**
 * Function specific messages: E... are errors, W... warnings. The meaning of a code belongs to the
 * function named by InfoPlaceHolder.setFunCodeId; LogInfoBuilder.buildSelfInfo puts the function,
 * the code and the values of the placeholder into the reason.
 */
public enum SelfInfoType {

	E001, E002, E003, E004, E005, E006, E007, E008, E009, E010,
	E011, E012, E013, E014, E015, E016, E017, E019,
	W001, W002, W003, W004;

	InfoLevel getLevel() {
		// Only the first letter decides: a new code starting with W is a warning, and any other
		// letter makes an error.
		return name().startsWith("W") ? InfoLevel.WARN : InfoLevel.ERROR;
	}
}
