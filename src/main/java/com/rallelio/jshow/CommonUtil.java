/*
 * Holds one process-wide helper object, reached through getInstance, that sets fonts on text
 * views, checks connectivity, keeps a small banner bitmap cache and percent-encodes URLs. The
 * banner cache pairs an LruCache with a key list that records insertion order, so cacheBanner and
 * getBanner share that state.
 */
package com.rallelio.jshow;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class CommonUtil {
   private static CommonUtil ourInstance = new CommonUtil();
   final int maxMemory;
   private LruCache<String, Bitmap> mCachedBanner;
   private ArrayList<String> mCachedBannerKeyArray;

   private CommonUtil() {
      this.maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
      this.mCachedBannerKeyArray = new ArrayList<>();
      // Without a sizeOf override, LruCache counts each entry as one, so this limit acts as an
      // entry count.
      this.mCachedBanner = new LruCache<>(this.maxMemory);
   }

   public static CommonUtil getInstance() {
      return ourInstance;
   }

   /**
    * Ids not found under the view are skipped; a found view that is not a TextView throws
    * ClassCastException.
    */
   public void setTextFont(View view, Integer[] viewIds, Typeface typeface) {
      for(Integer viewId : viewIds) {
         View child = view.findViewById(viewId);
         if(child != null) {
            ((TextView)child).setTypeface(typeface);
         }
      }

   }

   public boolean isOnline(FragmentActivity activity) {
      ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      // This is null when no network is active, which reads as offline.
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
   }

   public void cacheBanner(String key, Bitmap bitmap) {
      // Evict the oldest banner once more than five are cached
      if(this.mCachedBannerKeyArray.size() > 5) {
         String oldestKey = this.mCachedBannerKeyArray.get(0);
         this.mCachedBannerKeyArray.remove(oldestKey);
         this.mCachedBanner.remove(oldestKey);
      }

      this.mCachedBannerKeyArray.add(key);
      this.mCachedBanner.put(key, bitmap);
   }

   public Bitmap getBanner(String key) {
      return this.mCachedBanner.get(key);
   }

   public String encodeURL(String url) {
      try {
         URL parsedUrl = new URL(url);
         // The multi-argument URI constructor quotes illegal characters, so a path "a b" becomes
         // "a%20b"; a missing port arrives as -1 and is left out.
         URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef());
         url = uri.toURL().toString();
      } catch (Exception e) {
         // Keep the original string if it cannot be encoded
      }

      return url;
   }
}
