/*
 * Asks the backend for the invoice list under Api.listInvoices with no parameters of its own,
 * paired with a GetInvoiceListResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetInvoiceListResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Request to get the list of Invoices
 * 
 */
public class GetInvoiceListRequest extends HAL3RequestObject {

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetInvoiceListResponse();
    }

    /**
     * Writes nothing, so the request object holds only the common header fields.
     */
    @Override
    protected void generateRequest(JsonGenerator generator) throws IOException {
    }

    @Override
    public String getFunctionName() {
        return "Api.listInvoices";
    }

}
