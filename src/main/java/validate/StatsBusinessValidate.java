package validate;

/**
 * Running registration of the statistics (统计分析) runs.
 */
public class StatsBusinessValidate extends BusinessValidate {

	private static final StatsBusinessValidate INSTANCE = new StatsBusinessValidate();

	private StatsBusinessValidate() {
		// "STATS" goes into C_BIZ_TYPE, kept apart from the AO registrations.
		super("STATS");
	}

	public static StatsBusinessValidate getInstance() {
		return INSTANCE;
	}
}
