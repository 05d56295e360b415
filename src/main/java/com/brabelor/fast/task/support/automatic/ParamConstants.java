package com.brabelor.fast.task.support.automatic;

/**
 * Keys of the parameters that the automatic process hands to a task it runs: the process, its
 * instance and the task instance (each a list whose first value is used).
 */
public enum ParamConstants {
	/**
	 * Reordering changes ordinal() and renaming changes name() of these keys.
	 */
	ProcessCode, ProcessInstanceId, TaskInstanceId;
}
