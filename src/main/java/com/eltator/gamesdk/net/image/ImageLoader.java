package com.eltator.gamesdk.net.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（二维码等），由 Glide 完成
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
