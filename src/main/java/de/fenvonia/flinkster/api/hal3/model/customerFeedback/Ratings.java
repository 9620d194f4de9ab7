package de.fenvonia.flinkster.api.hal3.model.customerFeedback;

import java.io.Serializable;

/**
 * Rating of a rental with the texts what the customer liked and disliked.
 */
public class Ratings implements Serializable {

	private final int rating;
	private String like;
	private String dislike;

	public Ratings(int rating) {
		this.rating = rating;
	}

	public int getRating() {
		return rating;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getDislike() {
		return dislike;
	}

	public void setDislike(String dislike) {
		this.dislike = dislike;
	}
}
