/*
 * Converts JSON text into Java objects with Jackson, and turns objects into org.json JSONObject or
 * JSONArray values by writing a JSON string with Jackson and parsing it again with org.json. Each
 * method builds a new ObjectMapper per call, so no settings or modules carry over between calls.
 * An optional custom deserializer is registered through a SimpleModule before reading. Most
 * methods print the stack trace and return null on failure, but toList(String, Class) and
 * toStringList throw JSONException instead.
 */
package be.mt.corelib.util;

import be.mt.corelib.model.JacksonModel;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonUtils {
	
	/**
	 * Returns null when the text is not valid JSON or does not map onto type, so callers must
	 * check for null.
	 */
	public static <T> T toObject(String jsonObject, Class<T> type) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(jsonObject, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A non-null deserializer is registered for type only, so nested values of other types still
	 * use Jackson's default binding; any read failure leaves object null.
	 */
	public static <T> T toObject(String jsonObject, Class<T> type, JsonDeserializer<T> deserializer) {
		T object = null;
		
		ObjectMapper mapper = new ObjectMapper();
		
		if(deserializer != null) {
			SimpleModule module = new SimpleModule("MyModule", new Version(1, 0, 0, null, null, null));
	        module.addDeserializer(type, deserializer);
	        mapper.registerModule(module);
		}
		
		try {
			object = mapper.readValue(jsonObject, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	@Deprecated
	public static <T extends JacksonModel> List<T> toList(String jsonArray, TypeReference<List<T>> typeReference) {
		// Passes a null deserializer, so the four-argument overload skips module registration and
		// clazz is ignored.
		return toList(jsonArray, typeReference, null, null);
	}
	
	/**
	 * Parses the array with org.json, then reads each element's getString text through toObject
	 * one by one.
	 */
	public static <T extends JacksonModel> List<T> toList(String jsonArray, Class<T> type) throws JSONException {
		JSONArray json = new JSONArray(jsonArray);
		final int length = json.length();
		ArrayList<T> list = new ArrayList<T>(length);
		
		T item;
		for(int i = 0; i < length; i++) {
			item = toObject(json.getString(i), type);
			// toObject reports failure only as null, so a null item is turned into an exception
			// naming its index instead of being added to the list.
			if(item == null) {
				throw new JSONException("invalid list item at index: " + i);
			}
			list.add(item);
		}
		
		return list;
	}
	
	/**
	 * Unlike most methods here, failures are rethrown as JSONException carrying only the Jackson
	 * message.
	 */
	public static List<String> toStringList(String jsonArray) throws JSONException {
		ObjectMapper mapper = new ObjectMapper();
		
		try {
			// The anonymous TypeReference subclass keeps the List<String> element type, which a
			// class literal would lose to erasure.
			return mapper.readValue(jsonArray, new TypeReference<List<String>>() {});
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (JsonMappingException e) {
			throw new JSONException(e.getMessage());
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public static <T extends JacksonModel> List<T> toList(String jsonArray, TypeReference<List<T>> typeReference, JsonDeserializer deserializer, Class<?> clazz) {
		List<T> list = null;
		
		ObjectMapper mapper = new ObjectMapper();

		if(deserializer != null) {
			SimpleModule module = new SimpleModule("MyModule", new Version(1, 0, 0, null, null, null));
	        module.addDeserializer(clazz, deserializer);
	        mapper.registerModule(module);
		}
		
		try {
			list = mapper.readValue(jsonArray, typeReference);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static JSONObject toJSONObject(Object o) {
		return toJSONObject(o, false, null);
	}
	
	public static JSONObject toJSONObject(Object o, boolean wrapRoot) {
		return toJSONObject(o, wrapRoot, null);
	}
	
	/**
	 * Returns null if Jackson cannot write o or if the written text is not a JSON object, such as
	 * when o is a list.
	 */
	public static JSONObject toJSONObject(Object o, boolean wrapRoot, Class<?> viewClass) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			if(wrapRoot) {
				// Wrapping nests the output under the root name, e.g. a User instance becomes
				// {"User":{...}} by default.
				mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
			}
			// Leaves out map entries whose value is null.
			mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
			// With a view class, only the properties Jackson includes for that view are written.
			return viewClass != null
					? new JSONObject(mapper.writerWithView(viewClass).writeValueAsString(o))
					: new JSONObject(mapper.writeValueAsString(o));
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the same string round trip as toJSONObject, without root wrapping or null-map
	 * filtering; returns null on failure.
	 */
	public static JSONArray toJSONArray(List<? extends JacksonModel> list) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return new JSONArray(mapper.writeValueAsString(list));
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
