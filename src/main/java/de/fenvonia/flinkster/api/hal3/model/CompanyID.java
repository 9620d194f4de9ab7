package de.fenvonia.flinkster.api.hal3.model;

/**
 * Company uids the app treats specially.
 */
public enum CompanyID {
	FLINKSTER("1000");

	private final String id;

	CompanyID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
