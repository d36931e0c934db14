/*
 * Loads an SVG file from the app's assets, renders it to a picture and shows it in an image view,
 * all on the calling thread. Any read or parse error is printed and leaves the view unchanged.
 */
package com.example.appbets;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;

public class SvgUtils {

    public static void loadSvgFromAssets(Context context, String svgFileName, ImageView imageView) {
        try {
            InputStream inputStream = context.getAssets().open(svgFileName);
            SVG svg = SVG.getFromInputStream(inputStream);
            inputStream.close();
            if (svg != null) {
                PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
                imageView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
