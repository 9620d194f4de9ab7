/*
 * Animation that sets a view's layout width on every frame, moving it between originalWidth and
 * targetWidth in the direction the flag chooses. Each frame writes the width into the layout
 * params and requests a new layout.
 */
package de.fenvonia.flinkster.car;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    
    private View view;
    boolean down;
    int offsetWidth, originalWidth, targetWidth;
    
    
    public ResizeAnimation() { }
    
    public ResizeAnimation(View v, int originalWidth, int targetWidth, boolean dir) {
        this.view = v;
        this.originalWidth = originalWidth;
        this.targetWidth = targetWidth;
        // The offset is negative when the target is narrower, so the same formula handles both
        // shrinking and growing.
        this.offsetWidth = targetWidth - originalWidth;
        this.down = dir;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        
     // Modify the width
        int width;
        // With down true, the width moves from original to target. Otherwise it moves from target
        // back to original. For example, with original 100, target 300 and time 0.25, down gives
        // 150 and not-down gives 250.
        if (down)
            width = (int) (this.offsetWidth * interpolatedTime);
        else
            width = (int) (this.offsetWidth * (1 - interpolatedTime));
        
        view.getLayoutParams().width = this.originalWidth + width;

        // Request Layout. Don't prepare a measure spec, the LayoutParam
        // does it for us.
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework the view's bounds change while the animation runs.
        return true;
    }

}
