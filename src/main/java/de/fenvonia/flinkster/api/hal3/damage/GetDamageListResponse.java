package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.damage.model.Damages;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetDamageListResponse extends HAL3ResponseObject {

	/**
	 * Wrapper only for the "damages" array. Other keys in the result are skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class DamagesListParseHelper {
		@JsonProperty("damages")
		private List<Damages> damages = new ArrayList<Damages>();

		public List<Damages> getDamagesList() {
			return damages;
		}
	}
	
	private Damages damages;

	@Override
	protected void parseResult(JsonParser parser)
			throws IOException {

		ObjectMapper o = new ObjectMapper();
		// The first element of the list is kept. An empty "damages" array (no damage list yet)
		// gives an empty Damages, so no damages are listed.
		DamagesListParseHelper damageListParseHelper = o.readValue(parser, DamagesListParseHelper.class);

		// Only the first entry of the parsed list is used
		damages = damageListParseHelper.getDamagesList().isEmpty() ? new Damages()
				: damageListParseHelper.getDamagesList().get(0);
	}

	public Damages getDamages() {
		return damages;
	}
}
