/*
 * Runnable that, when built with isError true, sets the owner fragment's status, detail and result
 * texts to the shared error-code string in red; with false, run does nothing. It touches views, so
 * it must run on the UI thread, for example through runOnUiThread or a main-thread Handler.
 */
package app.ekyc.rear;

public class ErrorTextUpdater implements Runnable {
    public final ResultFragment owner;
    public final boolean isError;

    public ErrorTextUpdater(ResultFragment owner, boolean isError) {
        this.owner = owner;
        this.isError = isError;
    }

    @Override
    public void run() {
        if (isError) {
            owner.statusText.setText(owner.getResources().getString(com.vnptit.idg.sdk.R.string.str_errorCode));
            owner.statusText.setTextColor(owner.getResources().getColor(com.vnptit.idg.sdk.R.color.md_red_600));
            owner.detailText.setText(owner.getString(com.vnptit.idg.sdk.R.string.str_errorCode));
            owner.detailText.setTextColor(owner.getResources().getColor(com.vnptit.idg.sdk.R.color.md_red_600));
            owner.resultText.setText(owner.getString(com.vnptit.idg.sdk.R.string.str_errorCode));
            owner.resultText.setTextColor(owner.getResources().getColor(com.vnptit.idg.sdk.R.color.md_red_600));
        }
    }
}
