/*
 * Loads an XML animated-vector resource into a VectorAnimatorDrawable and drives it for the holder
 * it extends, which keeps the current drawable in target. loadDrawable inflates and mutates a
 * fresh drawable, and setAnimationCallback starts it and wires end-of-animation callbacks.
 * onDrawableChanged stops a drawable and drops those callbacks, and onMessage recolors the stroke
 * of one named path. Callback wiring goes to the platform AnimatedVectorDrawable when the drawable
 * wraps one, and otherwise to the drawable's own animator set.
 */
package app.progress.animation;

import drawable.animation.HoverAnimatorListener;
import drawable.animation.VectorAnimatorDrawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.drawable.VectorFullPath;
import com.torviria.widget.drawable.VectorDrawableCompat;
import com.vivo.lorlefen.utils.CompatHolder;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import vivo.util.VLog;

public final class AnimatedVectorDrawableLoader extends CompatHolder {

    public AnimatedVectorDrawableLoader(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public final Drawable loadDrawable(Context context, int drawableId) {
        // Inflation uses this wrapper's resources and theme, not the caller's context directly.
        final ContextThemeWrapper wrapped = new ContextThemeWrapper(context, 0);
        final int drawableFlag = VectorAnimatorDrawable.flag;
        Resources resources = wrapped.getResources();
        VectorAnimatorDrawable miniSdkDrawable = null;

        XmlResourceParser parser = resources.getXml(drawableId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            // Skips declarations, whitespace and comments until the root element. A document with
            // no element reaches END_DOCUMENT and is reported as an XmlPullParserException.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

            if (type == XmlPullParser.START_TAG) {
                Resources resources0 = wrapped.getResources();
                Resources.Theme theme = wrapped.getTheme();
                miniSdkDrawable = new VectorAnimatorDrawable(wrapped);
                // inflate reads the root tag and its children, starting from the parser positioned
                // on the root start tag.
                miniSdkDrawable.inflate(resources0, parser, attrs, theme);
            } else {
                XmlPullParserException exception = new XmlPullParserException("No start tag found");
                throw exception;
            }
        } catch (XmlPullParserException e) {
            VLog.e("TorviRiaDebug/AnimatedVDCompat", "parser error", e);
            miniSdkDrawable = null;
        } catch (IOException e) {
            VLog.e("TorviRiaDebug/AnimatedVDCompat", "parser error", e);
            miniSdkDrawable = null;
        } finally {
            // Closing in finally releases the parser on success and on both failure paths.
            parser.close();
        }

        // mutate gives this drawable its own state, so later recoloring or animation does not
        // affect other drawables loaded from the same resource.
        miniSdkDrawable.mutate();
        return miniSdkDrawable;
    }

    @Override
    public final Drawable getMutatedDrawable() {
        // Returns the mutated current target; the cast assumes target holds a
        // VectorAnimatorDrawable.
        return (VectorAnimatorDrawable) ((Drawable)target).mutate();
    }

    @Override
    public final void onDrawableChanged(Drawable drawable) {
        // Other drawable types are ignored. For a VectorAnimatorDrawable, stopping it and clearing
        // its callbacks keeps a looping end callback from restarting it.
        if (drawable instanceof VectorAnimatorDrawable) {
            VectorAnimatorDrawable miniDrawable = (VectorAnimatorDrawable) drawable;
            miniDrawable.stop();
            miniDrawable.clearAnimationCallbacks();
        }
    }

    /**
     * Example: onMessage(0xFFFF0000, "ring") sets the stroke of the path named "ring" to opaque
     * red. Unknown names and targets of any other type are ignored.
     */
    @Override
    public final void onMessage(int color, final String path) {
        // 按路径名设置描边颜色
        Drawable delegate = (Drawable)target;

        // Nothing happens unless the target is a VectorAnimatorDrawable with a vector and the name
        // resolves to a VectorFullPath.
        if (delegate != null && delegate instanceof VectorAnimatorDrawable) {
            final VectorAnimatorDrawable vectorGroupDrawable = (VectorAnimatorDrawable) delegate;
            final VectorDrawableCompat vectorPathDrawable = vectorGroupDrawable.animatedVectorState.vectorDrawable;

            if (vectorPathDrawable != null) {
                final Object vectorTarget = vectorPathDrawable.getTargetByName(path);
                if (vectorTarget instanceof VectorFullPath) {
                    final VectorFullPath pathTarget = (VectorFullPath) vectorTarget;
                    pathTarget.setStrokeColor(color);
                }
            }
        }
    }

    @Override
    public final void setAnimationCallback(Drawable drawable) {
        VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);

        if (drawable instanceof VectorAnimatorDrawable) {
            final VectorAnimatorDrawable vectorDrawable = (VectorAnimatorDrawable) drawable;
            // The drawable is started first, and clearAnimationCallbacks runs before the new
            // holder is wired in.
            vectorDrawable.start();
            vectorDrawable.clearAnimationCallbacks();
            final AnimationCallbackHolder animationCallbackHolder = new AnimationCallbackHolder();

            if (drawable != null) {
                // With a platform delegate, a kind-1 VectorAnimationCallback is created once per
                // holder and registered on that delegate; the callback restarts the drawable at
                // each end.
                if (vectorDrawable.mDelegateDrawable != null) {
                    final AnimatedVectorDrawable animatableVectorDrawable = (AnimatedVectorDrawable)vectorDrawable.mDelegateDrawable;

                    if (animationCallbackHolder.callback == null) {
                        animationCallbackHolder.callback = new VectorAnimationCallback(animationCallbackHolder, 1);
                    }

                    animatableVectorDrawable.registerAnimationCallback(animationCallbackHolder.callback);
                } else {
                    // Without a delegate, the holder goes into the drawable's own list, which is
                    // created on first use.
                    if (vectorDrawable.animationCallbacks == null) {
                        vectorDrawable.animationCallbacks = new ArrayList<>();
                    }

                    if (!vectorDrawable.animationCallbacks.contains(animationCallbackHolder)) {
                        vectorDrawable.animationCallbacks.add(animationCallbackHolder);

                        // The listener is created only once per drawable, but addListener runs for
                        // every newly added holder.
                        if (vectorDrawable.animatorListener == null) {
                            vectorDrawable.animatorListener = new HoverAnimatorListener(vectorDrawable, 0);
                        }

                        vectorDrawable.animatedVectorState.animatorSet.addListener(vectorDrawable.animatorListener);
                    }
                }
            }
        }
    }
}
