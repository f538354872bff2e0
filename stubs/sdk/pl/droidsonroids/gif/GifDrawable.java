// Stand-in for android-gif-drawable (pl.droidsonroids.gif): this project only declares a field of this type.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

/**
 * Abstract here, so it cannot be built, unlike the library's concrete GifDrawable.
 */
public abstract class GifDrawable extends Drawable {
}
