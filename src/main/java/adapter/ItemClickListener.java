/*
 * Callback that receives the clicked view together with an int position.
 */
package adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
