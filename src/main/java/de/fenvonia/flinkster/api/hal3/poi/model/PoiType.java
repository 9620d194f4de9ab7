package de.fenvonia.flinkster.api.hal3.poi.model;

/**
 * Kinds of points of interest and the path the POI service serves them under.
 */
public enum PoiType {
	Parking("parking"),
	OperationArea("operationarea");

	private final String queryPath;

	PoiType(String queryPath) {
		this.queryPath = queryPath;
	}

	public String getQueryPath() {
		return queryPath;
	}
}
