// Stand-in for CameraX's PreviewView: there is no camera here (a device), so the view shows a plain
// grey frame and getBitmap() hands that frame back at the view's size.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    private static final int FRAME_COLOR = Color.DKGRAY;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    /** The current frame, or null while the view has no size yet. */
    public Bitmap getBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // CameraX returns the camera's shown frame, whereas this stub always returns a new grey
        // bitmap.
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        return frame;
    }
}
