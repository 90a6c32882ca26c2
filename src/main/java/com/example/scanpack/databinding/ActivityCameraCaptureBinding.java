/*
 * Builds typed references to the camera-capture screen's views. The inflate methods create the
 * view tree from the activity_camera_capture layout and pass its root to bind. bind looks up nine
 * child views by id in a fixed order and hands them, with the root, to the private constructor.
 * getRoot returns that root so it can be used as a screen's content view. bind needs every one of
 * those views to be present and the root to be a FrameLayout.
 */
package com.example.scanpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.scanpack.R;

public final class ActivityCameraCaptureBinding implements ViewBinding {
    public final ImageButton buttonCapture;
    public final ImageButton buttonClose;
    public final Button buttonDone;
    public final ImageButton buttonFlash;
    public final PreviewView previewView;
    /**
     * Root of the inflated layout, kept private and exposed only through getRoot.
     */
    private final FrameLayout rootView;
    public final FrameLayout processingOverlay;
    public final TextView textPhotoCount;
    public final HorizontalScrollView thumbnailScroll;
    public final LinearLayout thumbnailStrip;

    private ActivityCameraCaptureBinding(FrameLayout rootView, ImageButton buttonCapture, ImageButton buttonClose, Button buttonDone, ImageButton buttonFlash, PreviewView previewView, FrameLayout processingOverlay, TextView textPhotoCount, HorizontalScrollView thumbnailScroll, LinearLayout thumbnailStrip) {
        this.rootView = rootView;
        this.buttonCapture = buttonCapture;
        this.buttonClose = buttonClose;
        this.buttonDone = buttonDone;
        this.buttonFlash = buttonFlash;
        this.previewView = previewView;
        this.processingOverlay = processingOverlay;
        this.textPhotoCount = textPhotoCount;
        this.thumbnailScroll = thumbnailScroll;
        this.thumbnailStrip = thumbnailStrip;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCameraCaptureBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with attachToParent false, so the layout is inflated standalone and
        // never added to a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityCameraCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, because LayoutInflater returns the parent rather than the
        // new root when attaching. Adding the view by hand below keeps bind working on the
        // layout's own root.
        View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCameraCaptureBinding bind(View rootView) {
        // id is reassigned before each lookup. When a lookup returns null, the nested checks fall
        // through with id still holding the missing view's id, which the error message below then
        // reports.
        int id = R.id.buttonCapture;
        ImageButton buttonCapture = ViewBindings.findChildViewById(rootView, id);
        if (buttonCapture != null) {
            id = R.id.buttonClose;
            ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose != null) {
                id = R.id.buttonDone;
                Button buttonDone = ViewBindings.findChildViewById(rootView, id);
                if (buttonDone != null) {
                    id = R.id.buttonFlash;
                    ImageButton buttonFlash = ViewBindings.findChildViewById(rootView, id);
                    if (buttonFlash != null) {
                        id = R.id.previewView;
                        PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
                        if (previewView != null) {
                            id = R.id.processingOverlay;
                            FrameLayout processingOverlay = ViewBindings.findChildViewById(rootView, id);
                            if (processingOverlay != null) {
                                id = R.id.textPhotoCount;
                                TextView textPhotoCount = ViewBindings.findChildViewById(rootView, id);
                                if (textPhotoCount != null) {
                                    id = R.id.thumbnailScroll;
                                    HorizontalScrollView thumbnailScroll = ViewBindings.findChildViewById(rootView, id);
                                    if (thumbnailScroll != null) {
                                        id = R.id.thumbnailStrip;
                                        LinearLayout thumbnailStrip = ViewBindings.findChildViewById(rootView, id);
                                        if (thumbnailStrip != null) {
                                            // Casts the root to FrameLayout, so a layout whose top
                                            // element is another view type fails here with a
                                            // ClassCastException.
                                            return new ActivityCameraCaptureBinding((FrameLayout) rootView, buttonCapture, buttonClose, buttonDone, buttonFlash, previewView, processingOverlay, textPhotoCount, thumbnailScroll, thumbnailStrip);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into a name of
        // the form package:id/entry. For example, a missing thumbnailStrip gives a message ending
        // in id/thumbnailStrip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
