/*
 * Click handler that finishes the activity hosting the fragment; if the fragment is not attached,
 * getActivity returns null and the tap is ignored.
 */
package app.ekyc.rear;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {
    public final SelectDocumentFragment fragment;

    public ExitClickListener(SelectDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
