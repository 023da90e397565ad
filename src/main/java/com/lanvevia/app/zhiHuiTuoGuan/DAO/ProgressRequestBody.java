package com.lanvevia.app.zhiHuiTuoGuan.DAO;

import com.lanvevia.app.zhiHuiTuoGuan.Application;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a RequestBody and reports the bytes written so far. The body is written on OkHttp's
 * thread, so the listener is called on the main thread (it updates views).
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // An unknown length is -1. In that case "done" is never true.
        final long contentLength = contentLength();
        // Counted per write, so a retried request starts again from 0.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after they have been passed on to the real sink.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // The count is copied because bytesWritten keeps growing before the posted
                // callback runs. Each callback therefore reports the total as of its own write.
                final long written = bytesWritten;
                // There is one main-thread callback per chunk written, so a large body posts many
                // of them.
                Application.UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestProgress(written, contentLength, written == contentLength);
                    }
                });
            }
        });
        requestBody.writeTo(counting);
        // The counting sink buffers, so without this flush the last bytes would neither reach the
        // request nor be counted.
        counting.flush();
    }

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
