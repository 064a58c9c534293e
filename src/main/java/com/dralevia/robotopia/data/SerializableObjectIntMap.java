/*
 * Wraps a libGDX ObjectIntMap so Json can store it together with its key class name. write emits
 * "keyType" and "map"; read resolves the class by reflection and rebuilds each key from its entry
 * name.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Iterator;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.reflect.ClassReflection;

public class SerializableObjectIntMap<T> implements Json.Serializable, Iterable<ObjectIntMap.Entry<T>> {
	
	private ObjectIntMap<T> data = new ObjectIntMap<>();
	private Class<T> keyType;
	
	/**
	 * Used when Json reads an instance; keyType is then filled in by read rather than passed in.
	 */
	SerializableObjectIntMap() {
	
	}
	
	@Override
	public void read(Json json, JsonValue jsonData) {
		String className = jsonData.getString("keyType");
		try {
			keyType = (Class<T>) ClassReflection.forName(className);
			JsonValue map = jsonData.get("map");
			Iterator<JsonValue> iterator = map.iterator();
			while (iterator.hasNext()) {
				JsonValue next = iterator.next();
				String jsonName = next.name;
				int jsonValue = next.asInt();
				// keys are stored as entry names, so parse them back into the key type
				JsonValue valueData = new JsonValue(jsonName);
				// Each entry name is wrapped in a string JsonValue so readValue can convert it to
				// keyType. With String keys, for example, an entry named iron with value 3 becomes
				// put("iron", 3).
				T jsonKey = json.readValue(keyType, valueData);
				data.put(jsonKey, jsonValue);
			}
		} catch (ReflectionException e) {
			// A key class name that cannot be resolved stops deserialization with an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void write(Json json) {
		json.writeValue("keyType", keyType.getName());
		json.writeValue("map", data);
	}
	
	public SerializableObjectIntMap(Class<T> keyType) {
		this.keyType = keyType;
	}
	
	public int get(T key, int defaultValue) {
		return data.get(key, defaultValue);
	}
	
	/**
	 * Returns the value before the increase; for a missing key, defaultValue 0 with increaseBy 1
	 * returns 0 and stores 1.
	 */
	public int getAndIncrement(T key, int defaultValue, int increaseBy) {
		return data.getAndIncrement(key, defaultValue, increaseBy);
	}
	
	@Override
	public Iterator<ObjectIntMap.Entry<T>> iterator() {
		return data.iterator();
	}
	
	public void put(T key, int value) {
		data.put(key, value);
	}
}
