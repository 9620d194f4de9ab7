/*
 * Keeps vehicle images in an in-memory LRU cache sized from the device's memory class and fills it
 * through ImageTask on ParallelTask. loadImage starts a task. In the background the task returns
 * the request's response at once if the key is cached; otherwise it downloads the image with the
 * injected OkHttpClient, decodes it and caches it. onPostExecute then hands either that response
 * or an ErrorResponse to the request's handler. Callers read the bitmap afterwards with
 * retrieveBitmap under the same key.
 */
package de.fenvonia.flinkster.api;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Vehicle images: downloaded in the background and kept in memory under the image path of the
 * vehicle (the key of the GetImageResponse).
 */
public class ImageStore {

    /**
     * Set by FlinksterAPIApplication.inject in the constructor, so it is usable only after
     * construction.
     */
    @Inject
    OkHttpClient httpClient;

    private final LruCache<String, Bitmap> images;

    public ImageStore(Context context) {
        FlinksterAPIApplication.inject(this);

        // an eighth of the memory the app may use
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The limit is in bytes. For example, a memory class of 64 gives 64 * 1024 * 1024 / 8 =
        // 8388608 bytes, or 8 MB.
        images = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counting bitmap bytes instead of entries makes the limit above a byte budget, so
                // large images evict more of the others.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Loads the image of the request, unless it is held already, and then calls the request's
     * result handler on the main thread.
     */
    public void loadImage(GetImageRequest request) {
        new ImageTask(request).executeParallel();
    }

    /**
     * @return the image held under the path, or null
     */
    public Bitmap retrieveBitmap(String urlPath) {
        // A null path returns null here instead of reaching LruCache.get, which throws on a null
        // key.
        return urlPath == null ? null : images.get(urlPath);
    }

    private class ImageTask extends ParallelTask<Void, Void, HAL3ResponseObject> {

        private final GetImageRequest request;

        ImageTask(GetImageRequest request) {
            this.request = request;
        }

        @Override
        protected HAL3ResponseObject doInBackground(Void... params) {
            // The response object of a GetImageRequest is its GetImageResponse. Its key is the
            // cache key, the same one retrieveBitmap is later called with.
            GetImageResponse response = (GetImageResponse) request.getResponseObject();
            String key = response.getKey();
            // On a cache hit the download is skipped, but onPostExecute still calls the success
            // handler.
            if (images.get(key) != null) {
                return response;
            }

            try {
                Response httpResponse = httpClient.newCall(new Request.Builder().url(request.getUrl()).get().build()).execute();
                if (!httpResponse.isSuccessful()) {
                    // A non-2xx status goes through IOException, so it gets the SERVER_UNAVAILABLE
                    // fault code below.
                    throw new IOException("Unexpected code " + httpResponse);
                }
                InputStream in = httpResponse.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for data it cannot decode, and that case is treated as
                // an I/O failure too.
                if (bitmap == null) {
                    throw new IOException("not an image: " + request.getUrl());
                }
                images.put(key, bitmap);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions that are not IOExceptions keep this generic code.
                String faultCode = "exception";
                if (e instanceof IOException) {
                    faultCode = CustomFaultCode.SERVER_UNAVAILABLE.getValue();
                }
                return new ErrorResponse(new HAL3Error(faultCode, e.getLocalizedMessage()));
            }
        }

        @Override
        protected void onPostExecute(HAL3ResponseObject response) {
            IHAL3ResultHandler resultHandler = request.resultHandler();
            // Runs on the main thread, and the response's isSuccessful decides which handler
            // method is called.
            if (response.isSuccessful()) {
                resultHandler.handleResponse(response);
            } else {
                resultHandler.handleError(response);
            }
        }
    }
}
