/*
 * Loads an image for a BankCardItem off the UI thread. doInBackground checks the shared
 * ImageLoaderBean cache for the URL passed to execute, and only on a miss calls
 * FileUtil.loadImage. onPostExecute then stores a non-null bitmap on the item and signals the
 * listener.
 */
package com.telnevel.xinyongka.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.utils.FileUtil;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    private LoadImageListern mLoadImageListern;

    private ImageLoaderBean imageLoader;

    private String mImageUrl;
    private BankCardItem bean;

    public LoadImageTask(BankCardItem bean,LoadImageListern listern) {
        this.bean = bean;
        mLoadImageListern = listern;
        imageLoader = ImageLoaderBean.getInstance();
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        // execute must receive at least one argument; an empty or null URL skips loading and
        // yields null.
        mImageUrl = params[0];
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(mImageUrl)) {
            bitmap = imageLoader.getBitmapFromMemoryCache(mImageUrl);

            if (bitmap == null) {
                try {
                    bitmap = FileUtil.loadImage(imageLoader, mImageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            if(bean!=null){
                bean.setImgBitmap(bitmap);
            }
        }
        // Runs even when nothing was loaded, so the listener must be non-null, and it learns only
        // that the task finished, not whether it succeeded.
        mLoadImageListern.finish();
    }

    public interface LoadImageListern{
        void finish();
    }
}
