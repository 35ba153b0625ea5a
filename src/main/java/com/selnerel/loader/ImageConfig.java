/*
 * Interns image size configurations in a static map, so repeated requests with the same arguments
 * get the same instance. Each factory formats a key and returns the stored config if there is one.
 * Otherwise it builds a new config, applies any max-height scaling, rotate or cut setting, and
 * stores it. getImgUrlKey prefixes a URL with the final width and height, so each size gets its
 * own cache key.
 */
package com.selnerel.loader;

import android.widget.ImageView;

import java.util.HashMap;

public class ImageConfig {

    /**
     * Process-wide store of every config the factories create. Entries are never removed, so each
     * distinct key maps to one shared instance.
     */
    private static final HashMap cfgMap = new HashMap();

    private int img_height = 0;
    private int img_width = 0;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    private boolean rotate = false;
    private boolean cut = true;

    private ImageConfig() {
        super();
    }

    private ImageConfig(int width, int height, ImageView.ScaleType scaletype) {
        this.img_width = width;
        this.img_height = height;
        this.scaleType = scaletype;
    }

    public static ImageConfig getDefCfg() {
        if (cfgMap.containsKey("cfg_default"))
            return (ImageConfig) cfgMap.get("cfg_default");
        else {
            ImageConfig cfg = new ImageConfig();
            cfgMap.put("cfg_default", cfg);
            return cfg;
        }
    }

    public static ImageConfig getImageCfg(int width, int height) {
        // The key puts height before width: width 200 with height 100 gives "cfg_100_200".
        String key = String.format("cfg_%d_%d", height, width);
        if (cfgMap.containsKey(key))
            return (ImageConfig) cfgMap.get(key);
        else {
            ImageConfig cfg = new ImageConfig(width, height, ImageView.ScaleType.CENTER);
            cfgMap.put(key, cfg);
            return cfg;
        }
    }

    public static ImageConfig getImageCfg(int width, int height, int maxHeight) {
        String key = String.format("cfg_%d_%d_%d", height, width, maxHeight);
        if (cfgMap.containsKey(key)) {
            return (ImageConfig) cfgMap.get(key);
        } else {
            ImageConfig cfg = new ImageConfig(width, height, ImageView.ScaleType.CENTER);
            // Scaling runs before caching, so the stored instance already holds the reduced size.
            // For example, (200, 400, 300) stores 150x300.
            cfg.setMaxHeight(maxHeight);
            cfgMap.put(key, cfg);
            return cfg;
        }
    }

    public static ImageConfig getImageCfg(int width, int height, boolean isRotate) {
        String key = String.format("cfg_%d_%d_%b", height, width, isRotate);
        if (cfgMap.containsKey(key))
            return (ImageConfig) cfgMap.get(key);
        else {
            ImageConfig cfg = new ImageConfig(width, height, ImageView.ScaleType.CENTER);
            cfg.setRotate(isRotate);
            cfgMap.put(key, cfg);
            return cfg;
        }
    }

    public static ImageConfig getImageCfg(int width, int height, boolean isRotate, int maxHeight) {
        String key = String.format("cfg_%d_%d_%b_%d", height, width, isRotate, maxHeight);
        if (cfgMap.containsKey(key))
            return (ImageConfig) cfgMap.get(key);
        else {
            ImageConfig cfg = new ImageConfig(width, height, ImageView.ScaleType.CENTER);
            cfg.setMaxHeight(maxHeight);
            cfg.setRotate(isRotate);
            cfgMap.put(key, cfg);
            return cfg;
        }
    }

    /**
     * Square config that is cropped by default.
     */
    public static ImageConfig getImageCfg(int widthheight) {
        return getImageCfg(widthheight, true);
    }

    public static ImageConfig getImageCfg(int widthheight, boolean cut) {
        // This is the same key as getImageCfg(n, n), so both calls return one instance. Its cut
        // value comes from whichever call created it first; a config made by getImageCfg(int, int)
        // keeps cut true.
        String key = String.format("cfg_%d_%d", widthheight, widthheight);
        if (cfgMap.containsKey(key))
            return (ImageConfig) cfgMap.get(key);
        else {
            ImageConfig cfg = new ImageConfig(widthheight, widthheight, ImageView.ScaleType.CENTER);
            cfg.cut = cut;
            cfgMap.put(key, cfg);
            return cfg;
        }
    }

    /**
     * Shrinks the size to fit max_height and keeps the aspect ratio, using integer division. Width
     * 200, height 400, max 300 gives width 200*300/400 = 150 and height 300. A max at or above the
     * height leaves the size unchanged.
     */
    private void setMaxHeight(int max_height) {
        if (max_height < img_height) {
            img_width = img_width * max_height / img_height;
            img_height = max_height;
        }
    }

    private void setMaxWidth(int max_width) {
        if (max_width < img_width) {
            img_height = img_height * max_width / img_width;
            img_width = max_width;
        }
    }

    public int getHeight() {
        return img_height;
    }

    /**
     * Different sizes of one URL get separate keys: a 150x300 config gives "cfg150x300_" + url,
     * and the default gives "cfg0x0_" + url.
     */
    protected String getImgUrlKey(String url) {
        String cfg = String.format("cfg%dx%d_", img_width, img_height);
        return cfg + url;
    }

    public int getWidth() {
        return img_width;
    }

    public boolean isRotate() {
        return rotate;
    }

    protected boolean needCut() {
        return cut;
    }

    protected boolean needResize() {
        // The default config is 0x0, so it reports that no resize is needed.
        return (img_height != 0 && img_width != 0);
    }

    /**
     * Instances are shared through cfgMap, so this changes rotation for every holder of the same
     * config.
     */
    public void setRotate(boolean r) {
        rotate = r;
    }

}
