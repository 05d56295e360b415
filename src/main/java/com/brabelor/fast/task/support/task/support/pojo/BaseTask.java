package com.brabelor.fast.task.support.task.support.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.util.YssFun;

/**
 * Base of the automatic tasks: holds the task's parameters (ports, items, date, identifier,
 * relation id), the records its runs produce, and runs per-port jobs on worker threads.
 * <p>
 * setParamer takes the parameters by name: {@link #PARA_PORT}, {@link #PARA_ITEM}, {@link #PARA_DATE}
 * (first value, yyyy-MM-dd), {@link #PARA_IDF}, {@link #PARA_RELA}.
 */
public abstract class BaseTask implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PARA_PORT = "C_PORT_CODE";
	public static final String PARA_ITEM = "C_ITEM_CODE";
	public static final String PARA_DATE = "D_DATE";
	public static final String PARA_IDF = "C_IDF_CODE";
	public static final String PARA_RELA = "C_RELA_ID";

	/** 组合 */
	protected List<String> ports = new ArrayList<String>();

	/** 业务项 */
	protected List<String> items = new ArrayList<String>();

	/** 业务日期 */
	protected Date dDate;

	/** 标识 */
	protected String idfCode = "";

	/** 关联ID */
	protected String funRelaId = "";

	/** 执行日志 */
	protected List<BEN_RECORD> listRecord = Collections.synchronizedList(new ArrayList<BEN_RECORD>());

	private transient ExecutorService executor;

	private transient List<Future<List<BEN_RECORD>>> futures = new ArrayList<Future<List<BEN_RECORD>>>();

	public void setParamer(Map<String, List<String>> paramer) {
		// valuesOf copies each list, so later changes to the caller's map do not reach the task. A
		// missing name gives an empty list.
		ports = valuesOf(paramer, PARA_PORT);
		items = valuesOf(paramer, PARA_ITEM);
		List<String> dates = valuesOf(paramer, PARA_DATE);
		try {
			// Only the first date is used, and no date leaves dDate null. An unparsable date fails
			// at once as a runtime exception.
			dDate = dates.isEmpty() ? null : YssFun.toDate(dates.get(0));
		} catch (YssException e) {
			throw new YssRuntimeException("任务日期" + dates.get(0) + "无效", e);
		}
		List<String> idf = valuesOf(paramer, PARA_IDF);
		// Only the first identifier and relation id are kept. A missing one becomes "", never
		// null.
		idfCode = idf.isEmpty() ? "" : idf.get(0);
		List<String> rela = valuesOf(paramer, PARA_RELA);
		funRelaId = rela.isEmpty() ? "" : rela.get(0);
	}

	private static List<String> valuesOf(Map<String, List<String>> paramer, String name) {
		List<String> values = paramer.get(name);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}

	/** 异步执行：由工作线程调用，返回本次执行的日志 */
	public List<BEN_RECORD> executeInThread(Object hmData) throws Exception {
		// The default runs nothing and returns no records. Subclasses that call addToThread
		// override it.
		return new ArrayList<BEN_RECORD>();
	}

	/** 把一次执行放到工作线程上，日志并入listRecord */
	protected synchronized void addToThread(final HashMap<String, Object> hmData) {
		// The pool is created lazily with one thread per processor, at least one. It is also
		// created again after getListRecord has shut the previous one down.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()));
		}
		// futures is transient, so it is null after deserialization and is rebuilt here.
		if (futures == null) {
			futures = new ArrayList<Future<List<BEN_RECORD>>>();
		}
		futures.add(executor.submit(() -> {
			List<BEN_RECORD> records = executeInThread(hmData);
			// Workers add to listRecord concurrently, which is why it is a synchronized list.
			listRecord.addAll(records);
			return records;
		}));
	}

	/**
	 * Waits for the jobs handed to addToThread and returns every record of the task; the first
	 * failure of a job is rethrown after all jobs ended.
	 */
	public List<BEN_RECORD> getListRecord() throws Exception {
		Exception first = null;
		List<Future<List<BEN_RECORD>>> running;
		synchronized (this) {
			// The pending jobs are copied and replaced under the lock, so jobs added while this
			// call waits are left for the next call.
			running = futures == null ? new ArrayList<Future<List<BEN_RECORD>>>() : new ArrayList<Future<List<BEN_RECORD>>>(futures);
			futures = new ArrayList<Future<List<BEN_RECORD>>>();
		}
		for (Future<List<BEN_RECORD>> f : running) {
			try {
				// A failed job surfaces as an ExecutionException with the job's error as its
				// cause. That wrapper is what gets rethrown.
				f.get();
			} catch (Exception e) {
				if (first == null) {
					first = e;
				}
			}
		}
		synchronized (this) {
			if (executor != null) {
				// shutdown lets jobs already submitted finish. The next addToThread builds a new
				// pool.
				executor.shutdown();
				executor = null;
			}
		}
		if (first != null) {
			throw first;
		}
		// listRecord is never cleared, so a later call returns the earlier records again along
		// with the new ones.
		return new ArrayList<BEN_RECORD>(listRecord);
	}

	@SuppressWarnings("unchecked")
	protected HashMap<String, Object> mapClone(HashMap<String, Object> hmData) {
		// The copy is shallow: both maps share the same value objects.
		return (HashMap<String, Object>) hmData.clone();
	}

	/** 逗号连接 */
	protected String listToString(List<String> list) {
		// An empty list gives "".
		StringBuilder buf = new StringBuilder();
		for (String s : list) {
			if (buf.length() > 0) {
				buf.append(',');
			}
			buf.append(s);
		}
		return buf.toString();
	}
}
