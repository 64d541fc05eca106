package com.fenbelio.main.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView that draws its image clipped to the oval filling the view.
 */
public class OvalImageView extends RoundImageView {

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addShape(Path path, int width, int height) {
        path.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
    }
}
