// Stand-in for the car-sharing service's servers: the HAL3 API endpoint (one POST, the function named in the body).
package standin.hal3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.Fault;
import standin.Store;
import standin.Wire;

/**
 * Dispatches {"request":{"technicalUser":{...},"authKey":"...",...},"function":"Api.x"} to the
 * function's handler and returns its payload. Every function except login and the two
 * password-reset steps needs an authKey issued by Api.login; without one, the offer (FOR_GUESTS) is
 * answered for a guest.
 */
public final class Hal3 {

    /** One HAL3 function. */
    public interface Function {
        JsonNode call(Call call);
    }

    private static final Set<String> WITHOUT_LOGIN = new HashSet<>(Arrays.asList(
            "Api.login", "Api.resetPasswordTwoFactor", "Api.passwordResetVerifySMSCode"));
    /** What the app's try-out account (no authKey) may look at: the offer, answered for a guest. */
    private static final Set<String> FOR_GUESTS = new HashSet<>(Arrays.asList(
            "Api.listCities", "Api.listClassesByCity", "Api.getStation", "Api.getVehicle", "Api.listVehiclesByStation",
            "Api.listStationsByGeoPos", "Api.listVehicleOccupancyByStation", "Api.listBookingProposals",
            "Api.getBookingProposalDetails"));

    private final Store store;
    private final Map<String, Function> functions = new HashMap<>();

    public Hal3(Store store) {
        this.store = store;
        Wire wire = new Wire(store);
        new CustomerFunctions(store, wire).register(functions);
        new CatalogFunctions(store, wire).register(functions);
        new BookingFunctions(store, wire).register(functions);
    }

    public JsonNode handle(JsonNode body) {
        if (body == null || !body.path("request").isObject()) {
            throw new Fault(Fault.INVALID_REQUEST, "Malformed request", "expected {\"request\":{...},\"function\":...}");
        }
        String name = body.path("function").asText("");
        Function function = functions.get(name);
        if (function == null) {
            throw new Fault(Fault.UNKNOWN_FUNCTION, "Unknown function", name);
        }
        JsonNode request = body.get("request");
        if (!request.path("technicalUser").path("username").isTextual()) {
            throw new Fault(Fault.INVALID_REQUEST, "Technical user missing", "technicalUser");
        }
        String authKey = request.path("authKey").asText(null);
        ObjectNode customer = WITHOUT_LOGIN.contains(name) ? null
                : authKey == null && FOR_GUESTS.contains(name) ? Store.object() : store.customerByAuthKey(authKey);
        return function.call(new Call(request, customer));
    }
}
