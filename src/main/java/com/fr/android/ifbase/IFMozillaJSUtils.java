/*
 * Bridges Java code and the Rhino JavaScript engine. It runs script functions, reads and writes
 * properties, and converts JSON text into Rhino objects and arrays. Converted objects and arrays
 * also get valueOf and toString functions that return their source text, so script code can still
 * use them as plain strings. Every helper catches its own exceptions and logs them, so a failed
 * script or conversion leaves the caller's value unchanged instead of throwing.
 */
package com.fr.android.ifbase;

import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeCall;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFMozillaJSUtils {
	/**
	 * The function source is wrapped in parentheses and called at once, so a bare function
	 * expression runs as an immediate call. An empty function string does nothing. Script errors
	 * are logged, not rethrown.
	 */
	public static void fireEvent(Context jsCx, Scriptable parentScope, String function) {
		if (!IFStringUtils.isEmpty(function)) {
			String js = "(" + function + ")();";
			try {
				jsCx.evaluateString(parentScope, js, "widget", 0, null);
			} catch (Exception e) {
				IFLogger.error("error in some js function");
			}
		}
	}

	public static void fireEventWithThisChange(Context jsCx, Scriptable parentScope, String function) {
		if (!IFStringUtils.isEmpty(function) && jsCx != null && parentScope != null) {
			// apply(widget) runs the function with this bound to whatever the name widget resolves
			// to in parentScope. Nothing runs when the context or scope is null.
			String js = "("+ function + ").apply(widget);";
			try {
				jsCx.evaluateString(parentScope, js, "widget", 0, null);
			} catch (Exception e) {
				IFLogger.error("error in some js function");
			}
		}
	}

	/**
	 * Enters a Rhino context on the current thread only for the conversion, and always leaves it
	 * in the finally block. If anything fails, the original Java value is returned unchanged.
	 */
	public static Object javaToJS(Object value, Scriptable scriptable) {
		try {
			ContextFactory.getGlobal().enterContext();
			try {
				value = Context.javaToJS(value, scriptable);
			} finally {
				Context.exit();
			}
		} catch (Exception e) {
			IFLogger.error("Error in javaToJS");
		}
		return value;
	}

	public static void putProperty(Scriptable scriptable, String name, Object options) {
		try {
			ScriptableObject.putProperty(scriptable, name, options);
		} catch (Exception e) {
			IFLogger.error("Error in putProperty : " + name);
		}
	}

	/**
	 * Returns null when the lookup throws. A property that is simply absent comes back as Rhino's
	 * Scriptable.NOT_FOUND marker, not null.
	 */
	public static Object getProperty(Scriptable scriptable, String name) {
		Object prop = null;
		try {
			prop = ScriptableObject.getProperty(scriptable, name);
		} catch (Exception e) {
			IFLogger.error("Error in putProperty : " + name);
		}
		return prop;
	}

	/**
	 * Any exception during the lookup is treated as "not present".
	 */
	public static boolean hasProperty(Scriptable scriptable, String name) {
		boolean has = false;
		try {
			has = ScriptableObject.hasProperty(scriptable, name);
		} catch (Exception e) {
		}
		return has;
	}

	/**
	 * Copies every non-null key of a NativeObject into para as a string key, with the raw Rhino
	 * value. Input that is not a NativeObject leaves para untouched, and a rejected entry is
	 * logged while the rest are still copied.
	 */
	public static void initNativeObject2JSON(Object nativeObject, JSONObject para) {
		if (nativeObject instanceof NativeObject) {
			Iterator<Object> keys = ((NativeObject) nativeObject).keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				if (key != null) {
					try {
						para.put(key.toString(), ((NativeObject) nativeObject).get(key.toString()));
					} catch (JSONException e) {
						IFLogger.error("error in native 2 json");
					}
				}
			}
		}
	}

	/**
	 * Builds the object first and attaches valueOf/toString returning the JSON text. It then adds
	 * one property per key. Nested JSON objects and arrays are converted recursively, and other
	 * values keep their parsed JSON type. If the text fails to parse, the error is logged and the
	 * object is returned with whatever properties were added so far.
	 */
	private static Object jsonString2NativeObject(String data, Scriptable scope) {
		NativeObject nativeObject = createJSNativeObject(scope);
		defineObject4Use(nativeObject, scope, data);
		try {
			JSONObject json = new JSONObject(data);
			Iterator keys = json.keys();
			while (keys.hasNext()) {
				String oneKey = keys.next().toString();
				putProperty(nativeObject, oneKey, string2NativeObjectFromJSON(json.optString(oneKey), json, oneKey, scope));
			}

		} catch (Exception e) {
			IFLogger.error("error in js property json");
		}
		return nativeObject;
	}

	public static Object string2JSObject(Object data, Context jsctx, Scriptable scope) {
		if (data instanceof JSONArray || data instanceof JSONObject) {
			try {
				// The parentheses make Rhino read a leading brace as an object literal, not as a
				// block. Values of any other type, and evaluations that fail, return data
				// unchanged.
				data = jsctx.evaluateString(scope, "(" + data.toString() + ")", null, 1, null);
			} catch (Exception e) {
				IFLogger.error("执行错误", e);
			}
		}
		return data;
	}

	/**
	 * Elements are read with optString, so each element reaches string2NativeObject as text.
	 * Nested JSON becomes Rhino objects or arrays again, while other elements are handed over as
	 * their string form. If the text does not parse, the result is an empty NativeArray that still
	 * carries the valueOf/toString functions.
	 */
	private static Object jsonArrayString2NativeObject(String jsonArrayString, Scriptable scope) {
		List<Object> list = new ArrayList<Object>();
		try {
			JSONArray array = new JSONArray(jsonArrayString);
			int length = (array == null ? 0 : array.length());

			for (int i = 0; i < length; i++) {
				list.add(string2NativeObject(array.optString(i), scope));
			}

		} catch (Exception e) {
			IFLogger.error("error in js property jsonArray");
		}
		NativeArray nativeArray = new NativeArray(list.toArray(new Object[list.size()]));
		defineObject4Use(nativeArray, scope, jsonArrayString);
		return nativeArray;
	}

	/**
	 * Makes a script object coerce to its original text, because valueOf and toString share one
	 * compiled function. It needs a Rhino context already entered on this thread; without one,
	 * getCurrentContext returns null and the failure is only logged. A null value compiles to a
	 * function returning 'null'.
	 */
	private static void defineObject4Use(Scriptable nativeObject, Scriptable scope, String value) {
		try {
			// escape the value so it stays a single-quoted JS string literal
			String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
			Function function = Context.getCurrentContext().compileFunction(scope, "function(){return '" + escaped + "';}", "valueOf", 0, null);
			putProperty(nativeObject, "valueOf", function);
			putProperty(nativeObject, "toString", function);
		} catch (Exception e) {
			IFLogger.error("IFMozillaJSUtils.defineObject4Use");
		}
	}

	public static NativeObject createJSNativeObject(Scriptable scope) {
		return new NativeObject();
	}

	/**
	 * JSON object text becomes a NativeObject and JSON array text a NativeArray. Any other string
	 * is returned as it is.
	 */
	public static Object string2NativeObject(String s, Scriptable scope) {
		Object result = s;
		if (IFStringUtils.isJSON(s)) {
			result = jsonString2NativeObject(s, scope);
		} else if (IFStringUtils.isJSONArray(s)) {
			result = jsonArrayString2NativeObject(s, scope);
		}
		return result;
	}

	public static Object string2NativeObjectFromJSON(String string, JSONObject fromJSON, String fromKey, Scriptable scope) {
		// Non-JSON values fall back to fromJSON.opt(fromKey), so numbers and booleans keep their
		// parsed type instead of the optString text.
		return IFStringUtils.isJSON(string) ? jsonString2NativeObject(string, scope) : IFStringUtils.isJSONArray(string) ? jsonArrayString2NativeObject(string, scope) : fromJSON.opt(fromKey);
	}

	/**
	 * Copies every named id of the running function's activation (its parameters and locals) into
	 * scriptable. Any reflection or cast failure is logged, and properties already copied stay in
	 * place.
	 */
	@Deprecated
	public static void addCurrentActivationCallParams(Context  jsContext, Scriptable scriptable) {
		if (jsContext != null && scriptable != null) {
			try {
				// Rhino keeps the activation of the running function in a package-private field.
				java.lang.reflect.Field current = Context.class.getDeclaredField("currentActivationCall");
				current.setAccessible(true);
				NativeCall nativeCall = (NativeCall) current.get(jsContext);
				if (nativeCall != null) {
					Object[] ids = nativeCall.getIds();
					if (ids != null && ids.length > 0) {
						for (int i = 0; i < ids.length ; i++) {
							if (ids[i] != null) {
								putProperty(scriptable, ids[i].toString(), nativeCall.get(ids[i]));
							}
						}
					}
				}
			} catch (Exception e) {
				IFLogger.error("error in addCurrentActivationCallParams");
			}
		}
	}

	/**
	 * Copies the ids of the given activation, skipping null ids. Each write goes through
	 * putProperty, so a failing property is logged and the loop goes on.
	 */
	public static void addCurrentActivationCallParams(NativeCall call, Scriptable scriptable) {
		if (call != null) {
			Object[] ids = call.getIds();
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length ; i++) {
					if (ids[i] != null) {
						putProperty(scriptable, ids[i].toString(), call.get(ids[i]));
					}
				}
			}
		}
	}
}
