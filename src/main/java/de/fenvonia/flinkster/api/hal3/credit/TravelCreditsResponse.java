/*
 * Parses the travel credit list reply by handing the parser to a Jackson ObjectMapper. The mapper
 * binds the result into a private wrapper, whose travelCreditSubmission array becomes the
 * submission list, and ignores any other properties.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.List;

public class TravelCreditsResponse extends HAL3ResponseObject {

    private List<TravelCreditSubmission> submissionList;

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class TravelCredits {
        @JsonProperty("travelCreditSubmission")
        List<TravelCreditSubmission> list;

        public List<TravelCreditSubmission> getList() {
            return list;
        }
    }

    @Override
    protected void parseResult(JsonParser parser) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        TravelCredits credits = objectMapper.readValue(parser, TravelCredits.class);
        // Stays null when the result has no travelCreditSubmission property; a JSON array with no
        // entries gives an empty list.
        submissionList = credits.getList();
    }

    public List<TravelCreditSubmission> getSubmissionList() {
        return submissionList;
    }
}
