package executlog;

/**
 * Level of a log message; its label starts the reason text.
 */
enum InfoLevel {

	/**
	 * The label goes between 【】 at the start of the reason, e.g. 【错误】.
	 */
	ERROR("错误"),
	WARN("警告");

	private final String label;

	private InfoLevel(String label) {
		this.label = label;
	}

	String getLabel() {
		return label;
	}
}
