/*
 * Mutable record for one purchase whose constructor sets only sku, so the strings stay null, the
 * numbers 0, and state and productType null until assigned. The two enums pair each constant with
 * an integer code.
 */
package app.ads;

public final class PurchaseRecord {
    public String country;
    public String currency;
    public long expiryTime;
    public String locale;
    public String message;
    public String orderId;
    public String packageName;
    public long purchaseTime;
    public double price;
    public int quantity;
    public long validUntil;
    public String region;
    public String title;
    public String description;
    public String token;
    public String originalJson;
    public String signature;
    public String developerPayload;
    public long lastUpdated;
    public PurchaseState state;
    public String sku;
    public ProductType productType;
    public String productId;

    /**
     * INVALID uses -1, outside the positive 1 to 4 range of the real states.
     */
    public enum PurchaseState {
        INVALID(-1),
        PURCHASED(1),
        FAILED(2),
        RESTORED(3),
        REFUNDED(4);
        
        public final int code;

        PurchaseState(int code) {
            this.code = code;
        }
    }

    /**
     * Same scheme as the purchase states: INAPP and SUBSCRIPTION are 1 and 2, and INVALID is -1.
     */
    public enum ProductType {
        INVALID(-1),
        INAPP(1),
        SUBSCRIPTION(2);
        
        public final int code;

        ProductType(int code) {
            this.code = code;
        }
    }

    public PurchaseRecord(String sku) {
        this.sku = sku;
    }
}
