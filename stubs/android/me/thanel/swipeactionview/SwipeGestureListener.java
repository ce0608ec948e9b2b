// Stand-in for SwipeActionView's SwipeGestureListener (me.thanel.swipeactionview, not served): told
// when the row has been swiped open to one side. Returning true keeps the row open; false lets it
// slide back.
package me.thanel.swipeactionview;

import android.support.annotation.NonNull;

public interface SwipeGestureListener {

    boolean onSwipedLeft(@NonNull SwipeActionView swipeActionView);

    boolean onSwipedRight(@NonNull SwipeActionView swipeActionView);
}
