/*
 * Checks BodyFactory's two getBodyWithProgress overloads by pushing a 20000-character text through
 * each wrapper and comparing what a Recorder heard with the data's length. The upload test writes
 * into an okio Buffer, the download test reads with string(), and a third test pins the null
 * checks.
 */
package com.example.ccchatlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

public class BodyFactoryTest {

    private static final MediaType TEXT = MediaType.get("text/plain");
    /**
     * 20000 ASCII characters are 20000 bytes in UTF-8, so the character length is the expected
     * byte count.
     */
    private static final String DATA = "0123456789".repeat(2000);

    // Remembers the last count reported and how often done was reported.
    private static class Recorder implements ProgressListener {
        long current;
        long total;
        int doneCount;

        @Override
        public void onProgress(long currentBytes, long contentLength, boolean done) {
            current = currentBytes;
            total = contentLength;
            // Counting done, instead of keeping only the last flag, proves it was reported exactly
            // once.
            doneCount += done ? 1 : 0;
        }
    }

    @Test
    public void uploadBodyReportsBytesWritten() throws Exception {
        Recorder recorder = new Recorder();
        RequestBody upload = RequestBody.create(DATA, TEXT);
        RequestBody body = BodyFactory.getBodyWithProgress(upload, recorder);
        Buffer out = new Buffer();
        // Writing into an in-memory buffer runs the same counting path as a real upload.
        body.writeTo(out);
        assertEquals(DATA, out.readUtf8());
        assertEquals(upload.contentType(), body.contentType());
        assertEquals(DATA.length(), recorder.current);
        assertEquals(DATA.length(), recorder.total);
        assertEquals(1, recorder.doneCount);
    }

    @Test
    public void downloadBodyReportsBytesRead() throws Exception {
        Recorder recorder = new Recorder();
        ResponseBody body = BodyFactory.getBodyWithProgress(ResponseBody.create(DATA, TEXT), recorder);
        // string() reads through source(), which drives the progress calls.
        assertEquals(DATA, body.string());
        assertEquals(DATA.length(), body.contentLength());
        assertEquals(DATA.length(), recorder.current);
        assertEquals(DATA.length(), recorder.total);
        assertEquals(1, recorder.doneCount);
    }

    @Test
    public void nullBodyOrListenerThrowsNullPointerException() {
        // The cast selects the RequestBody overload for a null argument. The exception is expected
        // from the factory call itself, not later when the body is used.
        assertThrows(NullPointerException.class, () -> BodyFactory.getBodyWithProgress((RequestBody) null, new Recorder()));
        assertThrows(NullPointerException.class, () -> BodyFactory.getBodyWithProgress(ResponseBody.create(DATA, TEXT), null));
    }
}
