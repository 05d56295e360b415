package com.brabelor.framework.boot;

import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.msg.TopicSubscriber;
import com.brabelor.message.OrderMsgListener;
import com.brabelor.framework.service.ServiceRegistry;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The start of the program: reads the settings, opens the pool, makes the schema, and serves the
 * program's services over HTTP.
 * <p>
 * POST /&lt;service interface full name&gt;/&lt;method&gt; with a JSON array of the arguments answers the
 * result as JSON; a failure answers HTTP 500 with {"error": message}. An object argument may name its
 * pojo class with "@class" (full or simple name), e.g. for the BasePojo lists of insert/updateById.
 * The header X-User-Code (and X-Post-Code) names the user the call works for (else the system user).
 */
public class Application {

	private static final Logger logger = LogManager.getLogger(Application.class);

	private static final String SCHEMA_DIR = "schema/";
	/** POST /topic/&lt;主题名&gt;：请求体作为消息发布到该主题 */
	private static final String TOPIC_PATH = "/topic/";
	/**
	 * Only these keys can be overridden by a System property of the same name. A key read
	 * elsewhere from the settings stays file-only unless it is added here.
	 */
	private static final String[] SETTING_KEYS = { "jdbc.driver", "jdbc.url", "jdbc.user", "jdbc.password", "http.port", "kettle.jobs" };
	/** 已存在的表/序列/视图（H2错误码），重复建表时跳过 */
	private static final int[] EXISTS_CODES = { 42101, 90035, 90038 };
	/** 改动数据的方法名前缀：调用成功后刷新服务所标注的缓存 */
	private static final String[] WRITE_PREFIXES = { "insert", "update", "delete", "audit", "unAudit", "save" };

	/**
	 * Unknown JSON properties are ignored instead of failing the call, and a result bean with no
	 * properties is written as {} instead of raising.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	private static Properties settings = null;
	/**
	 * This is set only after the schema ran. A failed init leaves it false, so a later call runs
	 * the whole schema again.
	 */
	private static boolean initialized = false;

	/**
	 * Reads the settings, opens the pool and runs every schema/*.sql resource in name order, once per JVM.
	 */
	public static synchronized void init() {
		if (initialized) {
			return;
		}
		settings = loadSettings();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			List<String[]> failed = new ArrayList<String[]>();
			for (String resource : schemaResources()) {
				runScript(conn, resource, failed);
			}
			// Failed statements get another pass only after every file ran, since a statement may
			// need a table made by a file later in name order.
			runFailed(conn, failed);
		} catch (Exception ex) {
			throw new IllegalStateException("初始化数据库失败：" + ex.getMessage(), ex);
		} finally {
			pool.releaseConnection(conn);
		}
		initialized = true;
	}

	public static void main(String[] args) throws IOException {
		init();
		// The port defaults to 8080. A value that is not a number fails the start with
		// NumberFormatException.
		int port = Integer.parseInt(settings.getProperty("http.port", "8080").trim());
		HttpServer server = serve(port);
		logger.info("服务已启动：http://localhost:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Opens the HTTP server on the port (0: any free port).
	 */
	public static HttpServer serve(int port) throws IOException {
		// 订阅消息中心主题：银行结算通知写入业务表
		OrderMsgListener.newInstance();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", Application::handle);
		// At most eight calls are served at once; further requests wait for a free thread.
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		return server;
	}

	/**
	 * The settings: application.properties, each key overridden by the System property of the same name.
	 */
	public static synchronized Properties getSettings() {
		// This loads lazily when init has not run; init later replaces it with a fresh load.
		if (settings == null) {
			settings = loadSettings();
		}
		return settings;
	}

	private static Properties loadSettings() {
		Properties props = new Properties();
		try (InputStream in = Application.class.getResourceAsStream("/application.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException ex) {
			throw new IllegalStateException("读取 application.properties 失败", ex);
		}
		for (String key : SETTING_KEYS) {
			String value = System.getProperty(key);
			if (value != null) {
				props.setProperty(key, value);
			}
		}
		return props;
	}

	/**
	 * Names of the schema/*.sql resources, in name order.
	 */
	private static List<String> schemaResources() throws Exception {
		// The TreeSet keeps names sorted and drops a name found under several class path roots, so
		// each file runs once.
		TreeSet<String> names = new TreeSet<String>();
		Enumeration<URL> dirs = Application.class.getClassLoader().getResources(SCHEMA_DIR);
		while (dirs.hasMoreElements()) {
			URL url = dirs.nextElement();
			if ("file".equals(url.getProtocol())) {
				File[] files = new File(url.toURI()).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.getName().endsWith(".sql")) {
							names.add(SCHEMA_DIR + f.getName());
						}
					}
				}
			} else if ("jar".equals(url.getProtocol())) {
				String path = url.getPath();
				// A jar URL path reads like "file:/app/x.jar!/schema/". The part between "file:"
				// and "!/" is the jar file, and it is URL-decoded so "%20" becomes a space.
				String jar = URLDecoder.decode(path.substring("file:".length(), path.indexOf("!/")), StandardCharsets.UTF_8.name());
				try (JarFile jf = new JarFile(jar)) {
					Enumeration<JarEntry> entries = jf.entries();
					while (entries.hasMoreElements()) {
						String n = entries.nextElement().getName();
						// Only entries directly under schema/ are kept: "schema/a.sql" is run,
						// "schema/old/b.sql" is not.
						if (n.startsWith(SCHEMA_DIR) && n.endsWith(".sql") && n.indexOf('/', SCHEMA_DIR.length()) < 0) {
							names.add(n);
						}
					}
				}
			}
		}
		return new ArrayList<String>(names);
	}

	/**
	 * Runs the statements of one schema file (each ends with ';' at the end of a line); a statement
	 * that fails (but for "already exists") is kept in failed as {resource, sql}, to be run again once
	 * the other files ran (a statement may need a table of a file later in name order). A line holding
	 * $$ opens or closes a quoted function body.
	 */
	private static void runScript(Connection conn, String resource, List<String[]> failed) throws IOException, SQLException {
		String text;
		try (InputStream in = Application.class.getClassLoader().getResourceAsStream(resource)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		StringBuilder stmt = new StringBuilder();
		boolean quoted = false;
		try (Statement st = conn.createStatement()) {
			for (String line : text.split("\r?\n")) {
				String trimmed = line.trim();
				// Blank and "--" lines are skipped only between statements; inside a statement
				// they are kept as written.
				if (stmt.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--"))) {
					continue;
				}
				stmt.append(line).append('\n');
				// Split with limit -1 keeps empty trailing pieces, so pieces minus one is the
				// count of "$$". "a $$ b" gives 2 pieces, so 1 marker. An odd count flips quoted,
				// so a ';' inside a function body does not end the statement.
				if ((line.split("\\$\\$", -1).length - 1) % 2 == 1) {
					quoted = !quoted;
				}
				// A statement ends only at a line ending in ';' outside a quoted body; a ';' in
				// the middle of a line does not split it.
				if (!quoted && trimmed.endsWith(";")) {
					String sql = stmt.toString().trim();
					// The final ';' is dropped before execute.
					sql = sql.substring(0, sql.length() - 1);
					stmt.setLength(0);
					try {
						st.execute(sql);
					} catch (SQLException ex) {
						// "Already exists" errors are dropped, so the schema can run again on a
						// database that has it.
						if (!alreadyExists(ex)) {
							failed.add(new String[] { resource, sql });
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the failed statements again while any of them goes through; one that never does fails the start.
	 */
	private static void runFailed(Connection conn, List<String[]> failed) throws SQLException {
		try (Statement st = conn.createStatement()) {
			// Each round retries what is left. For example, 3 left and 1 passes leaves 2; a round
			// where none pass ends the start.
			while (!failed.isEmpty()) {
				List<String[]> again = new ArrayList<String[]>();
				SQLException last = null;
				String lastResource = null;
				for (String[] f : failed) {
					try {
						st.execute(f[1]);
					} catch (SQLException ex) {
						if (!alreadyExists(ex)) {
							again.add(f);
							last = ex;
							lastResource = f[0];
						}
					}
				}
				if (again.size() == failed.size()) {
					// last is never null here, because an equal non-zero size means at least one
					// statement failed this round.
					throw new SQLException(lastResource + ": " + last.getMessage(), last.getSQLState(), last.getErrorCode(), last);
				}
				failed = again;
			}
		}
	}

	private static boolean alreadyExists(SQLException ex) {
		for (int code : EXISTS_CODES) {
			if (ex.getErrorCode() == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One call: POST /iface/method, body a JSON array of arguments.
	 */
	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Object body;
		// Pool threads are reused, so the caller's log info is put back in finally; otherwise one
		// request's user would carry over to the next request on that thread.
		LoggingInfo previous = AppContext.getInstance().getLogInfo();
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				throw new IllegalArgumentException("只接受 POST /<服务接口全名>/<方法名>");
			}
			String path = exchange.getRequestURI().getPath();
			// The last '/' splits the path: "/com.x.IFoo/list" gives interface "com.x.IFoo" and
			// method "list".
			int slash = path.lastIndexOf('/');
			// Rejects "/", "/m" and "//m", where the interface part would be empty.
			if (slash <= 1) {
				throw new IllegalArgumentException("路径应为 /<服务接口全名>/<方法名>：" + path);
			}
			String ifaceName = path.substring(1, slash);
			String methodName = path.substring(slash + 1);
			String user = exchange.getRequestHeaders().getFirst("X-User-Code");
			AppContext.getInstance().setLogInfo(new LoggingInfo(user != null ? user : AppContext.SYSTEM_USER,
					exchange.getRequestHeaders().getFirst("X-Post-Code")));
			byte[] in;
			try (InputStream is = exchange.getRequestBody()) {
				in = is.readAllBytes();
			}
			// "/topic/ORDERS" publishes the raw body to topic "ORDERS". The body is not parsed as
			// JSON here.
			if (path.startsWith(TOPIC_PATH)) {
				// 发布到消息主题：请求体即消息
				TopicSubscriber.publish(path.substring(TOPIC_PATH.length()), new String(in, StandardCharsets.UTF_8));
				body = "Published";
			} else {
				// An empty body means a call with no arguments.
				JsonNode args = in.length == 0 ? MAPPER.createArrayNode() : MAPPER.readTree(in);
				if (!args.isArray()) {
					throw new IllegalArgumentException("请求体应为参数的 JSON 数组");
				}
				body = call(ifaceName, methodName, args);
			}
		} catch (Throwable ex) {
			Throwable cause = ex;
			// Method.invoke wraps the service's own exception; it is unwrapped so the reply names
			// that exception.
			while (cause instanceof InvocationTargetException && cause.getCause() != null) {
				cause = cause.getCause();
			}
			logger.log("调用失败：" + exchange.getRequestURI() + "：" + cause, cause);
			status = 500;
			Map<String, String> error = new LinkedHashMap<String, String>();
			// A null message falls back to toString, so "error" always holds text.
			error.put("error", cause.getMessage() == null ? cause.toString() : cause.getMessage());
			error.put("type", cause.getClass().getName());
			body = error;
		} finally {
			AppContext.getInstance().setLogInfo(previous);
		}
		byte[] out;
		try {
			// Serialization runs after the context is restored; a result that cannot become JSON
			// still gets a 500 JSON reply.
			out = MAPPER.writeValueAsBytes(body);
		} catch (Exception ex) {
			status = 500;
			out = MAPPER.writeValueAsBytes(Collections.singletonMap("error", "结果无法转为JSON：" + ex.getMessage()));
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		// HttpServer reads 0 as a chunked body. out is never empty, since even null writes as
		// "null".
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * Calls the method of the service that serves the interface with the JSON arguments.
	 */
	public static Object call(String ifaceName, String methodName, JsonNode args) throws Throwable {
		Class<?> iface = ServiceRegistry.findInterface(ifaceName);
		Object service = ServiceRegistry.getService(iface);
		StringBuilder mismatch = new StringBuilder();
		// Overloads with the same name and argument count are tried in getMethods order. The first
		// whose arguments all convert is called, and every conversion error is kept for the
		// message.
		for (Method m : iface.getMethods()) {
			if (!m.getName().equals(methodName) || m.getParameterCount() != args.size()) {
				continue;
			}
			Object[] values;
			try {
				values = new Object[args.size()];
				Type[] types = m.getGenericParameterTypes();
				for (int i = 0; i < values.length; i++) {
					values[i] = convert(args.get(i), types[i]);
				}
			} catch (Exception ex) {
				mismatch.append(mismatch.length() == 0 ? "" : "；").append(m.toGenericString()).append("：").append(ex.getMessage());
				continue;
			}
			// invoke sits outside the conversion try, so a failure inside the service is not taken
			// as a mismatch and goes to the caller.
			Object result = m.invoke(service, values);
			// The cache is refreshed only after the call returned normally.
			refreshCache(service, methodName);
			return result;
		}
		if (mismatch.length() > 0) {
			throw new IllegalArgumentException("参数与 " + ifaceName + "." + methodName + " 不符：" + mismatch);
		}
		throw new NoSuchMethodException(ifaceName + "." + methodName + "(" + args.size() + "个参数) 不存在");
	}

	private static Object convert(JsonNode node, Type type) throws Exception {
		if (node == null || node.isNull()) {
			return null;
		}
		// "@class" is removed from a copy, so the caller's tree is left as it was. The named class
		// must fit the declared parameter type.
		if (node.isObject() && node.has("@class")) {
			ObjectNode copy = ((ObjectNode) node).deepCopy();
			String name = copy.remove("@class").asText();
			Class<?> cls = pojoClass(name);
			if (!rawClass(type).isAssignableFrom(cls)) {
				throw new IllegalArgumentException("@class " + name + " 与参数类型 " + type.getTypeName() + " 不符");
			}
			return MAPPER.treeToValue(copy, cls);
		}
		Class<?> raw = rawClass(type);
		// Elements are converted one by one, so each element of a List<BasePojo> may name its own
		// "@class".
		if (node.isArray() && Collection.class.isAssignableFrom(raw) && type instanceof ParameterizedType) {
			Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (JsonNode e : node) {
				list.add(convert(e, element));
			}
			return list;
		}
		// A type variable or wildcard is read as the class of its first bound.
		if (type instanceof TypeVariable || type instanceof WildcardType) {
			return MAPPER.treeToValue(node, raw);
		}
		return MAPPER.readerFor(MAPPER.constructType(type)).readValue(node);
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof TypeVariable) {
			// An unbounded T has bound Object, so it reads as Object.
			return rawClass(((TypeVariable<?>) type).getBounds()[0]);
		}
		if (type instanceof WildcardType) {
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	private static Class<?> pojoClass(String name) throws ClassNotFoundException {
		// A name with a dot is taken as a full name. Otherwise the first program class whose name
		// ends in "." + name wins, even if others share the simple name.
		if (name.indexOf('.') > 0) {
			return Class.forName(name);
		}
		for (String cls : ServiceRegistry.programClasses()) {
			if (cls.endsWith("." + name)) {
				return Class.forName(cls);
			}
		}
		throw new ClassNotFoundException(name);
	}

	/**
	 * After a write through a service marked @DefaultCacheRefresh, its cache reloads what changed.
	 */
	private static void refreshCache(Object service, String methodName) {
		// The mark is read from the service's runtime class, not from the interface.
		DefaultCacheRefresh mark = service.getClass().getAnnotation(DefaultCacheRefresh.class);
		if (mark == null) {
			return;
		}
		// This is a prefix match: "updateById" and "saveAll" refresh, while "getList" does not.
		for (String prefix : WRITE_PREFIXES) {
			if (methodName.startsWith(prefix)) {
				BaseCache<?> cache = CacheManager.getInstance().getCache(mark.group());
				if (cache != null) {
					// The whole group refreshes with a new CacheRefreshInfo; nothing from the call
					// is passed to it.
					cache.update(new CacheRefreshInfo());
				}
				return;
			}
		}
	}
}
