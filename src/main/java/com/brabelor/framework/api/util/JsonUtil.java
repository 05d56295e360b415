/*
 * Routes every conversion through one shared ObjectMapper, configured in the static block before
 * any method can run. Each method catches Jackson's processing failure and rethrows it with the
 * cause attached. Lists and maps are read with a type built by the mapper's type factory. That way
 * elements come back as the requested class and not as generic maps.
 */
package com.brabelor.framework.api.util;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON 与对象的互转。pojo 按其 getter/setter 的属性名（如 getC_PORT_CODE 对应 c_PORT_CODE）；
 * 日期写作 yyyy-MM-dd HH:mm:ss，读时也接受 yyyy-MM-dd 与毫秒数；JSON 中多出的属性忽略。
 * 格式不符时抛出 IllegalArgumentException。
 */
public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// An object with no serializable properties is written as {} instead of raising an error.
		MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
			private static final long serialVersionUID = 1L;

			@Override
			public java.util.Date parse(String source, java.text.ParsePosition pos) {
				java.util.Date date = super.parse(source, pos);
				// A failed full parse leaves pos's index where it started but sets its error
				// index. Clearing that error lets the date-only pattern retry from the same spot,
				// so a yyyy-MM-dd value reads as midnight of that day.
				if (date == null) {
					pos.setErrorIndex(-1);
					date = new SimpleDateFormat("yyyy-MM-dd").parse(source, pos);
				}
				return date;
			}
		});
	}

	private JsonUtil() {
	}

	/**
	 * 对象转 JSON 串
	 */
	public static String toString(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("对象转JSON出错：" + e.getMessage(), e);
		}
	}

	/**
	 * JSON 串转对象
	 */
	public static <T> T toBean(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("JSON转对象出错：" + e.getMessage(), e);
		}
	}

	/**
	 * JSON 数组串转列表
	 */
	public static <T> List<T> toList(String json, Class<T> clazz) {
		try {
			// The collection type carries the element class at run time, so each array element is
			// bound to clazz rather than to a LinkedHashMap.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("JSON转列表出错：" + e.getMessage(), e);
		}
	}

	/**
	 * JSON 对象串转 Map，键为字符串，值为 valueClass
	 */
	public static <V> Map<String, V> toMap(String json, Class<V> valueClass) {
		// Keys are read as String, the form that JSON object names already have.
		return toMap(json, String.class, valueClass);
	}

	/**
	 * JSON 对象串转 Map
	 */
	public static <K, V> Map<K, V> toMap(String json, Class<K> keyClass, Class<V> valueClass) {
		try {
			// For a key class other than String, Jackson builds each key from the property name
			// with its key deserializers.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("JSON转Map出错：" + e.getMessage(), e);
		}
	}
}
