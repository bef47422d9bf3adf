// Stand-in for the card payment gateway that takes the online card payments (a billing service,
// not rebuilt). It takes no payment: every request answers unpaid, unless a test itself has
// called approveForTests(true).
package payment;

public final class CardPayment {

    private static boolean approved = false;

    private CardPayment() {
    }

    public static void approveForTests(boolean approve) {
        approved = approve;
    }

    /**
     * Pays the order kept under orderRef, with the stored card of storedCardTranId when not empty;
     * true once paid.
     */
    public static boolean pay(String orderRef, double amount, String storedCardTranId) {
        // All three arguments are ignored, and only the flag set by approveForTests decides the
        // answer.
        return approved;
    }
}
