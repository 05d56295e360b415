package com.brabelor.framework.boot;

import com.brabelor.fast.task.support.task.support.pojo.BaseTask;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.task.api.I_Task;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs one automatic task as the task engine would: setParamer, buildParams, execute, getListRecord
 * and destrory, in that order, and prints the records of the run.
 * <p>
 * Arguments: the task's class, then its parameters as NAME=value1,value2 with the names BaseTask reads
 * (C_PORT_CODE, C_ITEM_CODE, D_DATE, C_IDF_CODE, C_RELA_ID), e.g.
 * {@code com.brabelor.uco.task.TaskAct C_PORT_CODE=P001,P002 D_DATE=2024-01-02}.
 */
public class TaskRunner {

	public static void main(String[] args) throws Exception {
		// Without a task class the program exits with code 2.
		if (args.length == 0) {
			System.err.println("usage: TaskRunner <task class> [NAME=value1,value2 ...]");
			System.exit(2);
		}
		// Argument order is kept. A repeated name keeps its last values, and "NAME=" gives an
		// empty list rather than one empty string.
		Map<String, List<String>> paramer = new LinkedHashMap<String, List<String>>();
		for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
			int eq = arg.indexOf('=');
			String values = arg.substring(eq + 1);
			paramer.put(arg.substring(0, eq), values.isEmpty() ? new ArrayList<String>()
					: new ArrayList<String>(Arrays.asList(values.split(","))));
		}
		// Init runs first, so the schema and pool exist before the task runs.
		Application.init();
		for (BEN_RECORD record : run(args[0], paramer)) {
			System.out.println(format(record));
		}
		// exit ends the JVM even if the task left threads running.
		System.exit(0);
	}

	/**
	 * Runs the task named by its class on the parameters and answers its records.
	 */
	public static List<BEN_RECORD> run(String taskClass, Map<String, List<String>> paramer) throws Exception {
		// The class needs a no-argument constructor, and the cast below requires that it extends
		// BaseTask.
		I_Task task = (I_Task) Class.forName(taskClass).getDeclaredConstructor().newInstance();
		try {
			task.setParamer(paramer);
			// Each run gets a new random id.
			HashMap<String, Object> hmData = task.buildParams(UUID.randomUUID().toString());
			task.execute(hmData);
			return ((BaseTask) task).getListRecord();
		} finally {
			// destrory runs even when execute throws.
			task.destrory();
		}
	}

	private static String format(BEN_RECORD record) {
		// A missing trade date prints as an empty column.
		return record.getC_Port_Code() + "\t" + record.getC_Item_Code() + "\t" + record.getC_Item_Name() + "\t"
				+ (record.getD_Trade() == null ? "" : YssFun.formatDate(record.getD_Trade())) + "\t"
				+ record.getC_Result() + "\t" + record.getC_Mes_Text();
	}
}
