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
 * password-reset steps needs an authKey issued by Api.login.
 */
public final class Hal3 {

    /** One HAL3 function. */
    public interface Function {
        JsonNode call(Call call);
    }

    private static final Set<String> WITHOUT_LOGIN = new HashSet<>(Arrays.asList(
            "Api.login", "Api.resetPasswordTwoFactor", "Api.passwordResetVerifySMSCode"));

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
        ObjectNode customer = WITHOUT_LOGIN.contains(name) ? null : store.customerByAuthKey(request.path("authKey").asText(null));
        return function.call(new Call(request, customer));
    }
}
