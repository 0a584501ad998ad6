/*
 * Stand-in for the SDK's backend: one order created by /pay/dopay or /pay/simulate. No server path
 * sets `paid`; only test code may, through TopServer.orders().
 */
package stub.server;

public final class Order {
    public final String ordernum;
    public final String openid;
    public final String warename;
    public final String extstr;
    /** Requested pay type (103, 105, 118). */
    public final int type;
    /** Bill in cents before and after discounts. */
    public final int paybill;
    public final int amount;
    public final String vouchercode;
    public final boolean simulated;
    public final long created = System.currentTimeMillis();
    public volatile boolean paid;

    Order(String ordernum, String openid, String warename, String extstr, int type, int paybill, int amount,
          String vouchercode, boolean simulated) {
        this.ordernum = ordernum;
        this.openid = openid;
        this.warename = warename;
        this.extstr = extstr;
        this.type = type;
        this.paybill = paybill;
        this.amount = amount;
        this.vouchercode = vouchercode;
        this.simulated = simulated;
    }
}
