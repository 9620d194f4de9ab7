package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.storage.JsonStorage;

import java.io.IOException;

/**
 * Represents a special kind of request that can't be send server but should
 * execute some action on the client (local storage)
 */
public abstract class StoreRequest extends HAL3RequestObject {
	private JsonStorage storage;

	public JsonStorage getStorage() {
		return storage;
	}
	public void setStorage(JsonStorage storage) {
		this.storage = storage;
	}

	/**
	 * Will execute the asked local storage action
	 * 
	 * @return true on success, false otherwise
	 */
	public abstract boolean executeRequest();

	@Override
	public boolean isStoreRequest() {
		return true;
	}

	/**
	 * Writes nothing, because store requests run locally through executeRequest and are never
	 * serialized.
	 */
	@Override
	protected void generateRequest(JsonGenerator jg) throws IOException {
	}

	/**
	 * There is no server call for a store request, so it has no function name and no response
	 * object.
	 */
	@Override
	public String getFunctionName() {
		return null;
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return null;
	}
}
