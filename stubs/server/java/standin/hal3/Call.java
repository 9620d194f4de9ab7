// Stand-in for the car-sharing service's servers: reading the fields of a HAL3 request.
package standin.hal3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import standin.Fault;
import standin.Times;

/** The "request" object of one call and the logged-in customer (null for calls without login). */
public final class Call {

    public final JsonNode request;
    public final ObjectNode customer;

    Call(JsonNode request, ObjectNode customer) {
        this.request = request;
        this.customer = customer;
    }

    public String customerUid() {
        return customer.path("uid").asText();
    }

    public boolean has(String field) {
        JsonNode n = request.get(field);
        return n != null && !n.isNull();
    }

    /** A text or number field, or the first element of an array of them; null when absent. */
    public String optId(String field) {
        return id(request.get(field));
    }

    static String id(JsonNode n) {
        if (n == null || n.isNull()) {
            return null;
        }
        if (n.isArray()) {
            return n.size() == 0 ? null : id(n.get(0));
        }
        return n.isValueNode() ? n.asText() : null;
    }

    public String id(String field) {
        String value = optId(field);
        if (value == null || value.isEmpty()) {
            throw new Fault(Fault.INVALID_REQUEST, "Missing field", field);
        }
        return value;
    }

    /** All values of an array field (or the single value); empty when absent. */
    public List<String> ids(String field) {
        List<String> list = new ArrayList<>();
        JsonNode n = request.get(field);
        if (n != null && n.isArray()) {
            n.forEach(e -> list.add(e.asText()));
        } else if (n != null && n.isValueNode() && !n.isNull()) {
            list.add(n.asText());
        }
        return list;
    }

    public boolean bool(String field, boolean otherwise) {
        return request.path(field).asBoolean(otherwise);
    }

    public int integer(String field, int otherwise) {
        return request.path(field).asInt(otherwise);
    }

    public OffsetDateTime time(JsonNode holder, String field) {
        return Times.parseWire(holder.path(field).asText(null), field);
    }

    public OffsetDateTime requiredTime(JsonNode holder, String field) {
        OffsetDateTime t = time(holder, field);
        if (t == null) {
            throw new Fault(Fault.INVALID_REQUEST, "Missing field", field);
        }
        return t;
    }
}
