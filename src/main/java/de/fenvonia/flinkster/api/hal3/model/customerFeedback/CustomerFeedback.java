package de.fenvonia.flinkster.api.hal3.model.customerFeedback;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;

/**
 * The customer's feedback on a rental: a rating from 1 to {@link #BEST_RATING} and optional
 * free texts what was liked and what was not.
 */
public class CustomerFeedback extends HAL3ModelObject {

	public static final int BEST_RATING = 5;

	private final String bookingUid;
	private final Ratings ratings;

	public CustomerFeedback(String bookingUid, int rating) {
		this.bookingUid = bookingUid;
		this.ratings = new Ratings(rating);
	}

	public Ratings getRatings() {
		return ratings;
	}

	public boolean hasBestRating() {
		return ratings.getRating() == BEST_RATING;
	}

	/**
	 * Writes the body posted to the feedback service:
	 * {"bookingUID":s,"rating":n,"like":s?,"dislike":s?}
	 */
	@Override
	public void generate(JsonGenerator generator) throws IOException {
		generator.writeStartObject();
		generator.writeStringField("bookingUID", bookingUid);
		generator.writeNumberField("rating", ratings.getRating());
		writeOptionalStringField(generator, "like", ratings.getLike());
		writeOptionalStringField(generator, "dislike", ratings.getDislike());
		generator.writeEndObject();
	}
}
