// Stand-in for the car-sharing service's servers: login, customer data, password reset, travel credit, vouchers, invoices.
package standin.hal3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.Fault;
import standin.Store;
import standin.Times;
import standin.Wire;

final class CustomerFunctions {

    /** Seconds an auth key is announced as valid (the server itself accepts keys forever). */
    static final int KEY_VALIDITY = 1800;
    static final int SMS_CODE_MINUTES = 15;
    static final int SMS_CODE_ATTEMPTS = 3;

    private final Store store;
    private final Wire wire;

    CustomerFunctions(Store store, Wire wire) {
        this.store = store;
        this.wire = wire;
    }

    void register(Map<String, Hal3.Function> f) {
        f.put("Api.login", this::login);
        f.put("Api.getCustomer", c -> Wire.wrap("customer", wire.customer(c.customer)));
        f.put("Api.resetPasswordTwoFactor", this::resetPassword);
        f.put("Api.passwordResetVerifySMSCode", this::verifySmsCode);
        f.put("Api.getCustomerTravelCredit", this::travelCredit);
        f.put("Api.listTravelCredits", c -> listOffers());
        f.put("Api.purchaseTravelCredit", this::purchase);
        f.put("Api.redeemVoucherCode", this::redeemVoucher);
        f.put("Api.listInvoices", this::invoices);
    }

    private JsonNode login(Call c) {
        JsonNode credentials = c.request.path("customer");
        ObjectNode customer = store.customerByLogin(credentials.path("membershipNo").asText(null),
                credentials.path("membershipCardNo").asText(null));
        String password = credentials.path("password").asText(null);
        if (customer == null || !customer.get("password").asText().equals(password)) {
            throw new Fault(Fault.LOGIN_FAILED, "Login failed: customer number or password wrong");
        }
        ObjectNode o = Store.object();
        o.put("authKey", store.issueAuthKey(customer.get("uid").asText()));
        o.put("validity", KEY_VALIDITY);
        return o;
    }

    private JsonNode resetPassword(Call c) {
        String membershipNo = c.id("membershipNo");
        String email = c.id("emailAddress");
        ObjectNode customer = store.customerByLogin(membershipNo, null);
        if (customer == null || !customer.get("email").asText().equalsIgnoreCase(email.trim())) {
            throw new Fault(Fault.CUSTOMER_MISMATCH, "Customer number and e-mail address do not match");
        }
        String mobile = customer.path("mobile").asText("");
        if (mobile.isEmpty()) {
            throw new Fault(Fault.NO_MOBILE_NUMBER, "No mobile number on file for this customer");
        }
        String hash = store.randomHex(16);
        String code = store.randomDigits(6);
        store.resets.put(hash, new Store.PasswordReset(customer.get("uid").asText(), code, Times.now().plusMinutes(SMS_CODE_MINUTES)));
        store.send("SMS", mobile, "Your code to reset the password is " + code + " (valid " + SMS_CODE_MINUTES + " minutes).");
        ObjectNode o = Wire.successful(true);
        o.put("hash", hash);
        return o;
    }

    private JsonNode verifySmsCode(Call c) {
        String hash = c.optId("hash");
        String token = c.optId("smsToken");
        Store.PasswordReset reset = hash == null ? null : store.resets.get(hash);
        if (reset == null || reset.used) {
            throw new Fault(Fault.UNKNOWN_RESET, "Unknown or already used password reset");
        }
        if (Times.now().isAfter(reset.expires)) {
            throw new Fault(Fault.SMS_CODE_EXPIRED, "The SMS code has expired");
        }
        if (reset.attempts >= SMS_CODE_ATTEMPTS) {
            throw new Fault(Fault.TOO_MANY_ATTEMPTS, "Too many wrong SMS codes");
        }
        if (token == null || !reset.code.equals(token.trim())) {
            reset.attempts++;
            throw new Fault(Fault.SMS_CODE_WRONG, "The SMS code is wrong");
        }
        reset.used = true;
        ObjectNode customer = store.customers.get(reset.customerUid);
        store.send("E-Mail", customer.get("email").asText(), "Your identity was confirmed; follow this mail's link to choose a new password.");
        return Wire.successful(true);
    }

    private JsonNode travelCredit(Call c) {
        JsonNode credit = c.customer.get("travelCredit");
        ObjectNode o = Store.object();
        ObjectNode left = o.putObject("left");
        left.put("amount", credit.get("amount").asText());
        left.put("currency", credit.get("currency").asText());
        o.put("validBefore", credit.get("validBefore").asText());
        o.put("validUnlimited", String.valueOf(credit.get("validUnlimited").asBoolean()));
        return Wire.wrap("travelCredit", o);
    }

    private JsonNode listOffers() {
        ObjectNode payload = Store.object();
        ArrayNode list = payload.putArray("travelCreditSubmission");
        for (ObjectNode offer : store.offers.values()) {
            long cost = offer.get("cost").asLong();
            int vat = offer.get("vat").asInt();
            long net = Math.round(cost * 100.0 / (100 + vat));
            ObjectNode o = list.addObject();
            o.put("uid", offer.get("uid").asText());
            o.put("name", offer.get("name").asText());
            ObjectNode costNode = o.putObject("cost");
            costNode.put("amount", String.valueOf(cost));
            costNode.put("currency", offer.get("currency").asText());
            costNode.put("vat", String.valueOf(vat));
            costNode.put("tax", cost - net);
            costNode.put("priceNetto", String.valueOf(net));
            ObjectNode value = o.putObject("value");
            value.put("amount", offer.get("value").asText());
            value.put("currency", offer.get("currency").asText());
        }
        return payload;
    }

    private JsonNode purchase(Call c) {
        String uid = c.id("travelCreditSubmissionUID");
        ObjectNode offer = store.offers.get(uid);
        if (offer == null) {
            throw new Fault(Fault.UNKNOWN_OFFER, "Unknown travel credit offer", uid);
        }
        if (!store.paymentGateway.charge(c.customerUid(), uid, offer.get("cost").asText())) {
            throw new Fault(Fault.PAYMENT_REFUSED, "Payment not completed: the travel credit was not bought", uid);
        }
        store.addTravelCredit(c.customer, offer.get("value").asLong());
        return Wire.successful(true);
    }

    private JsonNode redeemVoucher(Call c) {
        String code = c.id("voucherCode").trim().toUpperCase();
        ObjectNode voucher = store.vouchers.get(code);
        if (voucher == null) {
            throw new Fault(Fault.VOUCHER_INVALID, "Unknown voucher code", code);
        }
        if (voucher.path("redeemed").asBoolean(false)) {
            throw new Fault(Fault.VOUCHER_INVALID, "This voucher code has already been redeemed", code);
        }
        if (!Store.today().isBefore(LocalDate.parse(voucher.get("validBefore").asText()))) {
            throw new Fault(Fault.VOUCHER_INVALID, "This voucher code has expired", code);
        }
        voucher.put("redeemed", true);
        voucher.put("redeemedBy", c.customerUid());
        store.addTravelCredit(c.customer, voucher.get("value").asLong());
        return Wire.successful(true);
    }

    private JsonNode invoices(Call c) {
        List<JsonNode> list = new ArrayList<>();
        c.customer.withArray("invoices").forEach(list::add);
        list.sort(Comparator.comparing((JsonNode i) -> i.get("date").asText()).reversed());
        ObjectNode payload = Store.object();
        ArrayNode out = payload.putArray("invoice");
        list.forEach(i -> out.add(i.deepCopy()));
        return payload;
    }
}
