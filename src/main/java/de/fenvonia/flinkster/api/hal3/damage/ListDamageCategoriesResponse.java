/*
 * Parses the reply to the list-damage-categories call. Jackson maps the JSON into a
 * DamageCategories object, its category list is then sorted in place by title, and
 * getDamageCategories returns that sorted object.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategories;
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

/**
 * Response for list damage categories request
 *
 */
public class ListDamageCategoriesResponse extends HAL3ResponseObject {

	private DamageCategories damageCategories;

	@Override
	protected void parseResult(JsonParser parser)
			throws IOException {

		ObjectMapper o = new ObjectMapper();
		// By this point CategoryTitleDeserializer has already removed "App: " from each title, so
		// the sort compares the shortened text.
		damageCategories = o.readValue(parser, DamageCategories.class);

		// Sort list of damage categories alphabetically by title
		Collections.sort(damageCategories.getDamageCategories(), new Comparator<DamageCategory>() {
			@Override
			public int compare(DamageCategory lhs, DamageCategory rhs) {
				// String.compareTo is case-sensitive, so "Zebra" sorts before "apple"; a null
				// title throws NullPointerException.
				return lhs.getTitle().compareTo(rhs.getTitle());
			}
		});
	}

	/**
	 * @return the damageCategories
	 */
	public DamageCategories getDamageCategories() {
		return damageCategories;
	}

}
