/*
 * Gzip-compresses data, either by streaming from an InputStream into an OutputStream or by passing
 * a whole byte array through in-memory streams, with gzip built on copyGzip.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip
 *
 */
public class GzipCodec {

    static public void copyGzip(InputStream in, OutputStream out) throws Exception {
        GZIPOutputStream gout = new GZIPOutputStream(out);
        byte[] buf = new byte[10 * 1024];
        int read = -1;
        while ((read = in.read(buf, 0, buf.length)) != -1) {
            gout.write(buf, 0, read);
        }
        // finish writes the remaining compressed data and the gzip trailer; close then also closes
        // the out stream the caller passed in.
        gout.finish();
        gout.flush();
        gout.close();
    }

    static public byte[] gzip(byte[] input) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyGzip(in, out);
        // Read only after copyGzip has returned, so the array holds the complete gzip stream
        // including its trailer.
        byte[] output = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return output;
    }

}
