/*
 * Click handler for the identity-card choice: on each tap it reads the fragment's current listener
 * and, if one is set, passes it the IDENTITY_CARD type value; otherwise the tap does nothing.
 */
package app.ekyc.rear;

import android.view.View;

import com.vnptit.idg.sdk.utils.SDKEnum;

public class IdentityCardClickListener implements View.OnClickListener {
    public final SelectDocumentFragment fragment;

    public IdentityCardClickListener(SelectDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SelectDocumentFragment.DocumentSelectListener listener = fragment.listener;
        if (listener != null) {
            listener.onDocumentSelected(SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue());
        }
    }
}
