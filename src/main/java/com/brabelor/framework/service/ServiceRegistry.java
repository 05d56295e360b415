package com.brabelor.framework.service;

import com.brabelor.framework.api.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The one service registry of the program. Every service factory (YssServiceFactory,
 * DataProcServiceFactroy, HttpServiceFactory and the platform's) resolves through here.
 * <p>
 * An interface pkg.service.IFoo is served by the class the program holds by the tree's convention:
 * pkg.service.impl.Foo (also impl/imp/iml, FooImpl, or beside the interface); where none is named so,
 * by the one concrete class of the program that implements the interface. One instance per interface.
 */
public final class ServiceRegistry {

	/**
	 * Used both as the resource path passed to getResources and as the prefix that jar entry names
	 * must start with.
	 */
	private static final String ROOT = "com/brabelor/";

	/**
	 * Top-level folders of a class folder that scanOwnPackages skips. com is among them, so
	 * com.brabelor is scanned only by the first scanDir.
	 */
	private static final Set<String> LIBRARY_ROOTS = new HashSet<String>(
			Arrays.asList("com", "org", "javax", "oracle", "oraclestandin", "META-INF", "schema"));
	/**
	 * Tried in this order. The empty entry stands for the interface's own package and comes last.
	 */
	private static final String[] IMPL_PACKAGES = { "impl", "imp", "iml", "" };

	private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();
	/**
	 * A lookup that throws is not stored by computeIfAbsent, so it is retried on the next call.
	 */
	private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new ConcurrentHashMap<Class<?>, Class<?>>();
	/**
	 * Built once on first use and never rescanned. It is volatile for the double-checked read in
	 * programClasses.
	 */
	private static volatile List<String> programClasses = null;

	private ServiceRegistry() {
	}

	/**
	 * The instance that serves the interface (created on first use).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> iface) {
		// Lock-free read for the common case where the instance already exists.
		Object svc = INSTANCES.get(iface);
		if (svc == null) {
			synchronized (INSTANCES) {
				// Re-read under the lock so two threads never create two instances of one
				// interface.
				svc = INSTANCES.get(iface);
				if (svc == null) {
					svc = newService(iface);
					INSTANCES.put(iface, svc);
				}
			}
		}
		return (T) svc;
	}

	/**
	 * A new instance of the implementation that serves the interface, for callers that keep state in
	 * the service for one run (the business services the tasks run on worker threads).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newService(Class<T> iface) {
		// For a class that is not an interface, findImplementation returns the class itself.
		Class<?> impl = IMPLEMENTATIONS.computeIfAbsent(iface, ServiceRegistry::findImplementation);
		try {
			// Needs a public no-argument constructor.
			return (T) impl.getDeclaredConstructor().newInstance();
		} catch (java.lang.reflect.InvocationTargetException ex) {
			// Reports the exception the constructor itself threw, not the reflective wrapper.
			throw new ServiceException("创建服务" + iface.getName() + "失败：" + ex.getCause(), ex.getCause());
		} catch (Exception ex) {
			throw new ServiceException("创建服务" + iface.getName() + "失败：" + ex, ex);
		}
	}

	/**
	 * The instance that serves the interface named by its full or simple name ("IPortDataService").
	 */
	public static Object getService(String name) {
		return getService(findInterface(name));
	}

	/**
	 * The interface class named by its full or simple name.
	 */
	public static Class<?> findInterface(String name) {
		ClassLoader loader = ServiceRegistry.class.getClassLoader();
		// A dot after the first character marks a full name. Otherwise the first interface in scan
		// order whose simple name matches wins.
		if (name.indexOf('.') > 0) {
			try {
				return Class.forName(name, false, loader);
			} catch (ClassNotFoundException ex) {
				throw new ServiceException("服务接口" + name + "不存在", ex);
			}
		}
		for (String cls : programClasses()) {
			if (cls.endsWith("." + name)) {
				Class<?> c = load(cls);
				if (c != null && c.isInterface()) {
					return c;
				}
			}
		}
		throw new ServiceException("服务接口" + name + "不存在");
	}

	/**
	 * The class of the program that serves the interface.
	 */
	public static Class<?> findImplementation(Class<?> iface) {
		if (!iface.isInterface()) {
			return iface;
		}
		String pkg = iface.getPackage() == null ? "" : iface.getPackage().getName();
		String simple = iface.getSimpleName();
		// Strips one leading I, so IPortDataService gives PortDataService.
		String base = simple.startsWith("I") ? simple.substring(1) : simple;
		// For each of impl, imp, iml and then the own package, tries Foo and then FooImpl. The
		// first public concrete implementation found wins.
		for (String sub : IMPL_PACKAGES) {
			String p = sub.isEmpty() ? pkg : pkg + "." + sub;
			for (String n : new String[] { base, base + "Impl" }) {
				Class<?> c = load(p + "." + n);
				if (isImplementation(iface, c)) {
					return c;
				}
			}
		}
		// Fallback: loads every program class, without initializing it, and tests it.
		List<Class<?>> found = new ArrayList<Class<?>>();
		for (String cls : programClasses()) {
			Class<?> c = load(cls);
			if (isImplementation(iface, c)) {
				found.add(c);
			}
		}
		if (found.isEmpty()) {
			throw new ServiceException("服务" + iface.getName() + "没有实现类");
		}
		for (Class<?> c : found) {
			if (c.getSimpleName().equals(base)) {
				return c;
			}
		}
		return found.get(0);
	}

	/**
	 * The program's class of the simple name; where several have it, the one whose package is nearest
	 * to the package of near.
	 */
	public static Class<?> findProgramClass(String simpleName, Class<?> near) {
		// A dotted name is loaded as it stands, giving null when it does not load.
		if (simpleName.indexOf('.') > 0) {
			return load(simpleName);
		}
		String nearPkg = near == null || near.getPackage() == null ? "" : near.getPackage().getName();
		Class<?> best = null;
		int bestLen = -1;
		for (String cls : programClasses()) {
			if (cls.endsWith("." + simpleName)) {
				String pkg = cls.substring(0, cls.length() - simpleName.length() - 1);
				int len = 0;
				// Length of the common prefix. For example, com.brabelor.mvc.pojo.sysinit against
				// com.brabelor.mvc.pojo gives 21.
				while (len < pkg.length() && len < nearPkg.length() && pkg.charAt(len) == nearPkg.charAt(len)) {
					len++;
				}
				// Strictly greater, so on a tie the class found first is kept.
				if (len > bestLen) {
					Class<?> c = load(cls);
					if (c != null) {
						best = c;
						bestLen = len;
					}
				}
			}
		}
		return best;
	}

	private static boolean isImplementation(Class<?> iface, Class<?> c) {
		// Only public concrete classes count, because newService constructs them by reflection.
		return c != null && iface.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())
				&& Modifier.isPublic(c.getModifiers());
	}

	private static Class<?> load(String name) {
		try {
			// With initialize false, no static initializer runs. Any Throwable, such as a linkage
			// error, makes the class count as absent.
			return Class.forName(name, false, ServiceRegistry.class.getClassLoader());
		} catch (Throwable ex) {
			return null;
		}
	}

	/**
	 * Names of the program's own top-level classes (com.brabelor.*) on the class path.
	 */
	public static List<String> programClasses() {
		List<String> list = programClasses;
		if (list == null) {
			synchronized (ServiceRegistry.class) {
				list = programClasses;
				if (list == null) {
					Set<String> names = new LinkedHashSet<String>();
					try {
						Enumeration<URL> roots = ServiceRegistry.class.getClassLoader().getResources(ROOT);
						while (roots.hasMoreElements()) {
							URL url = roots.nextElement();
							// A class folder URL ends in com/brabelor/, so its grandparent is the
							// folder root. URLs of other protocols add nothing.
							if ("file".equals(url.getProtocol())) {
								File dir = new File(url.toURI());
								scanDir(dir, "com.brabelor", names);
								scanOwnPackages(dir.getParentFile().getParentFile(), names);
							} else if ("jar".equals(url.getProtocol())) {
								String path = url.getPath();
								// For jar:file:/a/b.jar!/com/brabelor/, getPath gives
								// file:/a/b.jar!/com/brabelor/. The text between file: and !/ is
								// the jar path, which is URL-decoded. Only com/brabelor entries
								// are read from jars.
								String jar = path.substring("file:".length(), path.indexOf("!/"));
								scanJar(URLDecoder.decode(jar, StandardCharsets.UTF_8.name()), names);
							}
						}
					} catch (IOException | URISyntaxException ex) {
						throw new ServiceException("读取程序类失败", ex);
					}
					// The LinkedHashSet drops duplicates across class-path entries and keeps
					// first-seen order, which the first-match lookups rely on.
					list = new ArrayList<String>(names);
					programClasses = list;
				}
			}
		}
		return list;
	}

	/**
	 * The program's packages outside com.brabelor (dataservice, kmchk, dayfsupport, ...) in the same
	 * class folder; the libraries' own roots (com, org, javax, ...) are not the program's.
	 */
	private static void scanOwnPackages(File classesRoot, Set<String> names) {
		// listFiles gives null when the path is not a readable directory.
		File[] dirs = classesRoot == null ? null : classesRoot.listFiles(File::isDirectory);
		if (dirs == null) {
			return;
		}
		for (File d : dirs) {
			if (!LIBRARY_ROOTS.contains(d.getName())) {
				scanDir(d, d.getName(), names);
			}
		}
	}

	private static void scanDir(File dir, String pkg, Set<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName();
			// Names containing $ are nested or anonymous classes and are left out. The last 6
			// characters are ".class".
			if (f.isDirectory()) {
				scanDir(f, pkg + "." + n, names);
			} else if (n.endsWith(".class") && n.indexOf('$') < 0) {
				names.add(pkg + "." + n.substring(0, n.length() - 6));
			}
		}
	}

	private static void scanJar(String path, Set<String> names) throws IOException {
		try (JarFile jar = new JarFile(path)) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String n = entries.nextElement().getName();
				if (n.startsWith(ROOT) && n.endsWith(".class") && n.indexOf('$') < 0) {
					// a/b/C.class becomes a.b.C.
					names.add(n.substring(0, n.length() - 6).replace('/', '.'));
				}
			}
		}
	}
}
