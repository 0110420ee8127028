package Decoder;

import java.util.Base64;

/**
 * Stand-in for the repackaged sun.misc BASE64Encoder: Base64 in lines of 76 characters joined by
 * "\n", ending with "\n" when the input is a whole number of 57-byte lines.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        String text = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
        return data.length > 0 && data.length % 57 == 0 ? text + "\n" : text;
    }
}
