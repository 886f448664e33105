package app.menu;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class HomeMenuDecoder {

    private static final long xorKey = 171824205621463888L;
    // Decodes a Base64 string XOR-ed with the bytes of the key, lowest byte first; not called.
    private static String d(String ct, long k) {
        byte[] b = Base64.getDecoder().decode(ct);
        for (int i = 0; i < b.length; i++) b[i] ^= (byte) (k >>> ((i & 7) * 8));
        return new String(b, StandardCharsets.UTF_8);
    }
}
