// Stand-in for AndroidVideoCache's CacheListener (com.danikula:videocache, not served): told on the
// main thread how much of a URL the stand-in HttpProxyCacheServer has stored so far.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
