package app.ekyc.rear;

import android.view.View;

import com.vnptit.idg.sdk.utils.SDKEnum;

/**
 * Reports PASSPORT to the fragment's listener, read at click time. With no listener set, a click
 * does nothing.
 */
public class PassportClickListener implements View.OnClickListener {
    public final SelectDocumentFragment fragment;

    public PassportClickListener(SelectDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SelectDocumentFragment.DocumentSelectListener listener = fragment.listener;
        if (listener != null) {
            listener.onDocumentSelected(SDKEnum.DocumentTypeEnum.PASSPORT.getValue());
        }
    }
}
