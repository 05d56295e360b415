/*
 * Converts values returned by Jython algorithms into Java types, and classifies plain Java results
 * as integer or number. Python dictionaries become HashMaps keyed by the string form of each key,
 * with values converted to Double, String or nested maps. The public map methods return null
 * unless given a PyDictionary, then delegate to private converters. Each converter removes entries
 * with pop while copying, so the source dictionary is empty afterwards.
 */
package com.brabelor.algo.core;

import java.util.HashMap;

import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;

/**
 * Jython数据类型解析工具
 * 
 * 
 */
public class JythonTypeProcess {
	
	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyObject
	 *            Jython对象实例
	 * @return 组合估算参数
	 */
	public static HashMap<String, Double> toMapString_Double(Object pyObject) {
		return PyDictionary.class.isInstance(pyObject) ? toHashMap(pyObject)
				: null;
	}
	
	/**
	 * 判断是否为整形
	 * @param pyObject
	 * @return
	 */
	public static boolean isInteger(Object pyObject){
		// Only java.lang.Integer counts; a Long or a Double returns false, and executeAlgo then
		// falls through to isNumber.
		if(pyObject instanceof Integer){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyObject
	 *            Jython对象实例
	 * @return 组合估算参数
	 */
	public static HashMap<String, String> toMapString_String(Object pyObject) {
		return PyDictionary.class.isInstance(pyObject) ? toHashMapString_String(pyObject)
				: null;
	}

	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyObject
	 *            Jython对象实例
	 * @return 组合估算参数
	 */
	public static HashMap<String, HashMap<String, Object>> toMapString_Map(Object pyObject) {
		return PyDictionary.class.isInstance(pyObject) ? toHashMapString_Map(pyObject)
				: null;
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param pyObject
	 *            Jython对象实例
	 * @return 是否是数字
	 */
	public static boolean isNumber(Object pyObject) {
		// Integer also passes, so a caller that treats integers separately tests isInteger first.
		if (pyObject instanceof Number) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyDictObject
	 *            组合估算参数
	 * @return 组合估算参数
	 */
	private static HashMap<String, Double> toHashMap(Object pyDictObject) {
		HashMap<String, Double> javaMap = null;
		javaMap = new HashMap<String, Double>();
		PyDictionary pyDict = (PyDictionary) pyDictObject;

		// The key list is taken before the loop, so popping entries inside it does not disturb the
		// iteration.
		PyList pyKeyList = pyDict.keys();
		for (Object key : pyKeyList) {
			PyString pyKey = new PyString(key.toString());

			String keyString = pyKey.toString();
			// Values that are neither a float nor an integer are stored as null rather than
			// raising.
			Double valueDouble = toDouble(pyDict.pop(pyKey));
			javaMap.put(keyString, valueDouble);
		}
		return javaMap;
	}

	private static HashMap<String, Object> toMapString_Object(Object pyDictObject) {
		HashMap<String, Object> javaMap = new HashMap<String, Object>();
		PyDictionary pyDict = (PyDictionary) pyDictObject;

		PyList pyKeyList = pyDict.keys();
		for (Object key : pyKeyList) {
			PyString pyKey = new PyString(key.toString());

			String keyString = pyKey.toString();			
			// Floats become Double and strings become String; any other value, such as an integer
			// or a list, is stored as the raw PyObject.
			PyObject pyObject = pyDict.pop(pyKey);
			
			if(PyFloat.class.isInstance(pyObject)){
				PyFloat pyFloat = (PyFloat)pyObject;
				Double number = pyFloat.getValue();
				javaMap.put(keyString, number);
			}else if(PyString.class.isInstance(pyObject)){
				PyString pyString = (PyString)pyObject;
				String text = pyString.toString();
				javaMap.put(keyString, text);
			}else{
				javaMap.put(keyString, pyObject);
			}
		}
		return javaMap;
	}
	
	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyDictObject
	 *            组合估算参数
	 * @return 组合估算参数
	 */
	private static HashMap<String, String> toHashMapString_String(Object pyDictObject) {
		HashMap<String, String> javaMap = null;
		javaMap = new HashMap<String, String>();
		PyDictionary pyDict = (PyDictionary) pyDictObject;

		PyList pyKeyList = pyDict.keys();
		for (Object key : pyKeyList) {
			PyString pyKey = new PyString(key.toString());

			String keyString = pyKey.toString();
			String value = toString(pyDict.pop(pyKey));
			javaMap.put(keyString, value);
		}
		return javaMap;
	}
	
	/**
	 * 解析Jython算法参数
	 * 
	 * @param pyDictObject
	 *            组合估算参数
	 * @return 组合估算参数
	 */
	private static HashMap<String, HashMap<String, Object>> toHashMapString_Map(Object pyDictObject) {
		HashMap<String, HashMap<String, Object>> javaMap = new HashMap<String, HashMap<String, Object>>();
		PyDictionary pyDict = (PyDictionary) pyDictObject;

		PyList pyKeyList = pyDict.keys();
		for (Object key : pyKeyList) {
			PyString pyKey = new PyString(key.toString());

			String keyString = pyKey.toString();
			// Every value must itself be a PyDictionary; any other value makes this cast throw
			// ClassCastException.
			PyDictionary value = (PyDictionary)pyDict.pop(pyKey);
			javaMap.put(keyString, toMapString_Object(value));
		}
		return javaMap;
	}

	private static Double toDouble(Object pyObject) {
		Double number = null;
		if (PyFloat.class.isInstance(pyObject)) {
			PyFloat pyFloat = (PyFloat) pyObject;
			number = pyFloat.getValue();
		} else if (pyObject instanceof PyInteger || pyObject instanceof PyLong) {
			// Integers and longs are widened through Python's float conversion, so 3 becomes 3.0.
			number = ((PyObject) pyObject).__float__().getValue();
		}
		return number;
	}

	private static String toString(Object pyObject) {
		// Anything other than a PyString, including None, yields null.
		String str = null;
		if (PyString.class.isInstance(pyObject)) {
			PyString pyString = (PyString) pyObject;
			str = pyString.toString();
		}
		return str;
	}
}
