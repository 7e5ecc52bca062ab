/*
 * Adds advertising-ID fields to the device signal payload. create builds the hex decoder, runs
 * configure with the secret, and gives the provider a ProtoWriter sized 239, the same cap
 * SignalProvider applies to payloads. collectSignalsLocal writes the parent's fields first. It
 * then fetches the ID through fetchAdIdInfo and records the limit-tracking flag as field 28 and
 * the ID as field 30.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public final class AdvertisingIdSignal extends DeviceSignalProvider {
    private AdvertisingIdSignal(Context context, HexDecoder decoder, ProtoWriter writer) {
        super(context, decoder, writer);
    }

    public static AdvertisingIdSignal create(String secret, Context context) {
        HexDecoder decoder = new HexDecoder();
        configure(secret, context, decoder);
        return new AdvertisingIdSignal(context, decoder, new ProtoWriter(239));
    }

    @Override
    protected final void collectSignalsLocal(Context context) {
        super.collectSignalsLocal(context);

        AdIdInfo info;

        try {
            info = fetchAdIdInfo(context);
        } catch (AdIdentityException e) {
            return;
        } catch (IOException networkException) {
            try {
                storage.writeLong(28, 1L);
            } catch (IOException storageException) {
                return;
            }
            return;
        }

        try {
            long isTrackingLimited = info.limitAdTracking ? 1L : 0L;
            storage.writeLong(28, isTrackingLimited);
            if (info.id != null) {
                storage.writeString(30, info.id);
            }
        } catch (IOException storageException) {
        }

    }

    private AdIdInfo fetchAdIdInfo(Context context) throws IOException, AdIdentityException {
        AdvertisingIdClient.Info info = null;

        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IntentAction intentAction) {
            // Rethrown as IOException so collectSignalsLocal handles it like a network failure.
            throw new IOException(intentAction);
        }

        String id = info.getId();
        // Only an ID in the canonical 8-4-4-4-12 hex form is packed into 16 bytes and re-encoded;
        // any other ID is returned as fetched.
        if (id != null && id.matches("^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$")) {
            byte[] uuidBytes = new byte[16];
            int byteIndex = 0;

            for (int i = 0; i < id.length(); i += 2) {
                // Dashes sit at indexes 8, 13, 18 and 23, and stepping past each keeps the digit
                // pairs aligned: i=8 reads chars 9 and 10, then i=11 reads 11 and 12, giving 16
                // bytes from 36 chars.
                if (i == 8 || i == 13 || i == 18 || i == 23) {
                    ++i;
                }

                int highNibble = Character.digit(id.charAt(i), 16);
                int lowNibble = Character.digit(id.charAt(i + 1), 16);
                uuidBytes[byteIndex] = ((byte) ((highNibble << 4) + lowNibble));
                ++byteIndex;
            }

            id = signalProvider.encode(uuidBytes);
        }

        return new AdIdInfo(id, info.isLimitAdTrackingEnabled());
    }

    final class AdIdInfo {
        String id;
        boolean limitAdTracking;

        public AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }
    }
}
