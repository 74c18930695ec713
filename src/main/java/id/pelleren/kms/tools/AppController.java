/*
 * Owns the single Volley request queue the screens share, built on first use, and lets a system
 * property redirect every request's scheme and host.
 */
package id.pelleren.kms.tools;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue every screen sends its requests through. When the
 * system property kms.server is set (e.g. http://127.0.0.1:8123), each request's https://host part
 * is replaced by it, path and query kept.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        // Null until the application's onCreate has stored this instance.
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = System.getProperty("kms.server");
                    return server == null ? originalUrl : originalUrl.replaceFirst("^https://[^/]+", server);
                }
            }));
        }
        mRequestQueue.add(req);
    }
}
