/*
 * Tilts a RecyclerView item three degrees, clockwise when goesDown is true and counterclockwise
 * otherwise, then rotates it back to level over one second.
 */
package lotus.lotus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

public class AnimationUtil {

    public static void animate(RecyclerView.ViewHolder holder, boolean goesDown) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(holder.itemView, "rotation",  goesDown ==true ? 3f : -3f, 0f);
        animatorY.setDuration(1000);
        animatorY.start();

    }


}
