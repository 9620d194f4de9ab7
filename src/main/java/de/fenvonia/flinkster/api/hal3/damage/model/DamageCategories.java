/*
 * Jackson target for a damageCategories array; the getter hands out the list itself.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Datamodel for the list of damage categories.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DamageCategories {

	/**
	 * An answer without the key leaves this empty list rather than null.
	 */
	@JsonProperty("damageCategories")
	private List<DamageCategory> damageCategories = new ArrayList<DamageCategory>();

	/**
	 * @return The damage categories
	 */
	@JsonProperty("damageCategories")
	public List<DamageCategory> getDamageCategories() {
		return damageCategories;
	}
}
