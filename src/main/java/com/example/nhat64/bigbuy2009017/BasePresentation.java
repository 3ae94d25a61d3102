package com.example.nhat64.bigbuy2009017;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

/**
 * Base Presentation class.
 */
public abstract class BasePresentation extends Presentation implements View.OnClickListener{

    /**
     * The click listener that receives forwarded clicks.
     */
    public View.OnClickListener clickListener;

    /**
     * Is the presentation currently showing?
     */
    public boolean isShowing;

    /**
     * Manager this presentation is registered with.
     */
    public PresentationManager presentationManager;

    /**
     * Id assigned by the presentation manager on registration.
     */
    int displayId;

    /**
     * Constructor for {@link BasePresentation}
     * @param currentContext A App Context
     * @param currentDisplay A display to host the presentation
     */
    public BasePresentation(Context currentContext, Display currentDisplay) {
        super(currentContext, currentDisplay);
        presentationManager = PresentationManager.getInstance();
        displayId = presentationManager.addTab(this);
    }

    /**
     * This method informs the presentation when it is becoming visible/hidden
     * @param isVisible
     */
    public abstract void onVisibilityChanged(boolean isVisible);

    /**
     * Marks the presentation as not showing and dismisses it.
     */
    @Override
    public void dismiss() {
        isShowing = false;
        Log.i("BasePresentation", "dismiss");
        super.dismiss();
    }

    /**
     * Hides the presentation and notifies the manager.
     */
    @Override
    public void hide() {
        super.hide();
        presentationManager.removeTab(this);
        isShowing = false;
        Log.i("BasePresentation", "hide");
    }

    /**
     * Forwards the click to the registered listener, if any.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        Log.i("BasePresentation", "show");
        presentationManager.selectTab(displayId);
        isShowing = true;
    }

}
