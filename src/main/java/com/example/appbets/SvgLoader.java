/*
 * Downloads an SVG over HTTP on a background thread, then parses it and renders it to a picture.
 * It sets the picture on the image view on the UI thread. Any failure yields null, which leaves
 * the view as it was.
 */
package com.example.appbets;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SvgLoader {
    public static void loadSvgFromUrl(Context context, final String url, ImageView imageView) {
        new AsyncTask<Void, Void, PictureDrawable>() {
            @Override
            protected PictureDrawable doInBackground(Void... params) {
                // Stays null when any step throws, and onPostExecute reads null as nothing to
                // show.
                PictureDrawable pictureDrawable = null;
                HttpURLConnection connection = null;
                try {
                    URL svgUrl = new URL(url);
                    connection = (HttpURLConnection) svgUrl.openConnection();
                    InputStream inputStream = connection.getInputStream();

                    SVG svg = SVG.getFromInputStream(inputStream);
                    inputStream.close();
                    // Rendering happens off the UI thread, so only the finished drawable passes
                    // back to onPostExecute.
                    pictureDrawable = new PictureDrawable(svg.renderToPicture());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Frees the connection on success and on failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return pictureDrawable;
            }

            @Override
            protected void onPostExecute(PictureDrawable drawable) {
                if (drawable != null) {
                    // The view gets a software layer before the picture drawable is set on it.
                    imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
                    imageView.setImageDrawable(drawable);
                }
            }
        }.execute();
    }
}
