package app.billing2;

import android.graphics.Typeface;

/**
 * Takes a loaded typeface.
 */
public interface TypefaceHolder {

    /**
     * Receives the typeface once it has loaded.
     */
    void apply(Typeface typeface);
}
