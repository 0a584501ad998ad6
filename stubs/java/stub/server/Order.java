/*
 * Stand-in for the SDK's backend: one order created by /pay/dopay or /pay/simulate. No server path
 * sets `paid`; only test code may, through TopServer.orders().
 */
package stub.server;

public final class Order {
    public final String ordernum;
    public final String openid;
    public final String warename;
    /** Requested pay type (103, 105, 118). */
    public final int type;
    /** Bill in cents after discounts. */
    public final int amount;
    public final boolean simulated;
    public final long created = System.currentTimeMillis();
    public volatile boolean paid;

    Order(String ordernum, String openid, String warename, int type, int amount, boolean simulated) {
        this.ordernum = ordernum;
        this.openid = openid;
        this.warename = warename;
        this.type = type;
        this.amount = amount;
        this.simulated = simulated;
    }
}
