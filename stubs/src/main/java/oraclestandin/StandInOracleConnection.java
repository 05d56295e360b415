/*
 * Stand-in for the Oracle driver's own connection (oracle.jdbc.OracleConnection), which the
 * Oracle server would hand out: the view that a stand-in connection gives on
 * unwrap(OracleConnection.class), over the same embedded H2 connection.
 * It serves what the Oracle driver's array classes ask of it when code builds an Oracle array
 * to bind as one TABLE(?) parameter (ArrayDescriptor.createDescriptor, new ARRAY(...)):
 * the collection types the schema would declare (DATETABLETYPE = TABLE OF DATE) come from
 * here, as there is no Oracle data dictionary to read them from.
 * Every java.sql.Connection member goes to the stand-in connection; other Oracle-only members
 * throw SQLException where they declare it, else UnsupportedOperationException.
 */
package oraclestandin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.oracore.OracleType;
import oracle.jdbc.oracore.OracleTypeCOLLECTION;
import oracle.jdbc.oracore.OracleTypeDATE;
import oracle.sql.ArrayDescriptor;
import oracle.sql.SQLName;

final class StandInOracleConnection implements InvocationHandler {

	/** Element type of each collection type the schema declares, by type name. */
	private static final Map<String, Supplier<OracleType>> COLLECTION_TYPES = new HashMap<>();

	static {
		// Only DATETABLETYPE is known in this stub, where the real driver would describe any
		// collection type from the server's data dictionary.
		COLLECTION_TYPES.put("DATETABLETYPE", OracleTypeDATE::new);
	}

	private final Connection target;

	/** Descriptors built on this connection, by full name (the driver's descriptor cache). */
	private final Map<String, Object> descriptors = new HashMap<>();

	private oracle.jdbc.internal.OracleConnection self;

	private StandInOracleConnection(Connection target) {
		this.target = target;
	}

	/** True when a caller asking for this interface is answered with the Oracle view. */
	static boolean serves(Class<?> iface) {
		return iface != null && iface.isAssignableFrom(oracle.jdbc.internal.OracleConnection.class)
				&& !iface.isAssignableFrom(Connection.class);
	}

	/** The Oracle view of one stand-in connection. */
	static OracleConnection of(Connection target) {
		StandInOracleConnection handler = new StandInOracleConnection(target);
		handler.self = (oracle.jdbc.internal.OracleConnection) Proxy.newProxyInstance(
				StandInOracleConnection.class.getClassLoader(),
				new Class<?>[] { oracle.jdbc.internal.OracleConnection.class }, handler);
		return handler.self;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		switch (name) {
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "StandInOracleConnection[" + target + "]";
		case "physicalConnectionWithin":
			return self;
		case "getDefaultSchemaNameForNamedTypes":
			return target.getSchema();
		case "getUserName":
			return target.getMetaData().getUserName();
		case "isDescriptorSharable":
			return true;
		case "getDescriptor":
			// On a cache miss this builds the descriptor itself, where the real driver's
			// getDescriptor only looks in its descriptor cache.
			return descriptor((String) args[0]);
		case "putDescriptor":
			descriptors.put((String) args[0], args[1]);
			return null;
		case "removeDescriptor":
			descriptors.remove((String) args[0]);
			return null;
		case "removeAllDescriptor":
			descriptors.clear();
			return null;
		case "isWrapperFor":
			return serves((Class<?>) args[0]) || target.isWrapperFor((Class<?>) args[0]);
		case "unwrap":
			return serves((Class<?>) args[0]) ? self : target.unwrap((Class<?>) args[0]);
		default:
			break;
		}
		Method jdbc = jdbcMember(method);
		if (jdbc != null) {
			try {
				return jdbc.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		String refusal = "OracleConnection." + name + " is not served by the H2 stand-in";
		for (Class<?> thrown : method.getExceptionTypes()) {
			if (thrown.isAssignableFrom(SQLException.class)) {
				throw new SQLException(refusal);
			}
		}
		throw new UnsupportedOperationException(refusal);
	}

	/** The java.sql.Connection member that the Oracle interfaces redeclare, or null. */
	private static Method jdbcMember(Method method) {
		try {
			return Connection.class.getMethod(method.getName(), method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** The array descriptor of a declared collection type, built once per connection. */
	private Object descriptor(String fullName) throws SQLException {
		Object known = descriptors.get(fullName);
		if (known != null) {
			return known;
		}
		String typeName = fullName.substring(fullName.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
		Supplier<OracleType> element = COLLECTION_TYPES.get(typeName);
		if (element == null) {
			// Not declared here: the driver goes on to the dictionary, which the stand-in refuses.
			return null;
		}
		SQLName sqlName = new SQLName(fullName, self);
		ArrayDescriptor desc = new ArrayDescriptor(sqlName, new DeclaredTable(fullName, element.get(), self), self);
		descriptors.put(fullName, desc);
		return desc;
	}

	/** A TABLE OF element type known without the data dictionary. */
	private static final class DeclaredTable extends OracleTypeCOLLECTION {

		private static final long serialVersionUID = 1L;

		private final byte[] toid;

		DeclaredTable(String fullName, OracleType elementType, oracle.jdbc.internal.OracleConnection conn)
				throws SQLException {
			super(fullName, conn);
			// The TOID is derived from the type name, so it is the same for one name, rather than
			// assigned by the server.
			UUID id = UUID.nameUUIDFromBytes(fullName.getBytes(StandardCharsets.UTF_8));
			toid = new byte[16];
			for (int i = 0; i < 8; i++) {
				toid[i] = (byte) (id.getMostSignificantBits() >>> (56 - 8 * i));
				toid[8 + i] = (byte) (id.getLeastSignificantBits() >>> (56 - 8 * i));
			}
			// The driver keeps these two package-private; it fills them from the dictionary.
			set("elementType", elementType);
			set("userCode", ArrayDescriptor.TYPE_NESTED_TABLE);
		}

		private void set(String field, Object value) throws SQLException {
			try {
				Field f = OracleTypeCOLLECTION.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(this, value);
			} catch (ReflectiveOperationException e) {
				throw new SQLException("Cannot declare collection type " + getName(), e);
			}
		}

		private String getName() {
			try {
				return getFullName();
			} catch (SQLException e) {
				return "?";
			}
		}

		@Override
		public byte[] getTOID() {
			return toid.clone();
		}

		@Override
		public byte[] initMetadata(oracle.jdbc.internal.OracleConnection conn) {
			// Nothing to read: the type is declared above.
			return null;
		}
	}
}
