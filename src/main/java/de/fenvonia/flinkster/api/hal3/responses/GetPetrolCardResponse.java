/*
 * Wraps a single petrol card: parseResult creates a new PetrolCard and lets it read itself from
 * the parser, and getPetrolCard returns null until that has run.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.PetrolCard;

import java.io.IOException;

public class GetPetrolCardResponse extends HAL3ResponseObject {

    private PetrolCard petrolCard;

    public PetrolCard getPetrolCard() {
        return petrolCard;
    }

    @Override
    protected void parseResult(JsonParser jp) throws IOException {
        petrolCard = new PetrolCard();
        petrolCard.parse(jp);
    }
}
