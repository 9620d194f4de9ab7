/*
 * Jackson deserializer for DamageCategory titles: it reads the value as a string and removes each
 * occurrence of "App: ", so "App: Scratch" becomes "Scratch".
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Custom deserializer to remove "App: " prefix from title of DamageCategory.
 */
public class CategoryTitleDeserializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    	String value = ctxt.readValue(jp, String.class);
    	// replace removes every match, not only a leading one, so "Door App: left" becomes "Door
    	// left".
    	return value.replace("App: ", "");
	}
}
