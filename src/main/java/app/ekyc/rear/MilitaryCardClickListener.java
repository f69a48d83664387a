/*
 * Click handler for the military-card choice: on each tap it reads the fragment's current listener
 * and, if one is set, passes it the MILITARY_CARD type value; otherwise the tap does nothing.
 */
package app.ekyc.rear;

import android.view.View;

import com.vnptit.idg.sdk.utils.SDKEnum;

public class MilitaryCardClickListener implements View.OnClickListener {
    public final SelectDocumentFragment fragment;

    public MilitaryCardClickListener(SelectDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SelectDocumentFragment.DocumentSelectListener listener = fragment.listener;
        if (listener != null) {
            listener.onDocumentSelected(SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue());
        }
    }
}
