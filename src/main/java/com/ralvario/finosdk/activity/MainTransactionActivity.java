/*
 * Steps are chained through main-looper Handlers, and each background controller posts its reply
 * to one of them. The transaction field holds the online reply that the completion, reversal and
 * acknowledgement steps share. Which completion path runs depends on the static
 * AppConstants.selectedPinpad and the reply's EMV flag. Every failure ends in fail(), which closes
 * the screen through an error dialog.
 */
package com.ralvario.finosdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.controllers.EMVAcknowledgmentController;
import com.ralvario.finosdk.controllers.EMVBalanceEnquiryController;
import com.ralvario.finosdk.controllers.EmvCompleteTransactionTask;
import com.ralvario.finosdk.controllers.EmvCreditDebitTransactionTask;
import com.ralvario.finosdk.controllers.EmvReversalController;
import com.ralvario.finosdk.controllers.EmvTransactionStatusController;
import com.ralvario.finosdk.data.ValueHolder;
import com.ralvario.finosdk.fragments.MicroAtmDetailsFragment;
import com.ralvario.finosdk.fragments.MicroAtmEMVSummaryFragment;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.EmvTagIds;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.device.AF60DeviceManager;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;
import com.ralvario.finosdk.utils.HexUtils;

/**
 * The SDK's transaction screen (started by Hostnew by name): the card read (MicroAtmDetailsFragment), the online
 * request (balance enquiry for service 172, cash withdrawal for 171), completion on the pad, acknowledgement or
 * reversal, then the summary (MicroAtmEMVSummaryFragment), whose Finish hands ClientResponse back to Hostnew.
 */
public class MainTransactionActivity extends AppCompatActivity {
    /**
     * Copied into transactionInfo when the online request succeeds.
     */
    public ValueHolder receiptDetails;
    public ValueHolder transactionInfo;
    /**
     * Title text built in onCreate from the session's service type and amount.
     */
    public String subtitle = "";
    public int bypassTime = 0;
    private int containerId;
    /**
     * Created only when the activity starts fresh; proceedTransaction reads the card data from it.
     */
    private MicroAtmDetailsFragment detailsFragment;
    /**
     * Online reply set by onlineHandler on success. completionHandler, ackHandler and
     * reversalHandler all read it, so it must be set before any of them runs.
     */
    private TransactionData transaction;

    /**
     * arg1 1 means an approved reply with TransactionData in obj. arg1 2 means the outcome is
     * unknown, so the status is queried. Any other value means a failure, with its text in obj.
     */
    private final Handler onlineHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                transaction = (TransactionData) msg.obj;
                transaction.setStatus("success");
                transactionInfo = receiptDetails;
                // An EMV card on a PAX pad is completed by EmvCompleteTransactionTask, which
                // answers on completionHandler. An EMV card on AF60S goes through reader command
                // 30. A swiped card (flag "N") skips card completion.
                if (AppConstants.PINPAD_PAX.equals(AppConstants.selectedPinpad) && "Y".equals(transaction.getIsEmv())) {
                    new EmvCompleteTransactionTask(MainTransactionActivity.this, transaction, 1, new EmvTagIds(), completionHandler).execute();
                } else if (AppConstants.PINPAD_AF60S.equals(AppConstants.selectedPinpad) && "Y".equals(transaction.getIsEmv())) {
                    // the reader's second GENERATE AC with the issuer's data; its answer (1040) comes back to cardCompleted
                    AF60DeviceManager device = AF60DeviceManager.getInstance();
                    // The issuer's return code is put on the shared device manager in
                    // HexUtils.stringToHex form before command 30 is sent, since the reader's
                    // completion uses it.
                    device.hostResponseCode = HexUtils.stringToHex(transaction.getReturnCode());
                    (Utils.isAF60SWatchDataDeviceSelected(MainTransactionActivity.this) ? device.anfuController
                            : device.mantraController).sendCommand(30, transaction.getChipData());
                } else {
                    acknowledge();
                }
            } else if (msg.arg1 == 2) {
                new EmvTransactionStatusController(MainTransactionActivity.this, statusHandler, false).execute();
            } else {
                // The failure text goes to fail(), which strips any leading "fail"/"Fail".
                fail(String.valueOf(msg.obj));
            }
        }
    };

    // the pad's answer to the issuer's response: 0 = the card accepted it, otherwise the withdrawal is reversed
    private final Handler completionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Returning here keeps an accepted card from also starting a reversal.
            if (msg.arg1 == 0) {
                acknowledge();
                return;
            }
            // The pad's non-zero result is passed on as text; for example, cardCompleted(3)
            // arrives as arg1 3 and the reversal gets "3".
            EmvReversalController reversal = new EmvReversalController(MainTransactionActivity.this, reversalHandler,
                    String.valueOf(msg.arg1), 2, transaction);
            reversal.setIssuerTag(transaction.getChipData());
            reversal.execute();
        }
    };

    /**
     * The message content is ignored: whatever the acknowledgement answers, the summary shows the
     * stored online reply.
     */
    private final Handler ackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showSummary(transaction);
        }
    };

    /**
     * The reversal's reply is ignored; the transaction is marked failed and the screen ends with
     * an error either way.
     */
    private final Handler reversalHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            transaction.setStatus("fail");
            fail("Card declined the transaction; amount reversed");
        }
    };

    /**
     * On arg1 1 the summary is built from the MicroAtmBean singleton; otherwise obj carries the
     * failure text.
     */
    private final Handler statusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) completeTransaction(MicroAtmBean.getInstance());
            else fail(String.valueOf(msg.obj));
        }
    };

    /**
     * The content is a bare FrameLayout with a generated id, so the details and summary fragments
     * can be swapped into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        SessionInfo session = SessionInfo.getInstance();
        // Service "172" titles the screen as a balance enquiry. Any other value, null included,
        // titles it as a withdrawal followed by the session amount.
        subtitle = "172".equals(session.getServiceType()) ? getString(R.string.str_balance_enquiry)
                : getString(R.string.str_cash_withdrawal) + " " + session.getAmount();
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        if (savedInstanceState == null) {
            detailsFragment = new MicroAtmDetailsFragment();
            detailsFragment.setTransactionActivity(this);
            getSupportFragmentManager().beginTransaction().replace(containerId, detailsFragment).commit();
        }
    }

    /** The card and PIN are read: sends the online request of this service. */
    public void proceedTransaction() {
        // Returns without any request when the fragment's card data fails validation.
        if (!detailsFragment.validateCardData()) return;
        MicroAtmBean card = MicroAtmBean.getInstance();
        AF60DeviceManager device = AF60DeviceManager.getInstance();
        String field55 = detailsFragment.getOnlineField55();
        TransactionData txn = new TransactionData();
        txn.setPinData(card.getPinData());
        txn.setTrack2Data(card.getTrack2Data());
        txn.setCardNum(card.getCardNumber());
        txn.setCardNumber(card.getCardNumber());
        txn.setCardSequenceNumber(device.panSequence);
        txn.setChipDataEmv(field55);
        txn.setChipData(field55);
        // A null or empty field 55 marks the card as swiped ("N"), which later sends onlineHandler
        // straight to acknowledge().
        txn.setIsEmv(field55 != null && field55.length() > 0 ? "Y" : "N");
        txn.setAmount(SessionInfo.getInstance().getAmount());
        // Only "172" is a balance enquiry; every other service type is sent as a debit
        // transaction. Both reply to onlineHandler.
        if ("172".equals(SessionInfo.getInstance().getServiceType())) {
            new EMVBalanceEnquiryController(this, onlineHandler, txn).execute();
        } else {
            new EmvCreditDebitTransactionTask(this, onlineHandler, txn).execute();
        }
    }

    /** The AF60S reader's answer to the issuer's data (1 = the card approved); otherwise the withdrawal is reversed. */
    public void cardCompleted(int result) {
        // Maps the reader's 1 (approved) to 0, the value completionHandler treats as accepted;
        // other values pass through unchanged, so 2 arrives as arg1 2 and starts a reversal.
        completionHandler.obtainMessage(0, result == 1 ? 0 : result, 0).sendToTarget();
    }

    /** Status check result: the summary of the transaction the service recorded. */
    public void completeTransaction(MicroAtmBean bean) {
        TransactionData txn = new TransactionData();
        // "SUCCESS" or "S" in any case counts as success; anything else, including a null status,
        // becomes "fail".
        txn.setStatus("SUCCESS".equalsIgnoreCase(bean.getStatus()) || "S".equalsIgnoreCase(bean.getStatus()) ? "success" : "fail");
        txn.setAmount(bean.getAmount());
        txn.setTxnNo(bean.getTransactionRefID());
        txn.setTransactionDate(bean.getTxnDateTime());
        txn.setCardNumber(bean.getCardNumber());
        txn.setClientResponse(bean.getClientRes());
        showSummary(txn);
    }

    /**
     * A balance enquiry has nothing to acknowledge and goes straight to the summary. A withdrawal
     * is acknowledged first, and its reply reaches ackHandler.
     */
    private void acknowledge() {
        if ("172".equals(SessionInfo.getInstance().getServiceType())) {
            showSummary(transaction);
            return;
        }
        new EMVAcknowledgmentController(this, transaction, ackHandler, SessionInfo.getInstance().getClientRefId(), 2).execute();
    }

    private void showSummary(final TransactionData txn) {
        // A reply without its own client response uses the one cached in ResponseCache.
        if (txn.getClientResponse() == null) txn.setClientResponse(ResponseCache.getInstance().getClientResponse());
        final MicroAtmEMVSummaryFragment summary = new MicroAtmEMVSummaryFragment();
        // commitNow runs the replace synchronously, so the summary fragment is added before
        // bindResult is called on it.
        getSupportFragmentManager().beginTransaction().replace(containerId, summary).commitNow();
        summary.bindResult(txn);
    }

    private void fail(String message) {
        // Drops the 4-character prefix the tasks add, so "failTimeout" becomes "Timeout".
        if (message.startsWith("fail") || message.startsWith("Fail")) message = message.substring(4);
        Intent data = new Intent();
        data.putExtra("ErrorDtls", message);
        data.putExtra("ClientResponse", ResponseCache.getInstance().getClientResponse());
        // The result is RESULT_OK even on failure; the caller tells the cases apart by the
        // ErrorDtls extra.
        setResult(RESULT_OK, data);
        Utils.showErrorDialogFinish(this, getString(R.string.STR_INFO), message, false, true);
    }
}
