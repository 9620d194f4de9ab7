/*
 * Maps the invoice reply with Jackson data binding into a private root type whose invoice property
 * becomes the list; properties other than invoice are ignored.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;

import java.io.IOException;
import java.util.List;

public class GetInvoiceListResponse extends HAL3ResponseObject {
	private List<InvoiceItem> invoiceList;


	@Override
	protected void parseResult(JsonParser parser) throws IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		// With this feature an empty array as the root value maps to null, and the null check
		// below then leaves the invoice list null.
		objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
		Invoice invoiceRoot = objectMapper.readValue(parser, Invoice.class);
		invoiceList = invoiceRoot==null ? null : invoiceRoot.getItemList();

	}

	public List<InvoiceItem> getInvoiceList() {
		return invoiceList;
	}

	/**
	 * Only the invoice property is bound; any other property in the reply is dropped instead of
	 * failing the mapping.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class Invoice{
		@JsonProperty("invoice")
		List<InvoiceItem> itemList;

		public List<InvoiceItem> getItemList() {
			return itemList;
		}
	}
}
