package de.fenvonia.flinkster.api.hal3.error;

/**
 * Fault codes that the app sets itself, beside the server's fault codes.
 */
public enum CustomFaultCode {
	SERVER_UNAVAILABLE("serverUnavailable"),
	ACCESS_DENIED("accessDenied");

	private final String value;

	CustomFaultCode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
