package com.lanvevia.app.zhiHuiTuoGuan.Util;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image engine. The Matisse stand-in's picker is the device's own, which draws its
 * own thumbnails, so its ImageEngine has no methods to implement.
 */
public class Glide4Engine implements ImageEngine {
}
