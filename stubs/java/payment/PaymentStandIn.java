package payment;

/**
 * Stand-in for the payment service, whose provider is named nowhere here (a billing service, not
 * rebuilt). It keeps the last order and answers UNPAID, unless a test's own call to payNextOrder
 * set the answer to the next order to PAID.
 */
public class PaymentStandIn {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    public static String lastOrderId;
    public static String lastTokenId;
    public static String lastPayType;
    private static boolean sPayNext;

    public static void payNextOrder() {
        sPayNext = true;
    }

    /** Takes the order and gives the service's answer. */
    public static String pay(String orderid, String tokenid, String paytype) {
        lastOrderId = orderid;
        lastTokenId = tokenid;
        lastPayType = paytype;
        String answer = sPayNext ? PAID : UNPAID;
        sPayNext = false;
        return answer;
    }
}
