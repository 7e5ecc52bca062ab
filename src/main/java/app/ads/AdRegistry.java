/*
 * Keeps one process-wide registry that collects ads and slot descriptions and packs them, with app
 * config, into a Bundle on request. One lock guards the ad set, slot map, counter and config.
 * createBundle hands the collected ads to a callback and then empties the set, so each added ad
 * goes into only one bundle. It also makes a random numeric id once at class load and issues
 * increasing counter strings.
 */
package app.ads;

import android.os.Bundle;
import android.os.Parcelable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public final class AdRegistry {

    private static final AdRegistry INSTANCE = new AdRegistry();
    /**
     * INSTANCE is declared first, so it is already built when this line reads its id.
     */
    public static final String SESSION_ID = INSTANCE.sessionId;

    final Object lock = new Object();
    /**
     * Starts at 1 and, being a BigInteger, grows without overflow.
     */
    private BigInteger nextId = BigInteger.ONE;

    final HashSet<Ad> ads = new HashSet<Ad>();
    final HashMap<String, AdSlot> slots = new HashMap<String, AdSlot>();

    public final String sessionId = generateSessionId();

    /**
     * Must follow sessionId because field initializers run in declaration order; placed earlier it
     * would receive null.
     */
    private final AdConfig3 config = new AdConfig3(sessionId);


    private AdRegistry() {
    }


    private AdConfig3 getConfig() {
        AdConfig3 adConfig3;
        synchronized (this.lock) {
            adConfig3 = this.config;
        }
        return adConfig3;
    }


    public static Bundle buildBundle(AdSessionCallback callback, String packageName) {
        return INSTANCE.createBundle(callback, packageName);
    }


    public static AdRegistry getInstance() {
        AdRegistry adRegistry;
        adRegistry = INSTANCE;
        return adRegistry;
    }


    public static void addAds(HashSet<Ad> newAds) {
        AdRegistry adRegistry;
        adRegistry = INSTANCE;
        synchronized (adRegistry.lock) {
            adRegistry.ads.addAll(newAds);
            return;
        }
    }


    private Bundle createBundle(AdSessionCallback callback, String packageName) {
        Bundle bundle;
        synchronized (this.lock) {
            Bundle slotBundles;
            final ArrayList<Parcelable> adPayloads;
            bundle = new Bundle();
            bundle.putBundle("app", this.config.toBundle(packageName));
            slotBundles = new Bundle();
            // Each slot key becomes a nested bundle under "slots", in HashMap iteration order.
            for (final String key : slots.keySet()) {
                slotBundles.putBundle(key, slots.get(key).toBundle());
            }
            bundle.putBundle("slots", slotBundles);
            adPayloads = new ArrayList<Parcelable>();
            for (final Ad ad : ads) {
                adPayloads.add(ad.toParcelable());
            }
            bundle.putParcelableArrayList("ads", adPayloads);
            // Hand the collected ads to the callback before clearing them
            callback.handleAds(ads);
            // Ads added after this point wait for the next bundle.
            ads.clear();
        }
        return bundle;
    }


    /**
     * Returns the next counter value, "1" then "2" and so on, not the random SESSION_ID.
     */
    public static String getSessionId() {
        return INSTANCE.nextSessionNumber();
    }


    public static AdConfig3 getSharedConfig() {
        return INSTANCE.getConfig();
    }


    /**
     * Turns a random UUID's two halves into signed byte arrays, hashes them with MD5 and keeps the
     * first 8 bytes as an unsigned decimal string.
     */
    private static String generateSessionId() {
        UUID uuid;
        byte[] le;
        byte[] me;
        String ls;
        uuid = UUID.randomUUID();
        le = BigInteger.valueOf(uuid.getLeastSignificantBits()).toByteArray();
        me = BigInteger.valueOf(uuid.getMostSignificantBits()).toByteArray();
        // Fallback result, used only if MD5 is unavailable: the unsigned decimal of the low half's
        // bytes.
        ls = new BigInteger(1, le).toString();
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest digester;
                byte[] id;
                digester = MessageDigest.getInstance("MD5");
                digester.update(le);
                digester.update(me);
                id = new byte[8];
                // Eight unsigned bytes give a non-negative number of at most 20 decimal digits.
                System.arraycopy(digester.digest(), 0, id, 0, 8);
                ls = new BigInteger(1, id).toString();
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return ls;
    }


    private String nextSessionNumber() {
        synchronized (this.lock) {
            String nextId;
            nextId = this.nextId.toString();
            this.nextId = this.nextId.add(BigInteger.ONE);
            return nextId;
        }
    }
}
