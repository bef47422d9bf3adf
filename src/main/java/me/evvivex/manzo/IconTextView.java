/*
 * Draws a TextView's text in an icon font loaded from the app's assets. All three constructors end
 * in init, which loads the typeface once and applies it to the view.
 */
package me.evvivex.manzo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text in Font Awesome 4 (assets/fonts/fontawesome-webfont.ttf), so
 * code points such as \uf058 (check-circle) and \uf111 (circle) show as icons.
 */
public class IconTextView extends TextView {

    /**
     * Static, so every instance in the process shares one Typeface and the asset file is read only
     * by the first view built.
     */
    private static Typeface fontAwesome;

    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        setTypeface(fontAwesome);
    }
}
