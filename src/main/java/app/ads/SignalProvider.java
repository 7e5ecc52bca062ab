/*
 * Builds an encoded device signal string. Subclasses write fields into the shared storage through
 * collectSignalsLocal or collectSignalsRemote. computeSignal resets that storage and collects the
 * fields. It then wraps the bytes into a fixed 256-byte packet, scrambles it, optionally
 * RC4-encrypts it with a key and encodes it with the decoder. recordEvent and simulateTouch keep a
 * copy of the last touch in lastEvent.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public abstract class SignalProvider implements SignalSource {

    protected MotionEvent lastEvent;
    ByteSink storage;
    protected Decoder signalProvider;
    protected DisplayMetrics displayMetrics;

    protected SignalProvider(Context context, HexDecoder decoder, ProtoWriter writer) {
        signalProvider = decoder;
        storage = writer;
        // If the context throws UnsupportedOperationException, a default DisplayMetrics with
        // density 1.0 is used, so simulateTouch then scales coordinates by 1.
        try {
            displayMetrics = context.getResources().getDisplayMetrics();
        } catch (UnsupportedOperationException e) {
            DisplayMetrics miniMetrics = new DisplayMetrics();
            miniMetrics.density = 1.0F;
            displayMetrics = miniMetrics;
        }
    }

    private String computeSignal(Context context, String key, boolean isRemote) {
        byte[] payloadData;
        String rawSignal;


        try {
            // Storage is reset and read under the instance lock because every call shares it.
            synchronized (this) {
                storage.reset();

                if (isRemote) {
                    collectSignalsRemote(context);
                } else {
                    collectSignalsLocal(context);
                }

                payloadData = storage.toByteArray();
            }

            // An empty payload yields "5" instead of a packet. The catches below return "7" when
            // MD5 or UTF-8 is unavailable and "3" for a storage error.
            if (payloadData.length == 0) {
                rawSignal = Integer.toString(5);
            } else {
                byte[] payloadBytes;

                // A payload over 239 bytes is replaced by just field 20 set to 1, so it fits after
                // the one length byte within 240.
                if (payloadData.length > 239) {
                    synchronized (this) {
                        storage.reset();
                        storage.writeLong(20, 1L);
                        payloadData = storage.toByteArray();
                    }
                }

                // The layout is one length byte, the payload, then random fill up to 240 bytes: a
                // 100-byte payload gets 139 bytes of padding, and a 239-byte payload needs none.
                if (payloadData.length < 239) {
                    byte[] randomPadding = new byte[239 - payloadData.length];

                    new SecureRandom().nextBytes(randomPadding);

                    payloadBytes = ByteBuffer.allocate(240).put((byte) payloadData.length).put(payloadData).put(randomPadding).array();
                } else {
                    payloadBytes = ByteBuffer.allocate(240).put((byte) payloadData.length).put(payloadData).array();

                }

                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(payloadBytes);

                byte[] digest = messageDigest.digest();

                // The 16-byte MD5 of those 240 bytes is put first, making the 256 bytes that
                // Rc4Cipher.apply processes.
                byte[] packet = ByteBuffer.allocate(256).put(digest).put(payloadBytes).array();

                byte[] reversedPacket = new byte[256];
                new PacketScrambler().scramble(packet, reversedPacket);

                if (key != null && key.length() > 0) {
                    String k;

                    // At most the first 32 characters of the key are used; a null or empty key
                    // leaves the packet unencrypted.
                    if (key.length() > 32) {
                        k = key.substring(0, 32);
                    } else {
                        k = key;
                    }

                    byte[] kb = k.getBytes("UTF-8");
                    Rc4Cipher ca = new Rc4Cipher(kb);
                    ca.apply(reversedPacket);
                }

                rawSignal = signalProvider.encode(reversedPacket);
            }
        } catch (NoSuchAlgorithmException e) {
            rawSignal = Integer.toString(7);
        } catch (UnsupportedEncodingException e) {
            rawSignal = Integer.toString(7);
        } catch (IOException e) {
            rawSignal = Integer.toString(3);
        }
        return rawSignal;
    }


    @Override
    public final String getSignal(Context context) {
        return computeSignal(context, null, false);
    }

    @Override
    public final String getSignal(Context context, String key) {
        return computeSignal(context, key, true);
    }

    protected abstract void collectSignalsLocal(Context context);

    protected abstract void collectSignalsRemote(Context context);

    @Override
    public final void recordEvent(MotionEvent me) {

        // Only ACTION_UP events are kept; the previous copy is recycled before a new one is
        // obtained.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            if (lastEvent != null) {
                lastEvent.recycle();
            }
            lastEvent = MotionEvent.obtain(me);
        }

    }


    @Override
    public final void simulateTouch(int x, int y, int duration) {
        if (lastEvent != null) {
            lastEvent.recycle();
        }

        // A synthetic ACTION_UP with down time 0 and event time equal to duration. Its coordinates
        // are scaled by density, so (10, 20) at density 2 becomes (20, 40).
        lastEvent = MotionEvent.obtain(0L, duration, 1, (float) x * displayMetrics.density, (float) y * displayMetrics.density, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
    }
}
