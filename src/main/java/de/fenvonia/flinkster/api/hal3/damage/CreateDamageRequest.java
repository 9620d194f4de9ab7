/*
 * Builds the payload for reporting a new damage. The constructor stores a vehicle id, a category
 * id, a title, a description and a list of images, and generateRequest writes them as JSON fields,
 * with the images as an array. getResponseObject pairs the call with a CreateDamageResponse, and
 * getFunctionName names the remote function "Api.createDamage".
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.damage.model.Base64Image;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.List;

public class CreateDamageRequest extends HAL3RequestObject {
	
	private int vehicleId;
	private int damageCategoryId;
	private String categoryName;
	private String description;
	private List<Base64Image> attachedImages;
	
	public CreateDamageRequest(int vehicleId,
							   int damageCategoryId,
							   String categoryName,
							   String description,
						       List<Base64Image> attachedImages) {
		
		this.vehicleId = vehicleId;
		this.damageCategoryId = damageCategoryId;
		this.categoryName = categoryName;
		this.description = description;
		this.attachedImages = attachedImages;
	}
	
	@Override
	protected void generateRequest(JsonGenerator generator)
			throws IOException {
		generator.writeNumberField("vehicle_id", vehicleId);
		generator.writeNumberField("category_id", damageCategoryId);
		// The category name is sent under the "title" key, not under a category-name key.
		generator.writeStringField("title", categoryName);
		generator.writeStringField("description", description);
		generator.writeArrayFieldStart("images");
		// Jackson writes each image straight into the open array from its @JsonProperty fields
		// (content, fileName, mimeType). An empty list gives "images": [], and a null list throws
		// NullPointerException at the loop.
		ObjectMapper o = new ObjectMapper();
		for (Base64Image image : attachedImages) {
			o.writeValue(generator, image);
		}
		generator.writeEndArray();

	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new CreateDamageResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.createDamage";
	}

}
