// Stand-in for Matisse's image engine interface (com.zhihu.matisse:matisse, not served).
// The stand-in picker is the device's own, which draws its own thumbnails, so nothing is
// called on the engine; the app's Util/Glide4Engine implements it and is kept.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
