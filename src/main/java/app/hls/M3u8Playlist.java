/*
 * Holds one parsed media playlist: its base URL, the segment list and a single AES key description
 * shared by all segments. The parser sets baseUrl first and then the key method, URI and IV.
 * checkKey later sets the 16-byte key, after which createCipher builds an AES/CBC decrypting
 * cipher from the key and IV.
 */
package app.hls;

import android.text.TextUtils;

import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class M3u8Playlist {

    public String baseUrl;
    public ArrayList<M3u8Segment> segments = new ArrayList<>();
    public String keyMethod;
    public String keyUri;
    public byte[] iv;
    public byte[] key;

    public M3u8Playlist() {
    }

    /**
     * Reads two hex digits per byte, ignoring an odd trailing digit; a non-hex pair stops parsing
     * and leaves the remaining bytes zero. For example, '0a1B' gives {0x0a, 0x1b}.
     */
    public static byte[] hexToBytes(String hexString) {
        if (null == hexString) {
            return null;
        }
        int nLen = hexString.length();
        byte[] bBytes = {};
        if(nLen == 0) {
            return bBytes ;
        }
        byte[] bs = new byte[hexString.length() / 2];
        try {
            for (int i = 0; i < bs.length; ++i) {
                bs[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return bs;

    }

    /**
     * Returns null if setup throws, including when no key was set, because SecretKeySpec rejects a
     * null key. A missing IV becomes 16 zero bytes.
     */
    public Cipher createCipher() {
        Cipher cipher = null;
        try {
            byte[] tmpIv = iv;
            if (tmpIv == null) {
                tmpIv = new byte[16];     // Use 0 iv in some case.
            }

            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(tmpIv);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
        } catch (Exception ignore) {
        }

        return cipher;
    }

    public void addSegment(M3u8Segment segment) {
        segments.add(segment);
    }

    public void setKey(byte[] key) {
        // Only 16-byte keys, the AES-128 size, are stored; any other length keeps the previous
        // key.
        if (key != null && key.length == 16) {
            this.key = key;
        }
    }

    public String getKeyUri() {
        return keyUri;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    /**
     * After the 0x prefix is stripped, 16 characters are used as raw UTF-8 bytes and 32 are read
     * as hex into 16 bytes; any other length leaves iv unchanged.
     */
    public void setIv(String i) {
        if (i != null) {
            if (i.startsWith("0x")) {
                i = i.substring(2);
            }
            if (i.length() == 16) {
                try {
                    iv = i.getBytes("UTF-8");
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (i.length() == 32) {
                iv = hexToBytes(i);
            }
        }
    }

    public ArrayList<M3u8Segment> getSegments() {
        return segments;
    }

    public void setKeyMethod(String keyMethod) {
        this.keyMethod = keyMethod;
    }

    /**
     * keyUri must not be null. Protocol-relative URIs take the scheme of baseUrl, and other
     * non-http URIs go through M3u8Parser.resolveUrl, so baseUrl must be set first.
     */
    public void setKeyUri(String keyUri) {
        if (!keyUri.startsWith("http")) {
            if (keyUri.startsWith("//")) {
                boolean secure = baseUrl != null && baseUrl.regionMatches(true, 0, "https:", 0, 6);
                keyUri = (secure ? "https:" : "http:") + keyUri;
            } else {
                keyUri = M3u8Parser.resolveUrl(baseUrl, keyUri);
            }
        }

        this.keyUri = keyUri;
    }

    public boolean isAes128() {
        return "AES-128".equals(keyMethod) && !TextUtils.isEmpty(keyUri);
    }

    public boolean hasKey() {
        return this.key != null;
    }

    /**
     * A playlist with no segments counts as invalid, which makes checkKey and downloadSegments
     * skip it.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(baseUrl) && !segments.isEmpty();
    }
}
