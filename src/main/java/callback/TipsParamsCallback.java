package callback;

/** Receiver of the tips parameters asked for by TipsHelperSdk.getTipsParams. */
public interface TipsParamsCallback {
    void onResult(String tipsParams);
}
